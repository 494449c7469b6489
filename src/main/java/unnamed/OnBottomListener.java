/*
 * Called by ScrollBottomView once scrolling passes one view height; returning true stops further
 * calls.
 */
package unnamed;

/**
 * 滑动到底部后通知器.
 * 返回值表示是否回调回来一次后不需要再次回调时可以使用。
 */
public interface OnBottomListener {
    public boolean isAtBottom();
}
