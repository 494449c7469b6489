/*
 * Bitmap helpers that decode image files downsampled toward a target size, render drawables into
 * bitmaps, and encode bitmaps as PNG. They also build a PNG of the app's own launcher icon with a
 * red count badge over its top-right corner. Size constants scale with TaskPointManager.density.
 * When memory runs out while decoding, DrawableCache is emptied.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class ImageUtils {
	private final static int maxSize = (int) (800 * TaskPointManager.density);
	public final static int iconSize = (int) (250 * TaskPointManager.density);
	private final static int smallSize = (int) (120 * TaskPointManager.density);
	/**
	 * The file-descriptor decoder is used only below API 18; newer versions decode from the
	 * stream.
	 */
	private static boolean useFileDescriptor = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;

	public static Bitmap decodeSampledBitmap(String imgPath, int targetWidth, int targetHeight) {
		int be = 1, width, height;
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = null;

		if (targetWidth > 0 && targetHeight > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgPath, options);
			options.inJustDecodeBounds = false;
			height = options.outHeight;
			width = options.outWidth;
			// The sample size is the smaller of the rounded width and height ratios, so neither
			// side falls far below target. For example, 1600x1200 toward 400x400 gives min(4, 3) =
			// 3. Ratios under 0.5 round to 0 and are raised to 1.
			be = Math.min(Math.round((float) width / (float) targetWidth), Math.round((float) height / (float) targetHeight));
			be = Math.max(be, 1);
			Logger.debug("getSampleImage Height:" + height + " Width:" + width + " be:" + be + " w / width:" + (float) width / (float) targetWidth + " roundW:" + Math.round((float) width / (float) targetWidth) + " h / height:" + (float) height / (float) targetHeight + " roundH:" + Math.round((float) height / (float) targetHeight));
		}
		options.inSampleSize = be;
		options.inJustDecodeBounds = false;
		options.inInputShareable = true;
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = false;

		// A 16 KB temporary decode buffer is supplied only for targets at least half the screen
		// width.
		if (targetWidth >= TaskPointManager.screenWidth / 2) {
			options.inTempStorage = new byte[16 * 1024];
		}

		try {
			File file = new File(imgPath);
			FileInputStream inputStream = new FileInputStream(file);

			if (inputStream != null) {

				bitmap = useFileDescriptor ? BitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, options) : BitmapFactory.decodeStream(inputStream, null, options);

				inputStream.close();
			}
		} catch (OutOfMemoryError e) {
			Logger.error(e);
			DrawableCache.clearAll();
		} catch (Exception e) {
			Logger.error(e);
			bitmap = null;
		}

		return bitmap;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Translucent drawables get ARGB_8888 to keep alpha; opaque ones use the smaller RGB_565.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static byte[] bitmapToPng(Bitmap bmp) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		return byteArray;
	}

	public static byte[] createAppIcon(Context context, int count) throws BadgeException {

		byte[] result = null;
		Bitmap icon = null;

		String strCount = String.valueOf(count);

		// Scans every installed package for the caller's own package name to load its icon; if
		// none matches, BadgeException is thrown.
		List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);

		for (PackageInfo p : packageInfo) {
			if (context.getPackageName().equals(p.packageName)) {
				icon = drawableToBitmap(p.applicationInfo.loadIcon(context.getPackageManager()));
			}
		}

		if (icon != null) {
			// A count of zero returns the plain icon without a badge.
			if (count == 0) {
				result = bitmapToPng(icon);
			} else {
				//create new bagde
				float density = context.getResources().getDisplayMetrics().density;

				Bitmap.Config bitmapConfig = icon.getConfig();
				if (bitmapConfig == null) {
					bitmapConfig = Bitmap.Config.ARGB_8888;
				}
				// The decoded icon is copied as mutable so the Canvas can draw on it.
				icon = icon.copy(bitmapConfig, true);

				Canvas canvas = new Canvas(icon);

				float iconWidth = icon.getWidth();
				float iconHeight = icon.getHeight();

				float iconSize = iconWidth > iconHeight ? iconWidth : iconHeight;
				// The badge radius is a quarter of the larger icon side, centred one radius in
				// from the top and right edges. For example, a 192 px icon gives radius 48 at
				// (144, 48): a white disc with a red disc of radius about 41 inside it.
				float bagdeSize = iconSize / 4;

				float x = icon.getWidth() - bagdeSize;
				float y = +bagdeSize;

				Paint color = new Paint();
				color.setColor(0xFFFF0000);

				Paint colorWhite = new Paint();
				colorWhite.setColor(0xFFFFFFFF);
				canvas.drawCircle(x, y, bagdeSize, colorWhite);

				canvas.drawCircle(x, y, (bagdeSize * 6.0f / 7.0f), color);

				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(0xFFFFFFFF);
				// Multi-digit counts use text half the radius and single digits 0.7 of it. On
				// radius 48, "12" is drawn at 24 px and "5" at 33 px.
				int countSize = (strCount.length() > 1 ? (int) (bagdeSize * 0.5) : (int) (bagdeSize * 0.7));
				int textSize = countSize;
				paint.setTextSize(textSize);
				paint.setFakeBoldText(true);

				Rect bounds = new Rect();
				paint.getTextBounds(strCount, 0, strCount.length(), bounds);
				float halfTextWidth = bounds.width() / 2;

				// Counts ending in 1 are shifted further left by a quarter of the half-width; the
				// baseline sits half the text height below the badge centre.
				if (strCount.endsWith("1")) {
					halfTextWidth *= 1.25;
				}

				canvas.drawText(strCount, x - halfTextWidth, y + bounds.height() / 2, paint);

				result = bitmapToPng(icon);
			}
		} else {
			throw new BadgeException("count not load the app Icon");
		}

		return result;
	}

}
