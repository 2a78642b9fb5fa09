/*
 * Drives a screen that scans for APK files and then offers to clean them. onCreate builds a
 * presenter that refreshes and starts work. The presenter reports back through the UpdateView
 * callbacks, which update the header size, the status text, the expandable list adapter and the
 * bottom button. The button's String tag is its mode: it starts as "stop_scanning" and switches to
 * "clean" when hideUpdateLoading ends the scan. Item selection from the adapter and app install or
 * remove events from DataCenter are forwarded to the presenter. The host activity must implement
 * OnFragmentInteractionListener, which handles going back and starting the clean.
 */
package com.melrevik.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.ui.dumpclean.CleanState;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.melrevik.ui.dumpclean.widget.SGTextView;
import com.melrevik.ui.dumpclean.widget.WrapperExpandableListAdapter;
import com.melrevik.ui.gamebooking.GameBookingFragment;
import com.melrevik.ui.home.StatusBarUtil;
import com.melrevik.util.AppSettings2;
import com.rendador.ApkCleanContract;
import com.rendador.ApkCleanPresenter;
import com.rendador.EmptyStub;
import com.rendador.ScanGroup;
import com.rendador.ScanItem;
import com.rendador.SwingAnimationHelper;
import com.rendador.UpdateView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ApkManageFragment extends BaseFragment implements View.OnClickListener, DataObserver,
        ApkListAdapter.Callback, UpdateView {

    private FloatingGroupExpandableListView apkList;

    private CapsuleButton stopButton;

    private SGTextView sizeText;

    private SGTextView unitText;

    private TextView proposalText;

    private TextView introText;

    private View aniView;

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private OnFragmentInteractionListener listener;

    /**
     * Created in onCreate, so every other lifecycle method and callback that uses it relies on
     * onCreate having run first.
     */
    private ApkCleanContract presenter;

    private ApkListAdapter adapter;

    /**
     * Last byte total reported by the presenter through onDownloadUpdate or onSizeChanged; while
     * it is zero, tapping clean does nothing.
     */
    private long totalSize;

    public interface OnFragmentInteractionListener extends GameBookingFragment.BookingCallback {
        void onStartClean();
    }

    /**
     * Returns a new fragment with no arguments and touches no views.
     */
    public static ApkManageFragment resetViews() {
        ApkManageFragment fragment = new ApkManageFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before either registration below, because onDataChanged and
        // onEventMainThread call into it.
        presenter = new ApkCleanPresenter(this);
        presenter.refreshList();
        DataCenter.getInstance(AppContext.getContext()).register(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors onCreate, so no further DataCenter or EventBus events reach the
        // presenter after it cancels its pending work.
        DataCenter.getInstance(AppContext.getContext()).unregister(this);
        EventBus.getDefault().unregister(this);
        presenter.cancelPending();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apk_manage, container, false);

        initTitleBar(view);

        stopButton = (CapsuleButton) view.findViewById(R.id.btn_stop_clean);
        // onClick reads this tag to decide whether a tap stops the scan or starts the clean.
        stopButton.setTag("stop_scanning");
        stopButton.setOnClickListener(this);

        apkList = (FloatingGroupExpandableListView) view.findViewById(R.id.apk_list);

        // 添加scanning_headview
        View scanHead = inflater.inflate(R.layout.scanning_head, apkList, false);
        // Must run before any presenter callback, since it assigns sizeText, unitText,
        // proposalText and introText.
        initScanHead(scanHead);
        apkList.addHeaderView(scanHead);

        adapter = new ApkListAdapter(this);

        WrapperExpandableListAdapter wrapper = new WrapperExpandableListAdapter(adapter);
        apkList.setAdapter(wrapper);
        // Returning true consumes group taps, so users cannot collapse or expand groups;
        // showEmptyUpdates expands them instead.
        apkList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Consuming every touch blocks scrolling and taps while the scan runs; hideUpdateLoading
        // removes this listener.
        apkList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Started only after the header and adapter are wired, because scan results arrive through
        // callbacks that use them.
        presenter.startScan();

        AppSettings2.recordApkManagerShown();

        return view;
    }

    private void initTitleBar(View view) {
        if (view == null) {
            return;
        }
        view.findViewById(R.id.right_container).setVisibility(View.GONE);
        TextView mTitle = (TextView) view.findViewById(R.id.tv_title);
        mTitle.setText(R.string.apk_manager);
        view.findViewById(R.id.ib_top_back).setOnClickListener(this);
        mTitle.setOnClickListener(this);

        aniView = view.findViewById(R.id.ani_view);

        // statusbar高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusbarHeight = StatusBarUtil.getStatusBarHeight();
            View maskView = view.findViewById(R.id.mask_view);
            RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) maskView
                    .getLayoutParams();
            params.height = statusbarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(params);
            ViewGroup.LayoutParams aniParams = aniView.getLayoutParams();
            aniParams.height += statusbarHeight;
            aniView.setLayoutParams(aniParams);
        }
    }

    private void initScanHead(View view) {
        if (view == null) {
            return;
        }
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
        iconView.setImageResource(R.drawable.apk_icon);
        sizeText = (SGTextView) view.findViewById(R.id.tv_size);
        unitText = (SGTextView) view.findViewById(R.id.tv_unit);
        proposalText = (TextView) view.findViewById(R.id.tv_proposal_clean);
        introText = (TextView) view.findViewById(R.id.clean_introduction);
    }

    /**
     * Both overloads apply the same check, so the assignment simply repeats if both run. A host
     * that lacks the interface fails fast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Halts scanning every time the fragment stops, so leaving the screen ends the scan.
        presenter.stopScan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
            case R.id.ib_top_back:
                listener.onBack();
                break;
            case R.id.btn_stop_clean:
                Object tag = v.getTag();
                if (tag instanceof String) {
                    String flag = (String) tag;
                    // Cleans only once the scan has finished and found something. For example, a
                    // scan that ends with totalSize 0 leaves the tap with no effect.
                    if ("clean".equals(flag) && totalSize != 0) {
                        // Set before the host is told to start cleaning.
                        CleanState.isCleaning = true;
                        AppSettings2.recordApkClean();
                        showUpdateLoading();
                        presenter.recordStat("cleanapp_cleanall");
                    } else if ("stop_scanning".equals(flag)) {
                        presenter.stopScan();
                        presenter.recordStat("cleanapp_scan_stop");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showUpdates(List<ScanGroup> updates) {
        FragmentActivity activity = getActivity();
        // The animation needs a live activity and an inflated header; the data is replaced either
        // way.
        if (activity != null && aniView != null) {
            SwingAnimationHelper.startSwing(activity, aniView);
        }
        adapter.setData(updates);
    }

    @Override
    public void onDownloadUpdate(long size, long totalSize) {
        // This guard also protects onDownloadProgress, which has no guard of its own.
        if (!isAdded()) {
            return;
        }
        onDownloadProgress(size);
        // Stored so that hideUpdateLoading can put the final total on the clean button.
        this.totalSize = totalSize;
    }

    @Override
    public void onDownloadProgress(long size) {
        // Splits the formatted size into a number part at index 0 and a unit part at index 1,
        // which fill the two header text views.
        String[] sizes = SizeFormatter.formatSizeParts(size);
        sizeText.setText(sizes[0]);
        unitText.setText(sizes[1]);
    }

    @Override
    public void onSizeChanged(long size) {
        // Keeps the stored total in step with the amount shown in the button label.
        totalSize = size;
        String formatSize = SizeFormatter.formatSize(size);
        String cleanText = getString(R.string.clean_all_apk_files, formatSize);
        stopButton.setText(cleanText);
    }

    @Override
    public void showMessage(@NonNull String message) {
        if (!isAdded()) {
            return;
        }
        // Prefixes the scanning label to the presenter's message.
        String displayText = getString(R.string.scanning) + message;
        introText.setText(displayText);
    }

    @Override
    public void showEmptyUpdates() {
        if (!isAdded()) {
            return;
        }
        int groupCount = adapter.getGroupCount();
        // Needed because group taps are consumed, so expanding every collapsed group here is the
        // only way its items become visible.
        for (int i = 0; i < groupCount; i++) {
            if (!apkList.isGroupExpanded(i)) {
                apkList.expandGroup(i);
            }
        }
    }

    @Override
    public void showUpdateError() {
        // The adapter is created in onCreateView, so a callback that arrives before then is
        // dropped.
        if (!isAdded() || adapter == null) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideUpdateLoading() {
        if (!isAdded()) {
            return;
        }
        // Ends the scan: stops the animation and shows the result text.
        aniView.clearAnimation();
        aniView.setVisibility(View.GONE);
        proposalText.setVisibility(View.VISIBLE);
        introText.setGravity(Gravity.CENTER);
        introText.setText(getString(R.string.scan_result_tips));
        stopButton.setStyle(102);
        String cleanText = getString(R.string.clean_all_apk_files, SizeFormatter.formatSize(totalSize));
        stopButton.setText(cleanText);
        // From here on, onClick treats the button as clean-all, and the removed touch blocker lets
        // the list scroll and take taps.
        stopButton.setTag("clean");
        adapter.onScanFinished();
        apkList.setOnTouchListener(null);
    }

    @Override
    public void showUpdateLoading() {
        // Only forwards to the host; it does nothing once the fragment is detached.
        if (listener != null) {
            listener.onStartClean();
        }
    }

    @Override
    public void showIgnored(@NonNull List<ScanGroup> items) {
        if (!isAdded()) {
            return;
        }
        // Replaces the list data, then expands all groups, since users cannot expand them by
        // tapping.
        adapter.setData(items);
        showEmptyUpdates();
    }

    @Override
    public void onDataChanged(DataEvent event, Object data) {
        if (!isAdded()) {
            return;
        }
        // Only Pair data whose first element is "pref.app.remove" or "pref.app.install" is acted
        // on, and its second element goes to the presenter. A Pair whose first element is not a
        // String throws at the cast.
        if (data instanceof Pair<?, ?>) {
            Pair appEvent = (Pair) data;
            if (((String) appEvent.first).equals("pref.app.remove")) {
                presenter.onAppUninstalled((String) appEvent.second);
            } else if (((String) appEvent.first).equals("pref.app.install")) {
                presenter.onAppInstalled((String) appEvent.second);
            }
        }
    }

    @Override
    public void selectItem(int groupPos) {
        // Selection state lives in the presenter, so the adapter's callbacks go straight to it.
        presenter.setGroupChecked(groupPos);
    }

    @Override
    public void addApk(@NonNull ScanItem item) {
        presenter.onItemChecked(item);
    }

    @Override
    public void removeApk(@NonNull ScanItem item) {
        presenter.onItemRemoved(item);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, so the
     * presenter is reached from the UI thread.
     */
    public void onEventMainThread(EmptyStub stub) {
        presenter.onScanBack();
    }
}
