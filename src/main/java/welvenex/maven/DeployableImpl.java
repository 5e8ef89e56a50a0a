/*
 * Immutable value holder that stores the five values given at construction and returns them
 * unchanged from the Deployable getters, with no validation or copying.
 */
package welvenex.maven;

import java.io.File;

class DeployableImpl implements Deployable {
    private final DeployableType type;
    private final String groupId;
    private final String artifactId;
    private final String version;
    private final File path;


    /**
     * Protected and package-level, so instances come from same-package code such as
     * DeployableUtils, which passes the file it has just resolved; null arguments are stored as
     * given.
     */
    protected DeployableImpl(DeployableType type, String groupId, String artifactId, String version, File path) {
        this.type = type;
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
        this.path = path;
    }


    @Override
    public DeployableType getType() {
        return type;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getArtifactId() {
        return artifactId;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public File getPath() {
        return path;
    }
}
