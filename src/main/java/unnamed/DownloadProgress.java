/*
 * Holds download progress counters and a finished flag as package-private fields that code in the
 * same package reads and writes directly.
 */
package unnamed;

import java.text.DecimalFormat;

/**
 * 这个类里面记录了下载过程中的进度等信息
 */
public class DownloadProgress
{

    public DownloadProgress()
    {
    }

    double progress = 0; // 下载进度

    /**
     * One formatter shared by every instance; "#.##" keeps at most two decimals, so 1.0 prints as
     * "1".
     */
    static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    long downloadedBytes = 0; // 下载的总字节数

    long startBytes = 0;

    long endBytes = 0;

    long lastBytes = 0;

    long totalBytes = 0; // 要下载整个文件的字节数

    boolean finished = false; // 下载是否完成
}
