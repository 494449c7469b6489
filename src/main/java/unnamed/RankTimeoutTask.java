/*
 * Interrupts the group's recorded loadThread if it is still alive, which cuts short canRetry's
 * 10-second sleep while it waits. With no recorded thread, or one that has ended, it does nothing.
 */
package unnamed;

class RankTimeoutTask implements Runnable {

	final RankTabGroup rankGroup;
	
	RankTimeoutTask(RankTabGroup rankTabGroup)
	{
		this.rankGroup = rankTabGroup;
	}
	
	@Override
	public void run() {
		if (rankGroup.loadThread != null && rankGroup.loadThread.isAlive())
		{
			Logger.log("mTaskOverTime currentThread interrupt");
			rankGroup.loadThread.interrupt();
		}
			
	}

}
