package unnamed;

/**
 * A point the decoder found while looking for a barcode, in the coordinates of the scanned
 * preview frame.
 */
public class ResultPoint extends com.google.zxing.ResultPoint {

	public ResultPoint(float x, float y) {
		super(x, y);
	}
}
