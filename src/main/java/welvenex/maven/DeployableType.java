package welvenex.maven;

/**
 * Maven packaging of a Deployable, as it appears in the coordinate group:artifact:packaging:version.
 */
public enum DeployableType {
    JAR("jar"),
    WAR("war");

    /**
     * Lowercase packaging string; valueOf matches the uppercase constant names instead.
     */
    private final String type;


    DeployableType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
