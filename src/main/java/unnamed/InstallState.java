package unnamed;

/**
 * 安装状态定义
 */
public enum InstallState {
	/** 未存在 */
	none,
	/** 拥有相同版本 */
	same,
	/** 损坏包 */
	damaged,
	/** 拥有旧版本 */
	oldVersion,
	/** 已安装 */
	installed,
	/** 新的版本 */
	newVersion,
	/** 卸载 */
	uninstalled;
}
