/*
 * Holds a state code and message; state reads -1 until setState is called, and toString prints
 * both.
 */
package unnamed;

public class ResultStateInfo {
	private int state = -1;
	private String message;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "ResultStateInfo [mState=" + state + ", mMessage="
				+ message + "]";
	}

}
