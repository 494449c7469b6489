/*
 * Callback interface with one method that receives the code as text.
 */
package unnamed;

/**
 * Told the verification code found in a received SMS.
 */
public interface OnSmsCodeListener {

    public void showText(String text);
}
