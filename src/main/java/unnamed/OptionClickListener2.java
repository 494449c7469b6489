package unnamed;

/**
 * 游戏列表项底部的选项按钮的点击事件监听器.
 * 
 */
public interface OptionClickListener2 {
	/**
	 * 当一个游戏列表项底部的选项按钮被点击之后执行本方法。
	 * 
	 * @param position 被点击的按钮的位置
	 * @param item 当前列表项
	 */
	void onOptionClick(int position, RecentGameOptionMenu item);
}
