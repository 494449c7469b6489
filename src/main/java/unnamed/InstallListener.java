/*
 * Install callbacks keyed by long id; the end callback also carries a success flag.
 */
package unnamed;

public interface InstallListener {
    public void onInstallCancel(long id);

    public void onInstallEnd(long id, boolean success);

    public void onInstallStart(long id);
}
