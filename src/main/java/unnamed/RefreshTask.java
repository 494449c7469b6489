package unnamed;

class RefreshTask implements Runnable {
    /**
     * 外部类的引用
     */
    private final AppDetailIntroPage page;

    /**
     * 构造函数
     */
    RefreshTask(AppDetailIntroPage myPage) {
        page = myPage;

    }

    @Override
    public void run() {
        // Wraps postRefresh(true) as a Runnable so it can be posted.
        page.postRefresh(true);
    }
};
