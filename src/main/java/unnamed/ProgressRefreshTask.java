/*
 * Posted by ProgressCallbackB; calls refreshSameAuthor on the page reached through that callback's
 * page field.
 */
package unnamed;

class ProgressRefreshTask implements Runnable {
    /**
     * 成员变量
     */
    private final ProgressCallbackB impl;

    /**
     * 构造函数
     *
     * @param myImpl 成员变量
     */
    ProgressRefreshTask(ProgressCallbackB myImpl) {
        impl = myImpl;
    }

    @Override
    public void run() {
        impl.page.refreshSameAuthor();
    }
};
