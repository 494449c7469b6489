package unnamed;

public class BaseConfig extends PrizeBaseInfo {

	private boolean enabled;
	private int retryCount = 0;
	private String useRange;
	private String usageTime;
	private int state;
	
	/**
	 * Delegates to copy() and never calls super.clone(), so no CloneNotSupportedException can
	 * arise.
	 */
	@Override
	public Object clone()
	{
		return copy();
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Redeemable: the item is enabled and still in stock.
	 */
	public boolean isAvailable() {
		return isEnabled() && !"0".equals(getPrQty());
	}

	public long getId() {
		return getPrId();
	}

	public String getTitle() {
		return getPrName();
	}

	public String getDescription() {
		return getPrRemark();
	}

	public String getItemKey() {
		return getPrImgUrl();
	}

	public String getIconKey() {
		return getPrImgUrl();
	}

	/**
	 * Stock left, as the server sends it; "0" once it is used up.
	 */
	public String getCode() {
		return getPrQty();
	}

	public void setCode(String code) {
		setPrQty(code);
	}

	public String getGiftNumber() {
		return getPrQty();
	}

	/**
	 * Points the item costs.
	 */
	public int getCostPoints() {
		return getPrValue();
	}

	public int getGiftValue() {
		return getPrValue();
	}

	public String getUsageMethod() {
		return getUseWay();
	}

	public String getUsage() {
		return getUseWay();
	}

	public String getUsageScope() {
		return useRange;
	}

	public String getScope() {
		return useRange;
	}

	public void setUseRange(String useRange) {
		this.useRange = useRange;
	}

	public String getUsageTime() {
		return usageTime;
	}

	public String getUsageHint() {
		return usageTime;
	}

	public String getTime() {
		return usageTime;
	}

	public void setUsageTime(String usageTime) {
		this.usageTime = usageTime;
	}

	/**
	 * Description state of the row showing this item: 0 collapsed, 1 expanded, 2 fits and
	 * cannot toggle.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getExpandState() {
		return state;
	}

	public void setExpandState(int state) {
		this.state = state;
	}
	
	/**
	 * Builds a new BaseConfig field by field: its own fields plus every PrizeBaseInfo field. A
	 * field added to either class must be added here too. The result is always a plain BaseConfig,
	 * even when called on a subclass.
	 */
	public BaseConfig copy()
	{
		BaseConfig baseConfig = new BaseConfig();
		baseConfig.setEnabled(this.isEnabled());
		baseConfig.setRetryCount(this.getRetryCount());
		baseConfig.setUseRange(this.getUsageScope());
		baseConfig.setUsageTime(this.getUsageTime());
		baseConfig.setState(this.getState());
		baseConfig.setPrId(this.getPrId());
		baseConfig.setPrType(this.getPrType());
		baseConfig.setPrFrom(this.getPrFrom());
		baseConfig.setPrName(this.getPrName());
		baseConfig.setPrImgUrl(this.getPrImgUrl());
		baseConfig.setPrRemark(this.getPrRemark());
		baseConfig.setUseWay(this.getUseWay());
		baseConfig.setSoftPkgSuffix(this.getSoftPkgSuffix());
		baseConfig.setCreateTime(this.getCreateTime());
		baseConfig.setUpdateTime(this.getUpdateTime());
		baseConfig.setPrQty(this.getPrQty());
		baseConfig.setPrValue(this.getPrValue());
		baseConfig.setStatus(this.getStatus());
		baseConfig.setSoftPkgName(this.getSoftPkgName());
		
		return baseConfig;
	}
}
