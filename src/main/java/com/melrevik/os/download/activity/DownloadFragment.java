/*
 * Shows the download list as a ListView with an accessibility tip header, an empty-state header
 * and a guess footer, and leaves data loading to a DownloadListPresenter. The presenter calls back
 * through the AppListCallback methods to refresh the adapter, empty view, tip and loading dialog.
 * initData reads presenter and listView, which are set in onCreateView, so it relies on
 * onCreateView having run first. Scroll-idle and layout events drive a two-pass exposure report
 * that sends each section's show event at most once per fragment instance. Deletions go through a
 * confirm dialog that removes the stored record and then the tasks.
 */
package com.melrevik.os.download.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.util.statistic.ClickEvent;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadItem;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.os.download.view.AppListCallback;
import com.melrevik.ui.widget.DialogHelper;
import com.melrevik.ui.widget.MarketDialog;
import com.melrevik.util.AccessibilityUtils;
import com.melrevik.util.ActivityUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ListTouchListener;
import com.melrevik.util.ViewUtils3;
import com.rendador.AppSection;
import com.rendador.BackgroundExecutor;
import com.rendador.BooleanListener;
import com.rendador.DownloadListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AppListCallback so the presenter can push list updates here, and
 * AccessibilityUtils.Callback2 so the auto-install prompt can report back through
 * onAutoInstallCanceled and onAutoInstallOpened.
 */
public class DownloadFragment extends BaseFragment implements AppListCallback,
        AccessibilityUtils.Callback2 {
    private static final String TAG = "DownloadFragment";
    private ListView listView;
    private LinearLayout emptyLayout;
    private RelativeLayout accessibilityTipLayout;
    private Dialog progressDialog;
    /**
     * Computed once in addAccessibilityTip from the stored close time; updateAccessibilityTip only
     * shows the tip while this is true.
     */
    private boolean showAccessibilityTip;
    /**
     * Set once the matching section's show event has been sent; when both this and freshShown are
     * true, reportExposure returns at once.
     */
    private boolean jxhDetailShown;
    private boolean freshShown;

    private DownloadListAdapter adapter;

    private DownloadManager2 downloadManager;

    private DownloadListPresenter presenter;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter null check covers a call that arrives before onCreateView has created it.
        if (!hidden && presenter != null) {
            presenter.reorderPinnedItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        downloadManager = DownloadManager2.from(AppContext.getContext());
        presenter = new DownloadListPresenter();
        // The view is attached before reload and loadAppList so that their callbacks reach this
        // fragment.
        presenter.setView(this);

        View view = inflater.inflate(R.layout.downloadfragmentlay1, container, false);
        // bindViews must come first because the tip, empty header and footer are only added when
        // listView is set. They are added here, before initData sets the adapter, giving two
        // headers: the tip, then the empty layout.
        bindViews(view);
        addAccessibilityTip();
        addGuessFooter();
        presenter.reload();
        presenter.loadAppList();
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        adapter = new DownloadListAdapter(getActivity());
        adapter.setActionClickListener(actionClickListener);
        adapter.setDeleteClickListener(deleteClickListener);
        adapter.setStatClickListener(statClickListener);
        adapter.setCounts(presenter.getRunningCount(), presenter.getPendingCount(), presenter.getVisibleCount(), presenter.getSelectableCount());
        adapter.setEditState(presenter.isEditMode(), presenter.getHiddenCount());
        // A new ArrayList so the adapter holds its own list rather than the presenter's.
        adapter.setDownloadItems(new ArrayList<>(presenter.getDisplayList()));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    reportExposure(0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // This listener fires on every layout pass and is never removed; repeated calls are held
        // back by pendingExposure and the shown flags.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                reportExposure(0);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() includes the header views, so position maps directly. Header
                // rows give null here and are skipped, and the event is always consumed.
                Object o = parent.getAdapter().getItem(position);
                if (getActivity() == null || o == null) {
                    return true;
                }
                if (!(o instanceof DownloadTask)) {
                    return true;
                }
                DownloadTask task = (DownloadTask) o;
                showDeleteDialog(task);
                return true;
            }
        });
    }

    /**
     * Keyed by section type; true while a delayed check for that type is queued, so repeated
     * scroll and layout events post only one.
     */
    private SparseArrayCompat<Boolean> pendingExposure = new SparseArrayCompat<Boolean>();

    /**
     * Reports the exposure of visible app sections. With 0 a delayed check is scheduled
     * per section type; with a section type the matching section is reported once.
     */
    private void reportExposure(final int sectionType) {
        if (listView == null || adapter == null) return;
        if (freshShown && jxhDetailShown) return;
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        int header = listView.getHeaderViewsCount();
        // Positions count the two headers. For example first=0, last=5, header=2 gives adapter
        // items 0 to 3 for i=2..5.
        for (int i = first; i <= last; i++) {
            if (i < header) {
                continue;
            }
            try {
                // Positions past the adapter items belong to the footer, so the scan ends.
                if (i >= header + adapter.getCount()) {
                    return;
                } else {
                    Object temp = adapter.getItem(i - header);
                    if (!(temp instanceof AppSection)) {
                        continue;
                    }
                    final AppSection entity = (AppSection) temp;
                    if ((entity.sectionType == 1 && freshShown)
                            || (entity.sectionType == 2 && jxhDetailShown)){
                        continue;
                    }
                    // Child indices are relative to the first visible row, hence i - first.
                    View appsView = listView.getChildAt(i - first);
                    if (appsView == null) {
                        continue;
                    }
                    View appsContainer = appsView.findViewById(R.id.guess_you_like_template_4apps_container);
                    if (!ViewUtils3.isVisibleOnScreen(appsContainer)) {
                        continue;
                    }
                    // In the delayed pass the first on-screen section ends the scan, and the event
                    // is sent only if that section's type matches the requested one.
                    if (sectionType == 1) {
                        if (entity.sectionType == 1) {
                            StatisticReporter.onEvent("dcenter_fresh_show");
                            freshShown = true;
                        }
                        return;
                    } else if(sectionType == 2) {
                        if (entity.sectionType == 2) {
                            StatisticReporter.onEvent("dcenter_jxh_detail_show");
                            jxhDetailShown = true;
                        }
                        return;
                    }
                    // Reached only when sectionType is 0 (or any other value); skips types that
                    // already have a check queued.
                    if (pendingExposure.get(entity.sectionType, Boolean.FALSE)) {
                        continue;
                    }
                    pendingExposure.put(entity.sectionType, true);
                    // After 300 ms the section is checked again with its own type, so it only
                    // counts if it is still on screen. The pending flag is then cleared so later
                    // scrolls can queue again.
                    BackgroundExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportExposure(entity.sectionType);
                            pendingExposure.put(entity.sectionType, false);
                        }
                    }, 300);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sorts pinned items and rechecks the tip, since accessibility settings may have
        // changed while the page was away.
        presenter.reorderPinnedItems();
        updateAccessibilityTip();
    }

    private boolean hasTasks() {
        return presenter.hasAnyItems();
    }

    private boolean tipDismissed = false;

    private void addGuessFooter() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_guessulikes_bottom, null);
        if (listView != null) {
            listView.addFooterView(view);
        }
    }

    private void addAccessibilityTip() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_accessilibity_tip, null);

        accessibilityTipLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        TextView tvOpen = (TextView) view.findViewById(R.id.open_btn);
        ImageView ivClose = (ImageView) view.findViewById(R.id.close_tip);
        // Opens the accessibility settings so the user can turn on automatic install.
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessibilityUtils.openSettings(getActivity());
                StatisticReporter.onEvent("dcenter_autoinstall_open");
            }
        });
        // Hides the tip, stores the close time that the week rule reads, and sets tipDismissed so
        // updateAccessibilityTip will not show it again in this instance.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    accessibilityTipLayout.setVisibility(View.GONE);
                }
                StatisticReporter.onEvent("dcenter_autoinstall_close");
                AppSettings2.setTipClosedTime(System.currentTimeMillis());
                tipDismissed = true;
            }
        });
        if (listView != null) {
            listView.addHeaderView(view);
        }
        // the tip comes back one week after it was closed
        showAccessibilityTip = System.currentTimeMillis() - AppSettings2.getTipClosedTime() > 604800000L;
        updateAccessibilityTip();
        // Called after the tip header is added so the empty layout sits below it in the list.
        addEmptyHeader();
    }

    private void addEmptyHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.downloadfragment_empty_layout, null);
        // This empty layout lives in a list header, and updateEmptyView shows or hides it from
        // presenter.hasDisplayItems.
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        if (listView != null) {
            listView.addHeaderView(view);
        }
        updateEmptyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Lets the presenter remove its authority tip when the fragment is destroyed.
            presenter.hideAuthorityTip();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        listView = (ListView) view.findViewById(R.id.expandlistview);
        // Every touch on the list is handed to a ListTouchListener built for this list.
        ListTouchListener listViewTouchListener = new ListTouchListener(listView);
        listView.setOnTouchListener(listViewTouchListener);
        LinearLayout emptyView = (LinearLayout) view.findViewById(R.id.emptylay);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onDownloadListChanged(List<DownloadItem> items) {
        // The presenter may call back before initData has created the adapter or after the
        // fragment is detached; both cases are ignored.
        if (!isAdded()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        adapter.setCounts(presenter.getRunningCount(), presenter.getPendingCount(),
                presenter.getVisibleCount(), presenter.getSelectableCount());
        adapter.setEditState(presenter.isEditMode(), presenter.getHiddenCount());
        // Counts and edit state are pushed before the items, in the same order as initData.
        adapter.setDownloadItems(new ArrayList<>(items));
    }

    @Override
    public void updateAccessibilityTip() {
        if (tipDismissed || accessibilityTipLayout == null) {
            return;
        }
        // The tip is shown only when the stored close time is over a week old,
        // AccessibilityUtils.shouldShowTip allows it for this page's key, and the presenter
        // reports at least one task. A dismissed tip stays hidden regardless.
        if (AccessibilityUtils.shouldShowTip("downloadpage_key")
                && hasTasks() && showAccessibilityTip) {
            accessibilityTipLayout.setVisibility(View.VISIBLE);
        } else {
            accessibilityTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateEmptyView() {
        if (emptyLayout == null) {
            return;
        }
        if (presenter.hasDisplayItems()) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyListChanged() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRecommendAppsLoaded(final List<App> apps) {
        if (!isAdded()) {
            return;
        }
        if (listView == null || adapter == null || apps == null) {
            return;
        }
        // Recommended apps can change what counts as display content, so the empty view is
        // refreshed afterwards.
        adapter.setRecommendApps(apps);
        updateEmptyView();
    }

    @Override
    public void onGuessAppsLoaded(List<ListAppEntity> apps) {
        if (!isAdded()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        adapter.setGuessApps(apps);
    }

    @Override
    public void showLoadingDialog() {
        FragmentActivity activity = super.getActivity();
        // A non-null progressDialog means one is already shown, which prevents stacked dialogs.
        // dismissLoadingDialog resets the field so the next call creates a new one.
        if (progressDialog != null || ActivityUtils.isInvalid(activity) || !isAdded()) {
            return;
        }
        progressDialog = DialogHelper.createLoadingDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        // A dialog that is already closed is neither dismissed nor cleared here, so
        // showLoadingDialog keeps skipping until the field is reset.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Toggles edit mode. The tag keyed by the view's id holds the statistics ClickEvent, separate
     * from the view's plain tag.
     */
    private View.OnClickListener statClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.toggleEditMode();
            reportClick(view.getTag(view.getId()));
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The plain tag of a delete button holds its DownloadTask.
            final DownloadTask task = (DownloadTask) view.getTag();
            if (task == null) {
                return;
            }
            showDeleteDialog(task);
        }
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An Integer tag of 0 starts downloading everything, and any other Integer opens the
            // presenter's clear-history dialog.
            Object tag = view.getTag();
            if (!(tag instanceof Integer)) {
                return;
            }
            if (tag.equals(0)) {
                // If a prompt is needed and has not been skipped for this key, the prompt dialog
                // is shown instead. Its callbacks both end in downloadAll.
                if (AccessibilityUtils.needsPrompt()) {
                    if (AccessibilityUtils.isPromptSkipped("download_all")) {
                        downloadAll();
                    } else {
                        AccessibilityUtils.showPromptDialog(getActivity(), DownloadFragment.this);
                    }
                } else {
                    downloadAll();
                }
            } else {
                presenter.showClearHistoryDialog(getActivity());
            }
            reportClick(view.getTag(view.getId()));
        }
    };

    private void reportClick(Object tag) {
        // Only ClickEvent tags are reported; any other tag is ignored.
        if (tag != null && (tag instanceof ClickEvent)) {
            StatisticReporter.onClickEvent((ClickEvent) tag);
        }
    }

    private String pendingKey = null;

    private void downloadAll() {
        // The event is sent before the activity check, so it is counted even when the download
        // cannot start.
        StatisticReporter.onEvent("dcenter_downloadall");
        FragmentActivity activity = getActivity();
        if (ActivityUtils.isInvalid(activity) || !isAdded()) {
            return;
        }
        // The BooleanListener passes the auto-install choice made during the bulk start on to
        // setAutoInstall.
        DownloadManager2.getInstance().startDownloadAll(activity, new BooleanListener() {
            @Override
            public void onToggle(boolean enable) {
                setAutoInstall(enable);
            }
        });
    }

    private void showDeleteDialog(final DownloadTask task) {
        if (task == null || ActivityUtils.isInvalid(getActivity())) {
            return;
        }
        // A one-element array so the anonymous listeners can share the checkbox, which is only
        // found once the content is inflated.
        final CheckBox[] checkBoxes = new CheckBox[1];
        final MarketDialog dialog = new MarketDialog(getActivity());
        dialog.setContentLayout(R.layout.dialog_filedelete2)
                .setTitleRes(R.string.dialog_filedelete_title)
                .setContentInflatedListener(new MarketDialog.OnContentInflatedListener() {
                    @Override
                    public void onContentInflated(View view) {
                        if (view == null) {
                            return;
                        }
                        checkBoxes[0] = (CheckBox) view.findViewById(R.id.dialogcheckbox);
                        TextView tvMessage = (TextView) view.findViewById(R.id.dialog_message);
                        tvMessage.setText(R.string.dialog_filedelete_confirm);
                        // For tasks in history or finished, the checkbox offers deleting the local
                        // file and the message changes to deleting the record. Other tasks keep
                        // the layout's default checkbox state.
                        if (presenter.isInHistory(task) || presenter.isInFinished(task)) {
                            checkBoxes[0].setText(R.string.dialog_filedelete_local);
                            checkBoxes[0].setVisibility(View.VISIBLE);
                            tvMessage.setText(R.string.dialog_delete_record);
                        }
                    }
                })
                .setDoubleButtonsRes(R.string.no_zh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }, R.string.yes_zh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // The stored record is removed before the task. The checkbox state decides
                        // the first argument to deleteTasks, and it relies on the content having
                        // been inflated before this button is pressed.
                        AppSettings2.removeDownloadRecord(getActivity(), task.recordKey);
                        boolean checked = checkBoxes[0].isChecked();
                        downloadManager.deleteTasks(checked, new long[]{task.id});
                    }
                });
        // The dialog is built either way but only shown while the fragment is attached.
        if (super.isAdded()) {
            dialog.show();
        }
    }

    private void setAutoInstall(final boolean enable) {
        // View.post queues the presenter call on the UI thread, and it runs after the current
        // callback returns.
        listView.post(new Runnable() {
            public void run() {
                presenter.applyBulkSetting(enable);
            }
        });
    }

    @Override
    public void onAutoInstallCanceled() {
        downloadAll();
        StatisticReporter.onEvent("dcenter_downloadall_autoinstall_cancel");
    }

    @Override
    public void onAutoInstallOpened() {
        downloadAll();
        StatisticReporter.onEvent("dcenter_downloadall_autoinstall_open");
    }
}
