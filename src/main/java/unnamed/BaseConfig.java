package unnamed;

public class BaseConfig extends PrizeBaseInfo {

	private boolean enabled;
	private int retryCount = 0;
	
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
	 * Builds a new BaseConfig field by field: its own two fields plus every PrizeBaseInfo field. A
	 * field added to either class must be added here too. The result is always a plain BaseConfig,
	 * even when called on a subclass.
	 */
	public BaseConfig copy()
	{
		BaseConfig baseConfig = new BaseConfig();
		baseConfig.setEnabled(this.isEnabled());
		baseConfig.setRetryCount(this.getRetryCount());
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
