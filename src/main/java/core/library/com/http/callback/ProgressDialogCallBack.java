/*
 * Ties a dialog to a request's life: onStart shows it when showProgress is set, and both
 * onCompleted and onError hide it, leaving onSuccess to subclasses.
 */
package core.library.com.http.callback;

import android.app.Dialog;

import core.library.com.http.exception.ApiException;

/**
 * Shows the given dialog (may be null) while the request runs when showProgress is set.
 */
public abstract class ProgressDialogCallBack<T> extends CallBack<T> {
    private final Dialog dialog;
    private final boolean showProgress;

    public ProgressDialogCallBack(Dialog dialog, boolean showProgress, boolean cancelable) {
        this.dialog = dialog;
        this.showProgress = showProgress;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    @Override
    public void onStart() {
        // The isShowing check skips a dialog that is already up. The first call sharing the dialog
        // to end hides it for every call using it.
        if (showProgress && dialog != null && !dialog.isShowing()) dialog.show();
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    @Override
    public void onError(ApiException e) {
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
