/*
 * All camera state is guarded by the instance lock. openDriver opens the camera once and sizes its
 * preview, startPreview and stopPreview turn frames on and off, and requestPreviewFrame sets a
 * one-shot callback that posts a single frame to a handler. The decoder crops that frame with
 * buildLuminanceSource, using the same cached framing square that the viewfinder draws. A frame
 * request does nothing unless the preview is running, and closeDriver stops the preview before it
 * releases the camera.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for scanning, shows its preview on a surface, hands single preview frames
 * to the decoder and knows the framing square on screen that the viewfinder draws.
 */
public class CameraManager {

	/**
	 * These bounds limit the side of the framing square, in screen pixels.
	 */
	private static final int MIN_FRAME_SIDE = 240;
	private static final int MAX_FRAME_SIDE = 900;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Rect framingRect;
	private Point previewSize;
	/**
	 * Cleared after one delivery, so a handler gets only one frame per request.
	 */
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera frameCamera) {
			// The field is read into a local because the callback runs outside this object's lock,
			// and stopPreview may clear it meanwhile.
			Handler handler = previewHandler;
			if (handler != null && previewSize != null) {
				handler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera and shows its preview on the holder's surface. Throws IOException when no
	 * camera can be opened or the surface cannot take the preview.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Camera theCamera = camera;
		// A camera that is already open is kept; the surface and the parameters are set again.
		if (theCamera == null) {
			// Camera.open opens the first back-facing camera and returns null when the device has
			// none.
			theCamera = Camera.open();
			if (theCamera == null) {
				throw new IOException("No camera to open");
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);
		Camera.Parameters parameters = theCamera.getParameters();
		Camera.Size size = choosePreviewSize(parameters);
		// When no listed size fits the screen, the camera keeps its default size.
		if (size != null) {
			parameters.setPreviewSize(size.width, size.height);
			theCamera.setParameters(parameters);
		}
		// The size is read back instead of being taken from the choice, and frames sent to the
		// handler carry these dimensions.
		Camera.Size actual = theCamera.getParameters().getPreviewSize();
		previewSize = new Point(actual.width, actual.height);
		if (isPortrait()) {
			// Only the displayed preview is turned in portrait. The frame data keeps the sensor's
			// orientation, so buildLuminanceSource crops by size around the centre.
			theCamera.setDisplayOrientation(90);
		}
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			// The framing square is worked out again on the next request, so a change of screen
			// size is picked up.
			framingRect = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			// A pending frame request is dropped, so no frame from a stopped preview is posted.
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with the frame width and height as
	 * arg1 and arg2 and the NV21 bytes as obj.
	 */
	public synchronized void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			// One-shot: the camera calls back once, so each frame needs a new request.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public synchronized void setTorch(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		// A mode the camera does not support is ignored, and a mode that is already set is not
		// sent again.
		if (modes != null && modes.contains(mode) && !mode.equals(parameters.getFlashMode())) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/**
	 * The square on screen, five eighths of the shorter screen side, centred, where the code is
	 * to be held.
	 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// Metrics that are not yet known give null and nothing is cached, so a later call
			// tries again.
			if (width <= 0 || height <= 0) {
				return null;
			}
			// Example: a 1080 by 1920 screen has a shorter side of 1080; times 5/8 that is 675,
			// which lies within 240..900. The square is 675 at left 202 and top 622.
			int side = Math.min(width, height) * 5 / 8;
			side = Math.max(MIN_FRAME_SIDE, Math.min(MAX_FRAME_SIDE, side));
			// A screen whose shorter side is under 240 pixels still gets a square that fits on it.
			side = Math.min(side, Math.min(width, height));
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The part of a preview frame that lies in the framing square, for the decoder. The frame
	 * comes from the sensor, so only the square's size is carried over, scaled by the shorter
	 * sides, and the crop is centred in the frame.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRect();
		if (rect == null) {
			return null;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
		int frameShort = Math.min(width, height);
		// Example: a 675 square on a screen whose shorter side is 1080, with a 1280 by 720 frame,
		// gives 675*720/1080 = 450. The crop is a 450 square at left 415 and top 135.
		int side = Math.min(frameShort, rect.width() * frameShort / screenShort);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new PlanarYUVLuminanceSource(data, width, height, left, top, side, side, false);
	}

	private boolean isPortrait() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels > metrics.widthPixels;
	}

	/**
	 * The largest supported preview size that fits the screen's pixel count, or the camera's
	 * default when none is listed.
	 */
	private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		long screenPixels = (long) metrics.widthPixels * metrics.heightPixels;
		Camera.Size best = null;
		for (Camera.Size size : sizes) {
			long pixels = (long) size.width * size.height;
			// Compares pixel counts and ignores aspect. Example: a 1080 by 1920 screen allows 1920
			// by 1080, an equal count, which is picked over 1280 by 720.
			if (pixels <= screenPixels && (best == null || pixels > (long) best.width * best.height)) {
				best = size;
			}
		}
		return best;
	}
}
