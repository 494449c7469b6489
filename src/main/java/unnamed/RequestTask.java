package unnamed;

import com.priravan.market.ui.CellPhoneNumRegisterActivity;

public abstract class RequestTask extends CancellableTask {
    public RequestTask(CellPhoneNumRegisterActivity cellPhoneNumRegisterActivity) {
        this.activity = cellPhoneNumRegisterActivity;
    }

    final CellPhoneNumRegisterActivity activity;

    protected void dispatchResult(String as[]) {
        if (!activity.isFinishing()) {
            onResult(as);
        }
    }

    @Override
    protected void onSuccess(Object obj) {
        dispatchResult((String[]) obj);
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
