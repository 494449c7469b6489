/*
 * Mutable record of one points task: its id, type, name and score, its progress counts, a
 * description, completion time, remark and an extra string. The finished and target counts start
 * at -2, while totalNum starts at 0. toString prints most fields for logging.
 */
package unnamed;

/**
 * 任务内容
 */
public class TaskInfo {
    /** 任务唯一表示*/
    private long taskId;
    /** 任务类型*/
    private String type;
    /** 任务名称*/
    private String name;
    /** 任务分数*/
    private long score; //获得积分数量
    /** 任务完成数量*/
    private int finishedNum = -2;
    /** 目标数量*/
    private int totalNum = 0;
    /** 任务 描述 */
    private String description;
    /** 任务完成 时间*/
    private String finishTime;
    /** 任务备注信息*/
    private String remark;
    /** 任务完成目标数量*/
    private int targetNum = -2;

    /**
     * Stored and returned only; like targetNum, it is left out of toString.
     */
    private String extra;

    public long getTaskId() {
        return taskId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getScore() {
        return score;
    }

    public int getFinishedNum() {
        // Returns -2 until a value is set, so an unset count can be told apart from a real 0.
        return finishedNum;
    }

    public int getTotalNum() {
        // Defaults to 0, unlike the other two counts.
        return totalNum;
    }

    public String getDescription() {
        return description;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public int getTargetNum() {
        // Also -2 until setTargetNum is called.
        return targetNum;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setFinishedNum(int finishedNum) {
        this.finishedNum = finishedNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setTargetNum(int targetNum) {
        this.targetNum = targetNum;
    }

    @Override
    public String toString() {
        // targetNum and extra are not printed, so two tasks that differ only in those fields log
        // the same text.
        return "TaskInfo [tId=" + taskId + ", tType=" + type + ", tName="
                + name + ", tScore=" + score + ", tFinishedNum="
                + finishedNum + ", tTotalNum=" + totalNum + ", tDescription="
                + description + ", tFinishTime=" + finishTime + ", tRemark="
                + remark + "]";
    }
}
