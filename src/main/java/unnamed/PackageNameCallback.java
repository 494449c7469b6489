/*
 * Callback that reports an array of package names on success or on failure.
 */
package unnamed;

public interface PackageNameCallback
{
	void onPackageNamesLoaded(String s[]);
	void onPackageNamesFailed(String s[]);	
}
