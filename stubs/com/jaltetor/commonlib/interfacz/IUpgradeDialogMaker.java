package com.jaltetor.commonlib.interfacz;

import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the upgrade library's maker of the update dialog's content: a layout inflated into
 * the dialog's container, then the views the dialog fills and listens to. Any view may be null.
 */
public interface IUpgradeDialogMaker {

    /** Layout inflated into the dialog's container. */
    int getContentViewId();

    /** Finds the views in the inflated {@code container}. */
    void bindContentView(View container);

    TextView getVersionTiTleView();

    /** Mark shown when the new version is already downloaded. */
    View getDownloadFinishView();

    /** Shows the update log. */
    TextView getContentView();

    TextView getConfirmView();

    /** Confirm text used when the new version is already downloaded, or null for the default. */
    String getFreeFlowConfirmContent();

    View getCancelView();

    View getIgnoreVersionView();

    /** Drops the views. */
    void destory();
}
