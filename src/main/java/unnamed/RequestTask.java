/*
 * Base for background requests tied to the registration activity. doInBackground calls
 * buildRequest only while the activity is not finishing, and onSuccess hands the String[] result
 * to onResult under the same check, so subclasses never act on a closing screen.
 */
package unnamed;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

public abstract class RequestTask extends CancellableTask {
    public RequestTask(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        this.activity = cellPhoneNumRegisterActivity;
    }

    final CellPhoneNumRegisterActivity activity;

    protected void dispatchResult(String response[]) {
        if (!activity.isFinishing()) {
            onResult(response);
        }
    }

    @Override
    protected void onSuccess(Object response) {
        dispatchResult((String[]) response);
    }

    protected void onProgress(Void... values) {

    }

    @Override
    protected void onProgress(Object[] params) {
        onProgress((Void[]) params);
    }

    @Override
    protected boolean validateArgs(Object... args) {
        return false;
    }

    protected String[] runRequest() {
        // A finishing activity yields null here, and dispatchResult then skips onResult as well.
        String[] result = null;
        if (!activity.isFinishing()) {
            result = buildRequest();
        }
        return result;
    }

    @Override
    protected Object doInBackground() {
        return runRequest();
    }

    public abstract void onResult(String[] result);

    public abstract String[] buildRequest();
}
