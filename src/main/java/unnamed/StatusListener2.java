/*
 * Callback pair that reports either success or failure.
 */
package unnamed;

public interface StatusListener2 {
   void onSuccess();

   void onFailed();
}
