/*
 * Finds and fetches Maven artifacts through the ShrinkWrap resolver and wraps each fetched file,
 * with its coordinates and type, in a Deployable. The latest-version path queries a version range
 * above a minimum and prefers the highest release over a snapshot. It then resolves that exact
 * version as a single file, without transitive dependencies. When no version or file is found, the
 * resolver exception is logged as a warning and callers get null.
 */
package welvenex.maven;

import com.vdurmont.semver4j.Semver;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.jboss.shrinkwrap.resolver.api.NoResolvedResultException;
import org.jboss.shrinkwrap.resolver.api.VersionResolutionException;
import org.jboss.shrinkwrap.resolver.api.maven.Maven;
import org.jboss.shrinkwrap.resolver.api.maven.MavenResolverSystem;
import org.jboss.shrinkwrap.resolver.api.maven.MavenVersionRangeResult;
import org.jboss.shrinkwrap.resolver.api.maven.coordinate.MavenCoordinate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DeployableUtils {
    /**
     * Matched as a case-sensitive substring anywhere in the version text, so 1.2-SNAPSHOT counts
     * as a snapshot.
     */
    private static final String SNAPSHOT = "SNAPSHOT";
    private static final Logger LOG = LoggerFactory.getLogger(DeployableUtils.class);
    private static final SemverOrder ORDER = new SemverOrder();


    /**
     * With a minimum of "0.0", the search range becomes (0.0,), so any version above 0.0 is a
     * candidate.
     */
    public static Deployable downloadLatest(String groupId, String artifactId, DeployableType type) {
        return downloadLatestDependency(groupId, artifactId, "0.0", type);
    }

    public static Deployable downloadLatestDependency(String groupId, String artifactId, String minVersion, DeployableType type) {
        String version = getLatestVersion(groupId, artifactId, minVersion, type);
        // Null from the version lookup is passed straight back, so nothing is downloaded.
        if (version == null) return null;
        return downloadDependency(groupId, artifactId, version, type);
    }


    public static Deployable downloadDependency(String groupId, String artifactId, String version, DeployableType type) {
        LOG.debug("Loading: {}/{}", groupId, artifactId);
        // Yields an id such as com.acme:tool:jar:1.4.0, with the type between artifactId and
        // version.
        String mavenId = formatMavenId(groupId, artifactId, version, type);
        File resolvedFile = resolveVersion(mavenId);
        if (resolvedFile == null) return null;
        LOG.debug("Loaded: {}", resolvedFile);
        return new DeployableImpl(type, groupId, artifactId, version, resolvedFile);
    }

    private static File resolveVersion(String mavenId) {
        try {
            // withoutTransitivity limits resolution to this one artifact, so asSingleFile gets
            // exactly one result.
            return getResolver().resolve(mavenId)
                    .withoutTransitivity()
                    .asSingleFile();
        } catch (NoResolvedResultException e) {
            LOG.warn("Could not find version", e);
            return null;
        }
    }

    private static String getLatestVersion(String groupId, String artifactId, String minVersion, DeployableType type) {
        LOG.debug("Looking for version: {}/{}", groupId, artifactId);
        // Maven range syntax: a minVersion of 1.0 gives (1.0,), which excludes 1.0 itself and has
        // no upper bound.
        String searchVersion = String.format("(%s,)", minVersion);

        MavenVersionRangeResult versionRangeResult;
        try {
            versionRangeResult = getResolver().resolveVersionRange(formatMavenId(groupId, artifactId, searchVersion, type));
        } catch (VersionResolutionException e) {
            LOG.warn("Could not find version", e);
            return null;
        }
        if (versionRangeResult.getHighestVersion() == null) {
            LOG.warn("Could not find version: {}/{} {}", groupId, artifactId, searchVersion);
            return null;
        }
        // For 2.0-SNAPSHOT as the highest and 1.9 also listed, the else branch returns 1.9.
        if (!versionRangeResult.getHighestVersion().getVersion().contains(SNAPSHOT))
            return versionRangeResult.getHighestVersion().getVersion();
        else {
            // Highest version is a snapshot: pick the highest non-snapshot version instead
            Map<Semver, MavenCoordinate> versionMap = new HashMap<>();
            // Each version is parsed leniently (LOOSE), so forms like 1.0 without a patch part
            // still parse; the map maps the parsed form back to the coordinate's original version
            // text.
            versionRangeResult.getVersions().stream().forEach(c -> versionMap.put(new Semver(c.getVersion(), Semver.SemverType.LOOSE), c));
            Semver version = versionMap.keySet().stream().filter(v -> !v.getOriginalValue().contains(SNAPSHOT)).max(ORDER).get();
            LOG.debug("Found version: {}/{} -> {}", groupId, artifactId, version);
            return versionMap.get(version).getVersion();
        }
    }


    private static String formatMavenId(String groupId, String artifactId, String version, DeployableType type) {
        return String.format("%s:%s:%s:%s", groupId, artifactId, type.getType(), version);
    }



    private static MavenResolverSystem getResolver() {
        return Maven.resolver();
    }

    /**
     * Delegates to Semver's natural ordering so that max() can rank the parsed versions.
     */
    private static final class SemverOrder implements Comparator<Semver> {
        @Override
        public int compare(Semver o1, Semver o2) {
            return o1.compareTo(o2);
        }
    }
}
