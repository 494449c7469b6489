/*
 * Describes one download task: its id, type, name, option flag, launch path, retry count, state
 * code, timing and error message. The JSON constructors take only the option flag and launch path
 * from a JSONObject. getTaskKey combines id and name into a string key.
 */
package unnamed;

import org.json.JSONObject;

public class DownloadTaskInfo {
    /**
     * These fields are protected so subclasses such as push-info types can set them directly.
     */
    protected int optFlag;
    protected int type;
    protected String launchPath;

    private String name;

    private long taskId;

    private String extra;

    private int stateCode;

    private int retryCount;

    private long startTime;
    private long endTime;
    private String errorMsg;

    public DownloadTaskInfo() {
    }

    public DownloadTaskInfo(long taskId, int type, String name) {
        this.taskId = taskId;
        this.type = type;
        this.name = name;
    }

    /**
     * Only the option flag and launch path are read here; taskId, type and name stay 0 or null. A
     * null json leaves everything at its default.
     */
    public DownloadTaskInfo(JSONObject json) {
        if (null != json) {
            // optInt gives 0 and optString gives "" when the key is absent, so a missing key never
            // throws.
            optFlag = json.optInt("OPT_FLG");
            launchPath = json.optString("LAUNCH_PATH");
        }
    }

    public DownloadTaskInfo(long taskId, int type, String name, JSONObject json) {
        this.taskId = taskId;
        this.type = type;
        this.name = name;
        if (null != json) {
            optFlag = json.optInt("OPT_FLG");
            launchPath = json.optString("LAUNCH_PATH");
        }
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getTaskKey() {
        // e.g. taskId 42 with name "game" gives "42,game"; a null name becomes "42,null".
        return getTaskId() + "," + getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOptFlag() {
        return optFlag;
    }

    public void setOptFlag(int optFlag) {
        this.optFlag = optFlag;
    }

    public String getLaunchPath() {
        return launchPath;
    }

    public void setLaunchPath(String launchPath) {
        this.launchPath = launchPath;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
