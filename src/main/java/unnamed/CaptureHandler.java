/*
 * Runs barcode scanning between the main thread and one decode thread. The constructor builds the
 * zxing hints, starts DecodeThread, starts the camera preview and requests a first frame through
 * CameraManager.requestPreviewFrame, which targets the decode thread's handler with MSG_DECODE.
 * The decode thread answers this handler with decode_succeeded or MSG_DECODE_FAILED. Each failure
 * requests the next frame, so one frame is decoded at a time. The running flag, used on the main
 * thread, ends this loop after a success or after quit().
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.priravan.market.zxing.CaptureActivity;
import com.azyx.R;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs a scan on the UI thread: starts the preview, lets a decode thread read one frame after
 * another until a code is found, then hands the result to the activity. The decoding itself is
 * done by the zxing library.
 */
public class CaptureHandler extends Handler {

	/**
	 * These are the what codes of the messages between the two threads. Success uses the resource
	 * id R.id.decode_succeeded instead of a constant here.
	 */
	private static final int MSG_DECODE = 1;
	private static final int MSG_DECODE_FAILED = 2;
	private static final int MSG_QUIT = 3;

	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final DecodeThread decodeThread;
	/**
	 * Cleared on success and in quit(), so a MSG_DECODE_FAILED that arrives late no longer
	 * requests a frame.
	 */
	private boolean running;

	public CaptureHandler(CaptureActivity activity, Collection decodeFormats, Map decodeHints,
			String characterSet, CameraManager cameraManager) {
		// Bound to the main looper, so handleMessage and the activity callbacks run on the UI
		// thread whichever thread builds this handler.
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = cameraManager;
		// The thread must be started before requestNextFrame, because getHandler blocks until
		// run() has created the decode handler.
		decodeThread = new DecodeThread(this, buildHints(decodeFormats, decodeHints, characterSet, activity));
		decodeThread.start();
		running = true;
		cameraManager.startPreview();
		requestNextFrame();
	}

	/**
	 * Caller hints are copied first; POSSIBLE_FORMATS, CHARACTER_SET and the point callback then
	 * overwrite the same keys. For example, a null or empty format collection yields the ten
	 * default formats below.
	 */
	private static Map<DecodeHintType, Object> buildHints(Collection decodeFormats, Map decodeHints,
			String characterSet, final CaptureActivity activity) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeHints != null) {
			hints.putAll(decodeHints);
		}
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			// Without a wish, every 2D format and the common product and industrial codes.
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
					BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417,
					BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
					BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
		} else {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// zxing calls this on the decode thread for each candidate point. When initViews() returns
		// null, the point is dropped.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				if (activity.initViews() != null) {
					activity.initViews().addResultPoint(point);
				}
			}
		});
		return hints;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode_succeeded) {
			running = false;
			// The ScanResult is passed with no bitmap and a scale factor of 1.0.
			activity.onDecodeResultScaled((ScanResult) message.obj, null, 1.0f);
		} else if (message.what == MSG_DECODE_FAILED) {
			requestNextFrame();
		}
	}

	/**
	 * Each call asks for exactly one frame, so the loop continues only while failures keep calling
	 * this.
	 */
	private void requestNextFrame() {
		if (running) {
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
		}
	}

	/**
	 * Stops the preview and the decode thread; no result arrives after this.
	 */
	public void quit() {
		running = false;
		cameraManager.stopPreview();
		// The quit message stops the decode looper once any frame in progress is done; join waits
		// at most 500 ms for that.
		Message.obtain(decodeThread.getHandler(), MSG_QUIT).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Results already posted by the decode thread are dropped, so the activity gets no decode
		// callback after quit().
		removeMessages(R.id.decode_succeeded);
		removeMessages(MSG_DECODE_FAILED);
	}

	/**
	 * Decodes the frames that the camera sends to its handler.
	 */
	private static final class DecodeThread extends Thread {
		private final CaptureHandler owner;
		/**
		 * Used only on the decode thread; reset() after every frame clears the state that
		 * decodeWithState keeps.
		 */
		private final MultiFormatReader reader = new MultiFormatReader();
		private Handler handler;
		private final Object lock = new Object();

		DecodeThread(CaptureHandler owner, Map<DecodeHintType, Object> hints) {
			super("QrDecode");
			this.owner = owner;
			reader.setHints(hints);
		}

		/**
		 * Blocks the caller until run() publishes the handler under lock. Returns null if the
		 * waiting thread is interrupted.
		 */
		Handler getHandler() {
			synchronized (lock) {
				while (handler == null) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return null;
					}
				}
				return handler;
			}
		}

		@Override
		public void run() {
			// A looper must exist on this thread before a Handler can be bound to it.
			Looper.prepare();
			synchronized (lock) {
				handler = new Handler(Looper.myLooper()) {
					@Override
					public void handleMessage(Message message) {
						if (message.what == MSG_DECODE) {
							decode((byte[]) message.obj, message.arg1, message.arg2);
						} else if (message.what == MSG_QUIT) {
							Looper.myLooper().quit();
						}
					}
				};
				// Wakes any caller waiting in getHandler.
				lock.notifyAll();
			}
			Looper.loop();
		}

		private void decode(byte[] data, int width, int height) {
			Result result = null;
			// A null source skips decoding and counts as a failed frame, which leads to another
			// frame request.
			PlanarYUVLuminanceSource source = owner.cameraManager.buildLuminanceSource(data, width, height);
			if (source != null) {
				try {
					result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
				} catch (ReaderException e) {
					// No code in this frame.
				} finally {
					reader.reset();
				}
			}
			if (result != null) {
				// Results go back to the owner handler on the main thread, wrapped as ScanResult.
				Message.obtain(owner, R.id.decode_succeeded, new ScanResult(result)).sendToTarget();
			} else {
				Message.obtain(owner, MSG_DECODE_FAILED).sendToTarget();
			}
		}
	}
}
