package unnamed;

class ScrollToLayoutTask implements Runnable {
    /**
     * 外部类的引用
     */
    private final AppDetailIntroPage page;

    /**
     * 构造函数
     */
    ScrollToLayoutTask(AppDetailIntroPage myPage) {
        page = myPage;
    }

    @Override
    public void run() {
        Logger.e("mScrollView.h=" + page.scrollView.getHeight() + ",layoutPer.height=" + page.permissionLayout.getHeight() + ",layoutPer.top=" + page.permissionLayout.getTop());
        // Puts the top of permissionLayout at the top of the scroll view; x stays 0.
        page.scrollView.scrollTo(0, page.permissionLayout.getTop());
    }
};
