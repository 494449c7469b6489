/*
 * Posted by ProgressCallbackC; calls refreshAlsoDownload on the page reached through that
 * callback's page field.
 */
package unnamed;

class ProgressReloadTask implements Runnable {
    /**
     * 成员变量
     */
    private final ProgressCallbackC impl;

    /**
     * 构造函数
     *
     * @param myImpl 成员变量
     */
    ProgressReloadTask(ProgressCallbackC myImpl) {
        impl = myImpl;
    }

    @Override
    public void run() {
        impl.page.refreshAlsoDownload();
    }
};
