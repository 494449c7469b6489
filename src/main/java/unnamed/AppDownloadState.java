/*
 * Holds one download's URL, target path, checksum, signature, status, progress, size and
 * timestamp, plus the AppInfo it belongs to. The records string is derived from status and either
 * timestamp or file size when appendRecord is called. Only status 4 is treated differently by
 * appendRecord.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

public class AppDownloadState {
    private String url;
    private String path;
    private String md5;
    private String signature;
    private int status;
    private int progress;
    private long fileSize;
    private long timestamp;
    private String records;
    private AppInfo appInfo;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getRecords() {
        return records;
    }

    // Status 4 prefixes the record with the timestamp, any other status with the file size
    public void appendRecord(String record) {
        // This replaces the whole records string and keeps nothing from before; e.g. status 4 with
        // timestamp 1700 and record "done" gives "1700,done", while status 2 with fileSize 512
        // gives "512,done".
        records = ((status == 4) ? timestamp + "," + record : fileSize + "," + record);
    }

    public long getTimestamp() {
        return timestamp;
    }
}
