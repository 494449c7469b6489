/*
 * Holds one stored tab entry: a name the pager shows as the tab title, and an id it reads as a tab
 * index counting from 1.
 */
package unnamed;

public class TabInfo
{
	int tabId;
	String tabName;
	
	public int getTabId()
	{
		return tabId;
	}
	
	public void setTabId(int tabId)
	{
		this.tabId = tabId;
	}
	
	public String getTabName()
	{
		return tabName;
	}
	
	public void setTabName(String tabName)
	{
		this.tabName = tabName;
	}
	
	@Override
	public String toString() 
	{
		return "TabInfo{" +
				"tabId=" + tabId +
				", tabName='" + tabName + '\'' +
				'}';
	}
}
