package com.union.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the union sign-in SDK's dialog: a plain Dialog that keeps the app's callback. The
 * sign-in SDK is not part of this build, so nothing creates or fills one.
 */
public class UnionDialog extends Dialog {

    /** Told when the user confirms or cancels the dialog. */
    public interface UnionDialogCallback {
        void onConfirm();

        void onCancel();
    }

    private UnionDialogCallback callback;

    public UnionDialog(Context context) {
        super(context);
    }

    public void setCallback(UnionDialogCallback callback) {
        this.callback = callback;
    }

    public UnionDialogCallback getCallback() {
        return callback;
    }
}
