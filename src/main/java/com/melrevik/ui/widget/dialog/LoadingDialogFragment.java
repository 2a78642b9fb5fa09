package com.melrevik.ui.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.melrevik.ui.widget.DialogHelper;

/**
 * Blocking loading dialog that survives configuration changes; find it again by {@link #TAG}
 * to dismiss it.
 */
public class LoadingDialogFragment extends DialogFragment {

    public static final String TAG = "LoadingDialogFragment";

    public LoadingDialogFragment() {
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = DialogHelper.createLoadingDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
