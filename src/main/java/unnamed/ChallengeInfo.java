/*
 * Plain holder for one consecutive-install challenge: the running count, its target limit, a
 * status and a name. Each field is set and read through accessors, though status can only be
 * written here.
 */
package unnamed;

/**
 * 连续安装计数
 */
public class ChallengeInfo {
    /** 连续安装的个数*/
    private int amount;
    /** 任务状态*/
    private int status;
    /** 任务累积目标个数*/
    private int limit;
    /** 任务名称*/
    private String name;

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public int getLimit() {
        return limit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
