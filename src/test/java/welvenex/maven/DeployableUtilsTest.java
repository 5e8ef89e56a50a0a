/*
 * Writes a Maven repository layout once, before all tests, into a static temp folder that every
 * test shares. publish creates each artifact's version folders, each holding one jar whose text
 * names the artifact and version, plus a maven-metadata.xml listing those versions. A settings
 * file mirrors every repository to that folder and keeps the local repository in the same temp
 * dir. The tests read the returned Deployable's file to check which version was resolved.
 */
package welvenex.maven;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the three calls against a file:// repository laid out in a temp folder, never the network.
 */
class DeployableUtilsTest {
    private static final String GROUP = "welvenex.test";

    @TempDir
    static Path dir;

    @BeforeAll
    static void layOutRepository() throws IOException {
        Path repo = dir.resolve("repo");
        // app lists both 1.9 and 1.10, so lexical order and version order disagree; 2.0-SNAPSHOT
        // is the newest entry but not a release.
        publish(repo, "app", "1.0", "1.9", "1.10", "2.0-SNAPSHOT");
        publish(repo, "lib", "1.2", "1.10");
        // Local metadata, as an install writes it, so lib's empty range comes back with no resolution error.
        String libPath = GROUP.replace('.', '/') + "/lib";
        Path lib = Files.createDirectories(dir.resolve("local").resolve(libPath));
        Files.copy(repo.resolve(libPath).resolve("maven-metadata.xml"), lib.resolve("maven-metadata-local.xml"));
        String url = repo.toUri().toString();
        // mirrorOf * sends every repository to the file URL, and the profile's repository enables
        // snapshots so that 2.0-SNAPSHOT is visible.
        Path settings = Files.writeString(dir.resolve("settings.xml"), "<settings><localRepository>" + dir.resolve("local")
                + "</localRepository><mirrors><mirror><id>test</id><mirrorOf>*</mirrorOf><url>" + url + "</url></mirror></mirrors>"
                + "<profiles><profile><id>test</id><repositories><repository><id>test</id><url>" + url
                + "</url><snapshots><enabled>true</enabled></snapshots></repository></repositories></profile></profiles>"
                + "<activeProfiles><activeProfile>test</activeProfile></activeProfiles></settings>");
        // This must run before any test, since the settings path reaches the calls only through
        // this system property.
        System.setProperty("org.apache.maven.user-settings", settings.toString());
    }

    private static void publish(Path repo, String artifactId, String... versions) throws IOException {
        Path base = Files.createDirectories(repo.resolve(GROUP.replace('.', '/')).resolve(artifactId));
        StringBuilder listed = new StringBuilder();
        for (String version : versions) {
            listed.append("<version>").append(version).append("</version>");
            // The path is group/artifact/version/artifact-version.jar, the default Maven layout,
            // so a jar written here is found at its coordinates.
            Path file = Files.createDirectories(base.resolve(version)).resolve(artifactId + "-" + version + ".jar");
            Files.writeString(file, artifactId + " " + version);
        }
        // The versions appear in argument order, and the metadata has no latest or release
        // element.
        Files.writeString(base.resolve("maven-metadata.xml"), "<metadata><groupId>" + GROUP + "</groupId><artifactId>" + artifactId
                + "</artifactId><versioning><versions>" + listed + "</versions></versioning></metadata>");
    }

    @Test
    void downloadDependencyResolvesTheExactVersionOrGivesNull() throws IOException {
        Deployable d = DeployableUtils.downloadDependency(GROUP, "app", "1.9", DeployableType.JAR);
        assertEquals(DeployableType.JAR, d.getType());
        assertEquals(GROUP + ":app:1.9", d.getGroupId() + ":" + d.getArtifactId() + ":" + d.getVersion());
        assertEquals("app 1.9", Files.readString(d.getPath().toPath()));

        // 3.0 is not published, so resolution fails and the call gives null rather than throwing.
        assertNull(DeployableUtils.downloadDependency(GROUP, "app", "3.0", DeployableType.JAR));
    }

    @Test
    void downloadLatestDependencySkipsANewestSnapshotBySemverOrder() throws IOException {
        Deployable d = DeployableUtils.downloadLatestDependency(GROUP, "app", "1.0", DeployableType.JAR);
        // From the exclusive bound 1.0, the candidates are 1.9, 1.10 and 2.0-SNAPSHOT; the
        // snapshot is skipped, and 1.10 beats 1.9 by numeric order.
        assertEquals("1.10", d.getVersion());
        assertEquals("app 1.10", Files.readString(d.getPath().toPath()));

        // Only the snapshot lies above the exclusive bound 1.10.
        assertThrows(NoSuchElementException.class,
                () -> DeployableUtils.downloadLatestDependency(GROUP, "app", "1.10", DeployableType.JAR));
        // Nothing above the bound, or an artifact the repository doesn't know: null, as for a failed resolution.
        assertNull(DeployableUtils.downloadLatestDependency(GROUP, "lib", "1.10", DeployableType.JAR));
        // The repository has no folder and no metadata for the artifact none.
        assertNull(DeployableUtils.downloadLatestDependency(GROUP, "none", "1.0", DeployableType.JAR));
    }

    @Test
    void downloadLatestTakesTheNewestRelease() throws IOException {
        Deployable d = DeployableUtils.downloadLatest(GROUP, "lib", DeployableType.JAR);
        // 1.10 winning over 1.2 shows that versions are compared numerically, not as text.
        assertEquals("1.10", d.getVersion());
        assertEquals("lib 1.10", Files.readString(d.getPath().toPath()));
    }
}
