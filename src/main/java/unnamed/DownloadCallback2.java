package unnamed;

/**
 * Callback giving a download its key, its pause, cancel and finish state, and an integrity check.
 */
public interface DownloadCallback2 {

    public String getKey();

    /**
     * 时间戳和签名校验
     *
     * @param contentLengeth 下载的有效字节数
     * @param timestamp      下载完成时的时间戳
     * @param msg            用于校验数据完整性的字符串
     */
    public boolean checkValidity(long contentLengeth, long timestamp, String msg);

    public boolean isPaused();

    public boolean isCancelled();

    public boolean isFinished();
}
