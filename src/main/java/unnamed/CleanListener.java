/*
 * Receives CacheScanner callbacks; onBytesCleaned gets the running total, and onSizeUpdate gets
 * the background-process count.
 */
package unnamed;

public interface CleanListener {

	/** 当一条无用资源被清理时回调 */
	void onBytesCleaned(long bytes);

	/** 已扫描到无用文件的路径 */
	void onPathScanned(String path, long bytes);

	/** 已扫描到的数量 */
	void onSizeUpdate(long bytes);

	/** 扫描进度 */
	void onProgress(float percent);

}
