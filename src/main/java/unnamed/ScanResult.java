/*
 * Copies the text out of a ZXing Result at construction and returns it from both getText and
 * toString.
 */
package unnamed;

import com.google.zxing.Result;

/**
 * What a scan read: the decoded text, taken from the decoder's result.
 */
public class ScanResult {
	private final String text;

	public ScanResult(Result result) {
		this.text = result.getText();
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
