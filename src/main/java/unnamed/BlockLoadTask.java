/*
 * Runnable that waits until a paging adapter reports a block's rows as valid, then asks the
 * adapter for that block's row view type. It sleeps between checks, so it blocks whatever thread
 * runs it.
 */
package unnamed;

class BlockLoadTask implements Runnable {

    final PagingListAdapter loader;

    final int block;


    BlockLoadTask(PagingListAdapter loader, int block) {
        this.loader = loader;
        this.block = block;
    }


    @Override
    public void run() {
        // Caps the preload at the room left below the max count. For example, preload 20, max 100
        // and data 90 give 10; at or past the max the value is 0 or less.
        final int preloadCount = Math.min(loader.getPreloadCount(),
                loader.getMaxCount() - loader.getDataCount());
        int loopCount = 0;
        // Poll every 100 ms, giving up after 300 attempts
        while(true) {
            if(loader.isRowValid(block, preloadCount)) {
                break;
            } else {
                if(loopCount >= 300) {
                    break;
                }
                loopCount++;
            }

            Logger.debug("Block load more until ready!");
            // An interrupt or other sleep failure is only logged, and polling goes on.
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        
        // Runs both when the rows became valid and when polling gave up, so it can see rows that
        // are still not valid.
        loader.getRowViewType(block, preloadCount);
    }
}
