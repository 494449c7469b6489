/*
 * Receives a local APK row's menu choice: 0 delete, 1 install.
 */
package unnamed;

public interface LocalApkItemListener {

	public void onOptionSelected(int option, LocalApkItem item);
}
