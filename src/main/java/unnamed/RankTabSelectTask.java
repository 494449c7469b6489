/*
 * Moves adapter registration to one tab. It walks every slot of RankTabGroup.adapters, registers
 * the adapter at tabIndex and unregisters every other non-null adapter. Null slots, for tabs whose
 * views createPageView has not built, are skipped.
 */
package unnamed;

class RankTabSelectTask implements Runnable {

	final RankTabGroup rankGroup;
	final int tabIndex;
	
	RankTabSelectTask(RankTabGroup rankTabGroup,int tabIndex)
	{
		this.rankGroup = rankTabGroup;
		this.tabIndex = tabIndex;
	}
	
	@Override
	public void run() {
		if (rankGroup.adapters != null && rankGroup.adapters.length > 0)
		{
			for (int i = 0; i < rankGroup.adapters.length; i++)
			{
				if (i == tabIndex)
				{
					if (rankGroup.adapters[i] != null)
						rankGroup.adapters[i].register();
				}
				else
				{
					if (rankGroup.adapters[i] != null)
						rankGroup.adapters[i].unregister();
				}
			}
		}
	}
	
}
