/*
 * Adds a user name and draw time, both strings, to PrizeBaseInfo; its toString prints only these
 * two, none of the inherited fields.
 */
package unnamed;

public class PrizeUserNameInfo extends PrizeBaseInfo {

	private String userName;
	private String drawTime;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getDrawTime() {
		return drawTime;
	}
	public void setDrawTime(String drawTime) {
		this.drawTime = drawTime;
	}
	
	@Override
	public String toString() {
		return "PrizeUserNameInfo [mUserName=" + userName
				+ ", mDrawTime=" + drawTime + "]";
	}
}
