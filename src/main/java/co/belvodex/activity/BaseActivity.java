/*
 * Gives every screen one reusable loading dialog. showLoading creates the ProgressDialog on first
 * use and afterwards only updates its text and cancel flags. cancelLoading dismisses it but keeps
 * the instance, and onDestroy dismisses it before the activity goes.
 */
package co.belvodex.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity that can show one loading dialog at a time.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog = null;

    /**
     * Shows a loading dialog with the message, replacing the text of one already shown.
     *
     * @param message    text beside the spinner
     * @param cancelable whether back or an outside tap may close it
     */
    public void showLoading(String message, boolean cancelable) {
        // Nothing is shown while the activity is finishing, since its window is about to go.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        // An already visible dialog is not shown again; its new message and cancel flags take
        // effect in place.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Closes the loading dialog if it is shown.
     */
    public void cancelLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still shown when the window goes away would leak it.
        cancelLoading();
        super.onDestroy();
    }
}
