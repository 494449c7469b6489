package unnamed;

/**
 * 任务状态
 */
public enum TaskState {
    /**
     * Declaration order sets ordinal values; reordering changes them.
     */
    PENDING, //等待
    RUNNING, //正在运行
    FINISHED, //完成
    CANCELLED;//取消
}
