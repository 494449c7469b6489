/*
 * Makes the owner's offline page the only visible layer, hiding the loading and web views. First
 * it takes an image from the config image cache and puts it into the icon of both offline
 * variants, landscape and portrait. For a bitmap, it sizes both icons to the bitmap's size times
 * density / 1.5. If the cache returns nothing, the icons keep whatever they already showed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.azyx.R;

class ShowOfflineRunnable implements Runnable {

    final WebPageLayout owner;

    ShowOfflineRunnable(WebPageLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Drawable drawable = ConfigImageCache.getInstance(owner.activity)
                .getImage(2, true);
        if (drawable != null) {
            View offlineLayout, landscapeLayout;
            ImageView landscapeImg, portraitImg;
            // Each variant sits under its own id inside offlineView and holds an ImageView with
            // the same img_icon id, so the lookup goes through the variant first to pick the right
            // icon.
            landscapeLayout = owner.offlineView.findViewById(R.id.landscape);
            landscapeImg = (ImageView) landscapeLayout.findViewById(R.id.img_icon);
            offlineLayout = owner.offlineView.findViewById(R.id.innercontainer);
            portraitImg = (ImageView) offlineLayout.findViewById(R.id.img_icon);
            if (landscapeImg != null && portraitImg != null) {
                if (drawable instanceof BitmapDrawable) {
                    float density = owner.activity.getResources().getDisplayMetrics().density;
                    RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) landscapeImg
                            .getLayoutParams();
                    RelativeLayout.LayoutParams plparams = (RelativeLayout.LayoutParams) portraitImg
                            .getLayoutParams();
                    Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                    if (bm != null) {
                        // Example: a 90-pixel-tall bitmap on a density-3.0 screen gets 90 * 3.0 /
                        // 1.5 = 180 pixels; at density 1.5 the size stays the same.
                        int height = (int) (bm.getHeight() * density / 1.5F);
                        int width = (int) (bm.getWidth() * density / 1.5F);
                        lparams.height = height;
                        plparams.height = height;
                        lparams.width = width;
                        plparams.width = width;
                        landscapeImg.setLayoutParams(lparams);
                        portraitImg.setLayoutParams(plparams);
                    }
                }
                // The drawable is set even when it is not a bitmap; the icons then keep their
                // existing layout size.
                landscapeImg.setImageDrawable(drawable);
                portraitImg.setImageDrawable(drawable);
            }
        }

        // Runs whether or not an image was found, so the switch to the offline page always
        // happens.
        this.owner.offlineView.setVisibility(View.VISIBLE);
        this.owner.loadingView.setVisibility(View.GONE);
        this.owner.webContainer.setVisibility(View.GONE);
    }
}
