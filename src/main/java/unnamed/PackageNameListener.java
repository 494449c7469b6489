package unnamed;

/**
 * Told the name of a package whose state changed.
 */
public interface PackageNameListener {

    void onPackageName(String packageName);
}
