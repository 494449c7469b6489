/*
 * Fixed target sizes in pixels, width then height, to which ImageLoader decodes bitmaps. Sizes
 * come from dimension resources or from TaskPointManager.screenWidth and screenHeight, and are
 * computed once when the enum class initializes. MarketApplication must therefore exist and the
 * screen size must be set before first use, and later changes are not picked up.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;
import com.azyx.R;

public enum ImageLoadType {
    /**
     * The default type carries -1 for both sides.
     */
    ICON_DEFAULT_IMAGELOAD(-1, -1),
    ICON_ITEM_IMAGELOAD(
            MarketApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.list_icon_side),
            MarketApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.list_icon_side)),
    ICON_PRIZE_IMAGELOAD(
            MarketApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.prize_icon_side),
            MarketApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.prize_icon_side)),
    ICON_APP_THUMB_IMAGELOAD(MarketApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.detail_screen_thumb_width), MarketApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.detail_screen_thumb_height)),
    ICON_APP_SCREEN_IMAGELOAD(TaskPointManager.screenWidth, TaskPointManager.screenHeight),
    /**
     * With screenWidth 1080 this is 1080 by 385, since 1080 / 2.8 = 385.7, which truncates to 385.
     */
    ICON_THEME_ITEM_IMAGELOAD(TaskPointManager.screenWidth, (int) (TaskPointManager.screenWidth / 2.8f)),
    ICON_SHARE_IMAGELOAD(MarketApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.share_icon_side), MarketApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.share_icon_side)),
    ICON_BANNER_SINGLE_IMAGELOAD(TaskPointManager.screenWidth, (int) (TaskPointManager.screenWidth * 0.3004292f)),
    /**
     * The width is halved as an integer first: width 1080 gives 540 by 312, since 540 × 0.5782609
     * = 312.3, which truncates to 312; an odd width such as 1081 also gives 540.
     */
    ICON_BANNER_DOUBLE_IMAGELOAD(TaskPointManager.screenWidth / 2, (int) ((TaskPointManager.screenWidth / 2) * 0.5782609f)),
    ICON_BANNER_FOUR_IMAGELOAD(TaskPointManager.screenWidth, (int) (TaskPointManager.screenWidth * 0.20833333f));

    private int height;
    private int width;

    private ImageLoadType(int widthPx, int heightPx) {
        this.width = widthPx;
        this.height = heightPx;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }
}
