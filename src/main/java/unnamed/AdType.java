package unnamed;

/**
 * Adding or reordering constants changes the ordinal() of those after them.
 */
public enum AdType {
	/** 动画广告 */
	GifType,
	/** 弹框广告 */
	PopType;
}
