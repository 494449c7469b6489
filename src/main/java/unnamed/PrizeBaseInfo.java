/*
 * Carries the fields of a prize or gift item: id, type, source, name, image URL, remark, usage
 * way, quantity, value, status, package name and suffix, and create and update times kept as
 * strings. BaseConfig and PrizeUserNameInfo extend it. BaseConfig.copy copies every field here one
 * by one through these setters, so a field added here must also be added there.
 */
package unnamed;

public class PrizeBaseInfo {

	/**
	 * Defaults to -9527 rather than 0 until setPrId is called; BaseConfig.getId returns this
	 * value.
	 */
	private long prId = -9527L;
	private String createTime;
	private String updateTime;
	private String softPkgSuffix;
	
	/**
	 * Quantity kept as a String. BaseConfig.isAvailable treats exactly "0" as used up, so null or
	 * any other text, "00" included, counts as still in stock.
	 */
	private String prQty;
	
	private int prType;
	private String prName;
	private String prImgUrl;
	private String prRemark;
	private int prFrom;
	private String useWay;
	/**
	 * An int that BaseConfig exposes as both getCostPoints and getGiftValue.
	 */
	private int prValue;
	private int status;
	private String softPkgName;
	
	public long getPrId() {
		return prId;
	}
	public void setPrId(long prId) {
		this.prId = prId;
	}
	public int getPrType() {
		return prType;
	}
	public void setPrType(int prType) {
		this.prType = prType;
	}
	public int getPrFrom() {
		return prFrom;
	}
	public void setPrFrom(int prFrom) {
		this.prFrom = prFrom;
	}
	public String getPrName() {
		return prName;
	}
	public void setPrName(String prName) {
		this.prName = prName;
	}
	public String getPrImgUrl() {
		return prImgUrl;
	}
	public void setPrImgUrl(String prImgUrl) {
		this.prImgUrl = prImgUrl;
	}
	public String getPrRemark() {
		return prRemark;
	}
	public void setPrRemark(String prRemark) {
		this.prRemark = prRemark;
	}
	public String getUseWay() {
		return useWay;
	}
	public void setUseWay(String useWay) {
		this.useWay = useWay;
	}
	public String getSoftPkgSuffix() {
		return softPkgSuffix;
	}
	public void setSoftPkgSuffix(String softPkgSuffix) {
		this.softPkgSuffix = softPkgSuffix;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getPrQty() {
		return prQty;
	}
	public void setPrQty(String prQty) {
		this.prQty = prQty;
	}
	public int getPrValue() {
		return prValue;
	}
	public void setPrValue(int prValue) {
		this.prValue = prValue;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getSoftPkgName() {
		return softPkgName;
	}
	public void setSoftPkgName(String softPkgName) {
		this.softPkgName = softPkgName;
	}
	@Override
	public String toString() {
		return "PrizeBaseInfo [mPrId=" + prId + ", mPrType=" + prType
				+ ", mPrFrom=" + prFrom + ", mPrName=" + prName
				+ ", mPrImgUrl=" + prImgUrl + ", mPrRemark="
				+ prRemark + ", mUseWay=" + useWay + ", mUseRange="
				+ ", mSoftPkgName=" + softPkgName
				+ softPkgSuffix + ", mCreateTime="
				+ createTime + ", mUpdateTime=" + updateTime + ", mPrQty="
				+ prQty + ", mPrValue=" + prValue + ", mStatus="
				+ status + "]";
	}
}
