/*
 * Shows one loaded group of QQ or WeChat files in an expandable list and lets the user delete or
 * export the selected files. onCreate reads the list position and file type from the launching
 * intent and hands the position to a CleanPresenter. From then on the presenter drives the screen
 * through the TencentDetailView callbacks: showData, the confirm dialogs, progress updates, the
 * result dialogs and closing. The file type string picks the QQ or WeChat texts, the saved tip
 * flag and the statistics event names in every dialog. The list type decides the adapter and
 * whether export is offered at all.
 */
package com.melrevik.ui.dumpclean.tencent.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.hotpatch.MarketApplicationLike;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.dumpclean.CleanPrefs;
import com.melrevik.ui.dumpclean.CleanState;
import com.melrevik.ui.home.StatusBarUtil;
import com.melrevik.ui.usercenter.manager.TaskType;
import com.melrevik.ui.widget.DialogHelper;
import com.melrevik.ui.widget.MarketDialog;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ToastUtil;
import com.rendador.AppComponent;
import com.rendador.CleanPresenter;
import com.rendador.CleanView;
import com.rendador.Counters;
import com.rendador.DensityUtil;
import com.rendador.FileGroup;
import com.rendador.GroupedExportAdapter;

import java.util.List;

/**
 * QQ/微信文件显示、删除和导出
 */
public class TencentDetailActivity extends ImmersiveActivity implements TencentDetailView
{
    /**
     * Either a GroupedExportAdapter or an ExportListAdapter, chosen in showData. It stays null
     * until showData runs, so the callbacks that use it check for null first.
     */
    private BaseExpandableListAdapter adapter;
    private ExpandableListView listView;
    private TextView deleteButton;
    private View exportButton;
    /**
     * The one-time hint shown above the export button. It is kept in a field so that
     * dismissExportTip and onDestroy can close it.
     */
    PopupWindow exportTipPopup;
    MarketDialog confirmDialog, exportCompleteDialog, alertDialog;
    /**
     * The launching intent's action, compared against "clean_qq" and "clean_wechat". Any other
     * value, including null, takes the non-QQ branch wherever only "clean_qq" is tested.
     */
    private String fileType;
    /**
     * The type passed to showData. A value of 1 hides the export button and suppresses the export
     * tip.
     */
    int listType;
    private CleanView presenter;

    Dialog progressDialog;
    ExportProgressDialog exportProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both immersive flags are cleared before super.onCreate, so the base activity reads them
        // while it sets up. The status bar is then handled by hand in applyMaskHeight.
        mImmersiveMode = false;
        mRealImmersiveMode = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_item);
        // -1 is the default when the extra is absent, and the check below treats that case as
        // nothing to show.
        int position = getIntent().getIntExtra("wechat_position", -1);

        if (position == -1) {
            finish();
            return;
        }
        // The action string, not an extra, carries the QQ/WeChat choice used throughout the
        // activity.
        fileType = getIntent().getAction();
        deleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
        exportButton = findViewById(R.id.btn_export);
        listView = (ExpandableListView) findViewById(R.id.elv);
        presenter = new CleanPresenter(this);
        // The list is filled later, when the presenter calls showData; the views looked up above
        // must exist before then.
        presenter.loadSession(position);

        applyMaskHeight();
    }

    /**
     * Only "clean_qq" reads the QQ flag; every other file type reads the WeChat flag, and both
     * default to false on first launch.
     */
    private boolean isExportTipShown()
    {
        if ("clean_qq".equals(fileType)) {
            return CleanPrefs.getBoolean(AppContext.getContext(), "qq_tip", false);
        } else {
            return CleanPrefs.getBoolean(AppContext.getContext(), "wechat_tip", false);
        }
    }

    /**
     * Closes the popup if it is visible, then records that the tip was seen. Only "clean_qq" and
     * "clean_wechat" store a flag; any other action leaves both flags unchanged, while
     * isExportTipShown reads the WeChat flag for it.
     */
    private void dismissExportTip()
    {
        if (exportTipPopup != null && exportTipPopup.isShowing()) {
            exportTipPopup.dismiss();
        }
        if ("clean_qq".equals(fileType)) {
            CleanPrefs.putBoolean(AppContext.getContext(), "qq_tip", true);
        } else if ("clean_wechat".equals(fileType)) {
            CleanPrefs.putBoolean(AppContext.getContext(), "wechat_tip", true);
        }
    }

    @Override
    public void showData(List<FileGroup> groups, int type, String title, boolean isEmpty)
    {
        // A null list or the empty flag closes the screen at once, so the rest of the method can
        // assume there are groups to show.
        if (groups == null || isEmpty) {
            finish();
            return;
        }
        this.listType = type;
        initTitleBar(title);
        TextView emptyView = (TextView) super.findViewById(R.id.vs_tip);
        // Type 1 shows the tip text view, and for QQ it also swaps in the voice tip string; every
        // other type hides the tip view.
        if (1 == type) {
            emptyView.setVisibility(View.VISIBLE);
            if ("clean_qq".equals(fileType))
                emptyView.setText(R.string.qq_voice_tips);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // Type 3 uses the grouped adapter with 0.5dp dividers; all other types use
        // ExportListAdapter, which also receives the type.
        if (type == 3) {
            adapter = new GroupedExportAdapter(groups, presenter);
            listView.setDividerHeight(DensityUtil.dip2px(this, 0.5f));
        } else {
            adapter = new ExportListAdapter(this, type, groups, presenter);
        }
        listView.setAdapter(adapter);
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any click on delete or export also counts as seeing the tip, so the popup is
                // closed and never shown again.
                dismissExportTip();
                presenter.startCleaning();
            }
        });

        if (1 != type) {
            exportButton.setVisibility(View.VISIBLE);
            exportButton = findViewById(R.id.btn_export);
            exportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissExportTip();
                    // The space check comes first. A non-empty limit message is shown as an alert
                    // instead of starting, and stopCleaning runs only when there is space and no
                    // message.
                    if (presenter.hasEnoughSpace()) {
                        String os = presenter.getLimitMessage();
                        if (TextUtils.isEmpty(os)) {
                            presenter.stopCleaning();
                        } else {
                            showErrorAlert(os);
                        }
                    } else {
                        ToastUtil.show(getString(R.string.item_space_error));
                    }
                }
            });
        } else {
            exportButton.setVisibility(View.GONE);
        }
        // Opens the first group so that the files are visible at once. This assumes at least one
        // group exists, which the check at the top only partly ensures.
        listView.expandGroup(0);
    }

    @Override
    protected void onDestroy() {
        // Open popups and dialogs are closed here so they are not left attached to a destroyed
        // window, and the presenter is released after them.
        super.onDestroy();
        if (exportTipPopup != null && exportTipPopup.isShowing()) {
            exportTipPopup.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The tip needs the export button's position on screen, which is only valid once the
        // window is laid out and focused, so it waits for focus rather than running in onCreate.
        if (hasFocus)
        {
            showExportTip();
        }
    }

    /**
     * 展示导出文件的说明，关闭后不再展示
     */
    private void showExportTip() {
        // No tip for type 1, because the export button is hidden there. A tip that is already
        // recorded or already visible is not shown again.
        if (1 == listType)
            return;
        if (!isExportTipShown() && (exportTipPopup == null || !exportTipPopup.isShowing()))
        {
            int[] location = new int[2];
            exportButton.getLocationOnScreen(location);
            View contentView = View.inflate(AppContext.getContext(), R.layout.wechat_export_tip_layout, null);
            ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
            exportTipPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            exportTipPopup.setBackgroundDrawable(null);
            exportTipPopup.setClippingEnabled(false);
            ivClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissExportTip();
                }
            });
            // The content is measured without limits to get its natural height, so the popup can
            // be placed just above the button.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int height = contentView.getMeasuredHeight();
            if (!isFinishing()) {
                // The popup's top is the button's top minus the popup height minus 5 px. For
                // example, a button at y=1800 and a measured height of 120 put the popup at
                // y=1675; clipping is off so it may extend past the window.
                exportTipPopup.showAtLocation(exportButton, Gravity.NO_GRAVITY, location[0], location[1] - height - 5);
            }
        }
    }

    @Override
    public void showExportConfirm(final int count)
    {
        confirmDialog = new MarketDialog(this);
        confirmDialog.setContentLayout(R.layout.dialog_export)
                .setContentInflatedListener(new MarketDialog.OnContentInflatedListener() {
                    @Override
                    public void onContentInflated(View view) {
                        // The body texts are filled only when the dialog inflates its content
                        // layout; a null view leaves the layout's default texts.
                        if (view == null)
                            return;
                        TextView dialogMessage = (TextView) view.findViewById(R.id.dialog_message);
                        TextView dialogPath = (TextView) view.findViewById(R.id.dialog_path);
                        if ("clean_qq".equals(fileType)) {
                            dialogMessage.setText(Html.fromHtml(getString(R.string.qq_file_export_tips)));
                            dialogPath.setText(R.string.qq_file_export_path);
                        } else {
                            dialogMessage.setText(Html.fromHtml(getString(R.string.wechat_export_explanation)));
                            dialogPath.setText(R.string.wechat_export_path);
                        }
                    }
                })
                .setTitleText(getString(R.string.confir_export_count_file, count))
                .setDoubleButtonsRes(R.string.no_zh, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.cancel();
                    }
                }, R.string.begin_export, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before the export starts, so the export progress
                        // dialog from showExportProgress does not stack under it.
                        confirmDialog.cancel();
                        presenter.exportFiles(count);
                        if ("clean_qq".equals(fileType)) {
                            StatisticReporter.report("qqclean_export");
                        } else if ("clean_wechat".equals(fileType)) {
                            StatisticReporter.report("cleanwechat_export");
                        }
                    }
                });
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    @Override
    public void refreshItems(List<FileGroup> items)
    {
        // Only adapters that implement ListUpdater can take a new list; for any other adapter, or
        // before showData, the call does nothing.
        if(adapter != null && adapter instanceof ListUpdater)
        {
            ((ListUpdater) adapter).updateItems(items);
        }
    }

    @Override
    public void notifyDataChanged()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDeleteConfirm(final int count) {
        confirmDialog = new MarketDialog(this);
        String message = "\u6c38\u4e45\u4ece\u8bbe\u5907\u4e2d\u5220\u9664\u8fd9\u4e9b\u6587\u4ef6,\u5220\u9664\u540e\u5c06\u4e0d\u53ef\u6062\u590d";
        confirmDialog.setTitleText(getString(R.string.confir_delete_count_file, count))
                .addMessage(message)
                .setDoubleButtonsRes(R.string.no_zh, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.cancel();
                    }
                }, R.string.yes_zh, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        confirmDialog.cancel();
                        presenter.deleteSelectedFiles();
                        // The result is set right after deletion starts, so that whichever way the
                        // screen later closes, the caller gets RESULT_OK with the change flag.
                        markResultChanged();
                        AppComponent component = MarketApplicationLike.getInstance().getAppComponent();
                        // The task report is skipped when the app component is unavailable. Only
                        // WeChat also clears AppSettings2 and sets the global cleaning flag before
                        // the task runs.
                        if (component != null)
                        {
                            if ("clean_wechat".equals(fileType)) {
                                AppSettings2.clearSettings();
                                CleanState.cleaning = true;
                                component.getUserManager().executeTask(TaskType.TYPE_WECHAT_CLEAN, null);
                            } else if ("clean_qq".equals(fileType)) {
                                component.getUserManager().executeTask(TaskType.TYPE_QQ_CLEAN, null);
                            }
                        }
                    }
                });
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    private void markResultChanged()
    {
        // The launch intent is reused as the result, so its extras, such as wechat_position, come
        // back to the caller along with flag_change=true.
        Intent intent = getIntent();
        intent.putExtra("flag_change", true);
        setResult(RESULT_OK, intent);
    }

    private void initTitleBar(String title)
    {
        View backView = findViewById(R.id.ib_top_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // This screen has no right-side actions in the title bar, so that container is always
        // hidden.
        View rightContainer = super.findViewById(R.id.right_container);
        rightContainer.setVisibility(View.GONE);
    }

    private void applyMaskHeight()
    {
        // Only from KitKat on, and only when a positive status bar height is known. Otherwise the
        // layout stays as inflated and the mask stays in its default state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            final int statusBarHeight = StatusBarUtil.getStatusBarHeight();
            if (statusBarHeight <= 0)
            {
                return;
            }
            StatusBarUtil.setFullScreenLayout(this, true);
            StatusBarUtil.setStatusBarDarkMode(this, false);
            View mask = super.findViewById(R.id.mask_view);
            // The mask's parent must be a LinearLayout, or this cast fails. The mask is sized to
            // the status bar height so that the content starts below the now-transparent status
            // bar.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mask.getLayoutParams();
            layoutParams.height = statusBarHeight;
            mask.setVisibility(View.VISIBLE);
            mask.setLayoutParams(layoutParams);
        }
    }

    /**
     * 在主线程更新删除按钮的文案和可用状态，以及导出按钮的可用状态
     *
     * @param text  新文案
     * @param count 大于0时导出按钮可用
     */
    @Override
    public void updateDeleteState(final String text, final int count)
    {
        // Posted to the UI thread executor so the presenter may call this from a background
        // thread.
        bolts.Task.UI_THREAD_EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (deleteButton != null)
                {
                    deleteButton.setText(text);
                    // The button is disabled only while its text is exactly the plain delete
                    // label; any other text, such as one that includes a count, enables it.
                    deleteButton.setEnabled(!getString(R.string.file_delete).equals(text));
                    // A null presenter forces 0, so export is off; for example, count=3 with a
                    // presenter enables export, and count=0 disables it.
                    int selected = presenter == null ? 0 : count;

                    exportButton.setEnabled(selected > 0);
                }
            }
        });
    }

    @Override
    public void onDataChanged()
    {
        try
        {
            // When the count reaches zero, the screen closes; otherwise the list redraws and any
            // loading dialog is dismissed. Any exception is only printed, so the screen stays
            // open.
            if (presenter.getSelectedCount() == 0)
            {
                finish();
            }
            else
            {
                adapter.notifyDataSetChanged();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading()
    {
        // The loading dialog is created once and reused. It cannot be cancelled, so the user
        // cannot leave it during an operation.
        if (progressDialog == null) {
            progressDialog = DialogHelper.createLoadingDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void showExportProgress(boolean show, int total) {
        // Show creates a new dialog with max set to the total; hide, or an activity that is
        // finishing, dismisses it and clears the field.
        if (show && !isFinishing()) {
            exportProgressDialog = DialogHelper.createTencentProgressView(this);
            exportProgressDialog.setMessageRes(R.string.exporting);
            exportProgressDialog.setMax(total);
            exportProgressDialog.setCancelable(false);
            exportProgressDialog.setCanceledOnTouchOutside(false);
            exportProgressDialog.show();
        } else {
            if (exportProgressDialog != null && exportProgressDialog.isShowing()) {
                exportProgressDialog.dismiss();
            }
            // Clearing the field makes later updateExportProgress calls do nothing once the export
            // is over.
            exportProgressDialog = null;
        }
    }

    @Override
    public void updateExportProgress(int progress) {
        if (exportProgressDialog != null) {
            exportProgressDialog.setProgress(progress);
        }
    }

    @Override
    public void showExportResult(final Counters counters)
    {
        // Nothing is shown without counters or while the activity is finishing, so no dialog is
        // attached to a window that is going away.
        if (counters == null || isFinishing()) {
            return;
        }
        exportCompleteDialog = new MarketDialog(this);
        exportCompleteDialog.setContentLayout(R.layout.wechat_export_complete)
                .setContentInflatedListener(new MarketDialog.OnContentInflatedListener() {
                    @Override
                    public void onContentInflated(View view) {
                        if (view == null) {
                            return;
                        }
                        TextView tvSuccess = (TextView) view.findViewById(R.id.tv_current);
                        TextView tvPath = (TextView) view.findViewById(R.id.dialog_path);
                        TextView tvFailed = (TextView) view.findViewById(R.id.dialog_fail_tip);
                        TextView tvExist = (TextView) view.findViewById(R.id.dialog_exist_tip);
                        // Zero successes hide both the success line and the path. Otherwise the
                        // path is shown, but only QQ sets its text, and WeChat keeps the layout's
                        // own path text.
                        if (0 == counters.successCount) {
                            tvSuccess.setVisibility(View.GONE);
                            tvPath.setVisibility(View.GONE);
                        } else {
                            tvPath.setVisibility(View.VISIBLE);
                            if ("clean_qq".equals(fileType)) {
                                tvPath.setText(getString(R.string.qq_file_export_path));
                                tvSuccess.setText(Html.fromHtml(getString(R.string.qq_file_export_success_tips, counters.successCount)));
                            } else {
                                tvSuccess.setText(Html.fromHtml(getString(R.string.wechat_export_success_tip, counters.successCount)));
                            }
                        }

                        // Failures and skipped files that already exist each get a red line with
                        // their count, and each line is hidden when its count is zero.
                        if (0 == counters.failCount) {
                            tvFailed.setVisibility(View.GONE);
                        } else {
                            tvFailed.setVisibility(View.VISIBLE);
                            tvFailed.setTextColor(getResources().getColor(R.color.wechat_export_fail_color));
                            tvFailed.setText(getString(R.string.wechat_export_error_tip, counters.failCount));
                        }

                        if (counters.skipCount > 0)
                        {
                            tvExist.setTextColor(getResources().getColor(R.color.wechat_export_fail_color));
                            tvExist.setText(getString(R.string.wechat_export_exist_tip, counters.skipCount));
                            tvExist.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            tvExist.setVisibility(View.GONE);
                        }
                    }
                })
                .setTitleRes(R.string.alert)
                .setSingleButtonRes(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportCompleteDialog.cancel();
                // The list is redrawn after the result dialog closes so that it shows the items'
                // states after the export.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        exportCompleteDialog.show();
        if ("clean_qq".equals(fileType)) {
            StatisticReporter.report("qqclean_export_finish");
        } else if ("clean_wechat".equals(fileType)) {
            StatisticReporter.report("cleanwechat_export_finish");
        }
    }

    /**
     * Adapters implement this so refreshItems can swap in a new list of groups without a new
     * adapter being set.
     */
    public interface ListUpdater
    {
        void updateItems(List<FileGroup> items);
    }

    @Override
    public void expandFirstGroup() {
        if (listView != null) {
            // Expands group 0 and selects its first child so that the list shows the first file.
            listView.expandGroup(0);
            listView.setSelectedChild(0, 0, true);
        }
    }

    @Override
    public void closeActivity() {
        // finish is posted to the UI thread, so the presenter may request closing from any thread.
        bolts.Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public String getFileType() {
        // The action from the launching intent, which is null if the intent had none.
        return fileType;
    }

    public void showErrorAlert(String message)
    {
        if (isFinishing()) {
            return;
        }
        alertDialog = new MarketDialog(this);
        // The message is parsed as HTML, so markup in the presenter's limit message is rendered
        // rather than shown as text.
        alertDialog.setTitleRes(R.string.alert)
                .addMessage(Html.fromHtml(message))
                .setSingleButtonRes(R.string.i_know, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        alertDialog.cancel();
                    }
                });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
}
