/*
 * State of one task sync reply, filled from JSON. parseFromJson reads sync first. The value -1,
 * which is also used when the key is missing, marks an error reply whose code and msg are kept.
 * Any other value fills the task, progress, points, wait, time and log id fields. retryCount and
 * requestCount are left alone by parsing and change only through their own methods.
 */
package unnamed;

import org.json.JSONObject;

public class TaskSyncInfo {
    private String taskId;//任务ID
    private String taskType;//任务类型
    private int point;//每次任务奖励分数
    private String pid;
    private int finishedQty;//完成任务数
    private int totalQty;//任务总数
    private int points;//总积分
    /**
     * Starts at -1, the same value parseFromJson treats as an error reply.
     */
    private int sync = -1;//同步状态
    private int queryWait;//延迟查询时间
    private String  finishTime;//任务完成时间
    private String syncLogid;//logid
    /**
     * Stays -1 unless an error reply sets it; that reply yields 0 when it has no code.
     */
    private int code = -1;//错误码
    /**
     * Changes only through setRetryCount.
     */
    private int retryCount;
    /**
     * Starts at 0 and grows only through incrementRequestCount.
     */
    private int requestCount = 0;

    public String getTaskId() {
        return taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public int getPoint() {
        return point;
    }

    public int getFinishedQty() {
        return finishedQty;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public int getSync() {
        return sync;
    }

    public int getQueryWait() {
        return queryWait;
    }

    public String  getFinishTime() {
        return finishTime;
    }

    public String getSyncLogid() {
        return syncLogid;
    }

    public int getCode() {
        return code;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setFinishedQty(int finishedQty) {
        this.finishedQty = finishedQty;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setQueryWait(int queryWait) {
        this.queryWait = queryWait;
    }

    public void setFinishTime(String  finishTime) {
        this.finishTime = finishTime;
    }

    public void setSyncLogid(String syncLogid) {
        this.syncLogid = syncLogid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 从json中解析对象
     */
    public synchronized void parseFromJson(JSONObject json) {
        // The -1 default makes a reply without sync count as an error.
        setSync(json.optInt("sync", -1));
        // On an error reply every field other than sync, code and finishTime keeps its earlier
        // value.
        if(getSync() == -1){
            setCode(json.optInt("code"));
            // Here finishTime holds the msg text, not a time.
            setFinishTime(json.optString("msg"));
        } else {
            // Missing keys give an empty string from optString and 0 from optInt, never null.
            setTaskId(json.optString("taskId"));
            setTaskType(json.optString("taskType"));
            setPoint(json.optInt("point"));
            setPid(json.optString("pid"));
            setFinishedQty(json.optInt("finishedQty"));
            setTotalQty(json.optInt("totalQty"));
            setPoints(json.optInt("points"));
            setQueryWait(json.optInt("queryWait"));
            setFinishTime(json.optString("finishTime"));
            setSyncLogid(json.optString("syncLogid"));
        }
    }

    public void incrementRequestCount() {
        // Adds one per call; parseFromJson never changes this counter.
        requestCount++;
    }
}
