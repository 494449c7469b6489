/*
 * Extends BaseConfig with the data of a prize a user has received: send status and time,
 * telephone, card value, number and password, start and end dates, a gift id and three point
 * figures. The copy and clone inherited from BaseConfig build a plain BaseConfig, so none of the
 * fields declared here carry over into a copy.
 */
package unnamed;

public class PrizeUserDataInfo extends BaseConfig{

	private int sendStatus;
	private String telephone;
	private String sendTime;
	private int cardValue;
	private String cardNo;		//卡号
	private String secrets;		//密码
	private String startDate;
	private String endDate;
	private long userGiftId;
	/**
	 * Separate from the inherited getCostPoints, which returns the prize value; setCostPoints
	 * writes only this field.
	 */
	private int costPoints;
	private int receivedPoints;
	/**
	 * A long, unlike the int cost and received points.
	 */
	private long curPoints;
	
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public int getSendStatus() {
		return sendStatus;
	}
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public int getCardValue() {
		return cardValue;
	}
	public void setCardValue(int cardValue) {
		this.cardValue = cardValue;
	}
	public String getSecrets() {
		return secrets;
	}
	public void setSecrets(String secrets) {
		this.secrets = secrets;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setCostPoints(int costPoints) {
		this.costPoints = costPoints;
	}
	public int getReceivedPoints() {
		return receivedPoints;
	}
	public void setReceivedPoints(int getPoints) {
		this.receivedPoints = getPoints;
	}
	public long getCurPoints() {
		return curPoints;
	}
	public void setCurPoints(long curPoints) {
		this.curPoints = curPoints;
	}
	public long getUserGiftId() {
		return userGiftId;
	}
	public void setUserGiftId(long userGiftId) {
		this.userGiftId = userGiftId;
	}

	@Override
	public String toString() {
		// Uses PrizeBaseInfo's toString through super, since BaseConfig does not override it, so
		// BaseConfig's own fields such as enabled and retryCount are not printed.
		return "PrizeUserDataInfo " +  super.toString()
		        + " [mSendStatus=" + sendStatus 
		        + ", mTelephone=" + telephone
		        + ", mSendTime=" + sendTime
		        + ", mCardValue=" + cardValue 
		        + ", mCardNo=" + cardNo 
		        + ", mSecrects=" + secrets
			    + ", mStartDate=" + startDate
			    + ", mEndDate=" + endDate
			    + ", mUserGiftId=" + userGiftId
			    + ", mCostPoints=" + costPoints
			    + ", mGetPoints=" + receivedPoints
			    + ", mCurPoints=" + curPoints
			    + "]";
	}
}
