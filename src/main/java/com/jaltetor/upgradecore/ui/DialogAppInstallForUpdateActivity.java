package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jaltetor.upgradecore.callback.ActionCallback;
import com.jaltetor.upgradecore.callback.DialogListener;
import com.jaltetor.upgradecore.dialog.UpdateDialogImpl;
import com.rendador.DownloadEngine;
import com.rendador.UpdateEngine;

/**
 * Dialog-styled screen of the upgrade module. The intent's "type" picks what it shows: 1 waits
 * while an update check runs, 2 waits while a download starts, and anything else shows the
 * update dialog driven by {@link UpdateDialogImpl}.
 */
public class DialogAppInstallForUpdateActivity extends Activity implements View.OnClickListener {
    private static final int TYPE_CHECKING = 1;
    private static final int TYPE_DOWNLOADING = 2;

    /** Holder the dialog maker's layout is inflated into. */
    public FrameLayout contentContainer;
    private DialogListener dialogListener;
    private ActionCallback closer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentContainer = new FrameLayout(this);
        setContentView(contentContainer);
        int type = getIntent() == null ? 0 : getIntent().getIntExtra("type", 0);
        closer = new ActionCallback() {
            @Override
            public void invoke() {
                finish();
            }
        };
        if (type == TYPE_CHECKING) {
            if (UpdateEngine.updateState == 1) {
                finish();
                return;
            }
            showLoading();
            UpdateEngine.dialog = closer;
        } else if (type == TYPE_DOWNLOADING) {
            if (DownloadEngine.downloadState == 1) {
                finish();
                return;
            }
            showLoading();
            DownloadEngine.installDialog = closer;
        } else {
            dialogListener = new UpdateDialogImpl();
            dialogListener.bind(this);
        }
    }

    private void showLoading() {
        ProgressBar progressBar = new ProgressBar(this);
        contentContainer.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onClick(View view) {
        if (dialogListener != null) {
            dialogListener.onViewClick(this, view);
        }
    }

    @Override
    public void onBackPressed() {
        if (dialogListener != null) {
            // A forced update keeps the dialog open on back.
            if (getIntent() != null && getIntent().getBooleanExtra("disableBackKey", false)) {
                return;
            }
            dialogListener.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (dialogListener != null) {
            dialogListener.release();
        }
        if (closer != null && UpdateEngine.dialog == closer) {
            UpdateEngine.dialog = null;
        }
        if (closer != null && DownloadEngine.installDialog == closer) {
            DownloadEngine.installDialog = null;
        }
        super.onDestroy();
    }
}
