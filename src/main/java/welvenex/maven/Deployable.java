/*
 * Read-only view of a Maven artifact: its coordinates, packaging type and local file.
 */
package welvenex.maven;

import java.io.File;

public interface Deployable {
    DeployableType getType();

    String getGroupId();

    String getArtifactId();

    String getVersion();

    File getPath();
}
