package welvenex.maven;

/**
 * Example: args are groupId, artifactId, type (jar or war) and a version, which is also the
 * exclusive minimum for the second call.
 */
public final class DeployableExample {
    public static void main(String[] args) {
        // valueOf matches constant names, so jar or war is upper-cased first; any other type
        // throws.
        DeployableType type = DeployableType.valueOf(args[2].toUpperCase());
        print(DeployableUtils.downloadDependency(args[0], args[1], args[3], type));
        print(DeployableUtils.downloadLatestDependency(args[0], args[1], args[3], type));
        print(DeployableUtils.downloadLatest(args[0], args[1], type));
    }

    private static void print(Deployable d) {
        // Null marks an artifact that could not be resolved.
        if (d == null) System.out.println("not found");
        else System.out.println(d.getGroupId() + ":" + d.getArtifactId() + ":" + d.getVersion() + " " + d.getType() + " " + d.getPath());
    }
}
