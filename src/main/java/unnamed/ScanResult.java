package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * What a scan read: the decoded text and the barcode format, taken from the decoder's result.
 */
public class ScanResult {
	private final String text;
	private final BarcodeFormat format;
	private final long timestamp;

	public ScanResult(Result result) {
		this.text = result.getText();
		this.format = result.getBarcodeFormat();
		this.timestamp = result.getTimestamp();
	}

	public String getText() {
		return text;
	}

	public BarcodeFormat getFormat() {
		return format;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public String toString() {
		return text;
	}
}
