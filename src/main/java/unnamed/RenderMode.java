package unnamed;

/**
 * Adding or reordering constants changes the ordinal() of those after them.
 */
public enum RenderMode {
	/** 静止广告 */
	StaticType,
	/** 动画广告 */
	DynamicType;
}
