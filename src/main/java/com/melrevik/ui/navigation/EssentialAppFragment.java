/*
 * Shows up to twelve essential apps that are not yet installed in a grid, with the first few
 * preselected. The user can toggle them and start downloads. initData calls loadApps, which builds
 * appList and the running count and size, then attaches the adapter only after the grid's first
 * layout. Grid clicks keep the totals and labels in step, and CountHolder events from EventBus
 * switch between the Wi-Fi and non-Wi-Fi panels. Each button ends by posting a disabled
 * IntentHolder, and so does an empty app list. The fragment is registered on EventBus from
 * onCreate until onDestroy.
 */
package com.melrevik.ui.navigation;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadPolicy;
import com.melrevik.ui.mustappdialog.MustAppAdapter;
import com.rendador.AppItem;
import com.rendador.BadgeDrawable;
import com.rendador.CountHolder;
import com.rendador.IntentHolder;
import com.rendador.PackageFilter;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EssentialAppFragment extends BaseFragment implements View.OnClickListener, MustAppAdapter.OnSelectionChangeListener {
    public static final String CLASS_NAME = EssentialAppFragment.class.getName();
    private TextView wifiStatusText;
    private ImageView wifiStatusIcon;
    private TextView installAllButton;
    private TextView downloadAllButton;
    private TextView wifiDownloadButton;
    private LinearLayout wifiTitle;
    private LinearLayout nonWifiTitle;
    private GridView appGrid;
    private TextView selectedSizeText;
    private ImageView imageTitle;

    /**
     * Stays null until loadApps finds apps. Its indexes match the grid positions used by the click
     * listener.
     */
    private List<AppItem> appList;
    private MustAppAdapter appAdapter;
    /**
     * Both totals are updated step by step on each toggle, never recomputed. selectedSize is in
     * MB, meaning bytes divided by 1048576.
     */
    private int selectedCount = 0;
    private float selectedSize = 0f;
    private DecimalFormat sizeFormat = new DecimalFormat("0.00");
    /**
     * Stays -1 until the grid's first global layout, then becomes a third of the grid's height.
     */
    private int itemHeight = -1;

    /**
     * Returns a fresh instance with no arguments, so loadApps uses the default of 8 preselected
     * apps.
     */
    public static EssentialAppFragment resetViews(){
        return new EssentialAppFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_must_have_app, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // loadApps needs the views from initViews, since it reads appGrid and selectedSizeText, so
        // onCreateView must run first.
        super.initData(savedInstanceState);
        loadApps();
        showBanner();
    }

    private void initViews(View view) {
    // A null root returns early and leaves every view field null. Only some later methods check
    // for this.
    if(view == null) return;
        TextView skip = (TextView) view.findViewById(R.id.skip);
        wifiStatusIcon = (ImageView) view.findViewById(R.id.iv_wifi_status);
        wifiStatusText = (TextView) view.findViewById(R.id.tv_wifi_status);
        installAllButton = (TextView) view.findViewById(R.id.install_all);
        downloadAllButton = (TextView) view.findViewById(R.id.download_all);
        wifiDownloadButton = (TextView) view.findViewById(R.id.wifi_download);
        wifiTitle = (LinearLayout) view.findViewById(R.id.title01);
        nonWifiTitle = (LinearLayout) view.findViewById(R.id.title02);
        appGrid = (GridView) view.findViewById(R.id.app_grid);
        selectedSizeText = (TextView) view.findViewById(R.id.selected_size);
        imageTitle = (ImageView) view.findViewById(R.id.image_title);

        skip.setOnClickListener(this);
        installAllButton.setOnClickListener(this);
        downloadAllButton.setOnClickListener(this);
        wifiDownloadButton.setOnClickListener(this);

        appAdapter = new MustAppAdapter(getActivity());
        appAdapter.setLayoutId(R.layout.item_must_have_app);
        appAdapter.setOnSelectionChangeListener(this);

        BadgeDrawable.apply(installAllButton, BadgeDrawable.primary());
        BadgeDrawable.apply(downloadAllButton, BadgeDrawable.secondary());
        BadgeDrawable.apply(wifiDownloadButton, BadgeDrawable.primary());

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks once the fragment is detached, because the label updates below
                // call getString.
                if (!isAdded()) {
                    return;
                }
                AppItem item = appList.get(position);
                App app = item.getApp();
                // For example, 52428800 bytes gives 50.0 MB.
                float size = (float) (app.getFileSize() / 1048576d);
                // The totals change according to the state before the toggle below. A selected
                // item subtracts its size and an unselected item adds it.
                if (item.isSelected()) {
                    selectedSize -= size;
                    selectedCount--;
                } else {
                    selectedSize += size;
                    selectedCount++;
                }
                appList.get(position).setSelected(!appList.get(position).isSelected());
                appAdapter.notifyDataSetChanged();
                refreshInstallButton();
                refreshDownloadButtons();
                // Chooses the label format from the panel currently visible, the same choice
                // updateWifiState makes.
                if (nonWifiTitle.getVisibility() == View.VISIBLE) {
                    selectedSizeText.setText(Html.fromHtml(getString(R.string.list_selected_size_2, selectedCount)));
                    wifiStatusText.setText(Html.fromHtml(getString(R.string.must_dialog_wifi_disconn, getTotalSizeText())));
                } else {
                    selectedSizeText.setText(Html.fromHtml(getString(R.string.list_selected_size_1, selectedCount, getTotalSizeText())));
                }
            }
        });
    }

    private void loadApps() {
        DataCenter dataCenter = DataCenter.getInstance(AppContext.getContext());
        List<App> apps = dataCenter.getEssentialApps();
        // With nothing to show, it posts a disabled IntentHolder, as skip does, and hides the
        // whole view.
        if (apps == null || apps.isEmpty()) {
            IntentHolder holder = new IntentHolder();
            holder.intent = new Intent();
            holder.enabled = false;
            EventBus.getDefault().post(holder);
            View fragmentView = getView();
            if(fragmentView != null){
                fragmentView.setVisibility(View.GONE);
            }
            return;
        }

        // The number of apps to preselect defaults to 8, or comes from the "key_checked_number"
        // argument.
        int checkedNumber = 8;
        Bundle bundle = getArguments();
        if (bundle != null) {
            checkedNumber = bundle.getInt("key_checked_number", 8);
        }
        appList = new ArrayList<>();
        // Skips null apps, installed packages and apps whose minSDK is above the device's SDK. The
        // cap of 12 is checked only after these filters. For example, with 15 eligible apps and
        // checkedNumber 8, 12 are shown and the first 8 are selected.
        for (App app : apps) {
            if (app == null) {
                continue;
            }
            if (PackageFilter.isPackageInstalled(app.packageName)) {
                continue;
            }
            if (app.minSDK > Build.VERSION.SDK_INT) {
                continue;
            }
            if (appList.size() >= 12) {
                break;
            }
            float size = (float) (app.getFileSize() / 1048576d);
            if (appList.size() < checkedNumber) {
                selectedSize += size;
                selectedCount++;
                appList.add(new AppItem(app, true));
            } else {
                appList.add(new AppItem(app, false));
            }
        }
        apps.clear();
        // The adapter is attached only on the first layout, once the grid height is known, so
        // getItemHeight returns a measured value instead of -1. The listener then removes itself,
        // using the older method name before Jelly Bean.
        ViewTreeObserver vto = appGrid.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    itemHeight = appGrid.getHeight() / 3;
                    appAdapter.setData(appList);
                    appGrid.setAdapter(appAdapter);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        appGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        appGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        // Unlike getTotalSizeText, this first label formats the size directly, so an empty
        // selection shows "0.00" here rather than "0".
        selectedSizeText.setText(Html.fromHtml(getString(R.string.list_selected_size_1, selectedCount, sizeFormat.format(selectedSize))));
    }

    @Override
    public void onClick(View view) {
        // skip only posts the disabled IntentHolder. Each download button calls downloadSelected
        // with its own flags, then reports a statistic event.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.skip: {
                IntentHolder holder = new IntentHolder();
                holder.intent = new Intent();
                holder.enabled = false;
                EventBus.getDefault().post(holder);
                StatisticReporter.onEvent("zjbb_close");
                break;
            }
            case R.id.install_all: {
                downloadSelected(false, true);
                StatisticReporter.onEvent("zjbb_wifi_install");
                break;
            }
            case R.id.download_all: {
                downloadSelected(false, false);
                StatisticReporter.onEvent("zjbb_nowifi_install");
                break;
            }
            case R.id.wifi_download: {
                downloadSelected(true, false);
                StatisticReporter.onEvent("zjbb_nowifi_wifi_install");
                break;
            }
            default:
                break;
        }
    }

    /**
     * If interceptDownload returns true, it returns without posting anything. Otherwise each
     * selected, non-null app is given type 65 and downloaded one at a time. The disabled
     * IntentHolder is then posted even when appList is null.
     */
    private void downloadSelected(boolean smart, boolean immediately) {
        if (null != appList) {
            if (DownloadPolicy.getInstance().interceptDownload(appList)) return;
            DownloadManager2 downloadManager = DownloadManager2.getInstance(AppContext.getContext());
            for (AppItem item : appList) {
                if (item.isSelected()) {
                    App app = item.getApp();
                    if (app != null) {
                        downloadManager.setDownloadType(app, 65);
                        downloadManager.download(smart, immediately, new App[]{app});
                    }
                }
            }
        }
        IntentHolder holder = new IntentHolder();
        holder.intent = new Intent();
        holder.enabled = false;
        EventBus.getDefault().post(holder);
    }

    /**
     * Switches between the Wi-Fi and non-Wi-Fi panels and their labels. It refreshes only the
     * buttons that belong to the panel being shown.
     */
    private void updateWifiState(boolean connected) {
        if (connected) {
            selectedSizeText.setText(Html.fromHtml(getString(R.string.list_selected_size_1, selectedCount, getTotalSizeText())));
            wifiStatusText.setText(getString(R.string.must_dialog_wifi_conn));
            wifiStatusIcon.setImageResource(R.drawable.wifi_conn);
            wifiTitle.setVisibility(View.VISIBLE);
            nonWifiTitle.setVisibility(View.GONE);
            refreshInstallButton();
        } else {
            selectedSizeText.setText(Html.fromHtml(getString(R.string.list_selected_size_2, selectedCount)));
            wifiStatusText.setText(Html.fromHtml(getString(R.string.must_dialog_wifi_disconn, getTotalSizeText())));
            wifiStatusIcon.setImageResource(R.drawable.wifi_disconn);
            wifiTitle.setVisibility(View.GONE);
            nonWifiTitle.setVisibility(View.VISIBLE);
            refreshDownloadButtons();
        }
    }

    /**
     * A count of exactly 1 means connected; any other count means disconnected.
     */
    public void onEventMainThread(CountHolder holder) {
        if (holder.count == 1) {
            updateWifiState(true);
        } else {
            updateWifiState(false);
        }
    }

    private String getTotalSizeText() {
        // Sizes at or below 0.004 show as "0". This covers tiny float leftovers after adding and
        // subtracting the same sizes, which would otherwise format as "0.00".
        return selectedSize <= 0.004f ? "0" : sizeFormat.format(selectedSize);
    }

    private void refreshInstallButton() {
        // Changes the enabled state only while the button is visible, so it does nothing while the
        // Wi-Fi panel is hidden.
        if (installAllButton != null && installAllButton.getVisibility() == View.VISIBLE) {
            installAllButton.setEnabled(selectedCount > 0);
        }
    }

    private void refreshDownloadButtons() {
    if(nonWifiTitle == null) return;
        // Only the non-Wi-Fi panel's buttons are touched. With no selection, both are disabled and
        // the download text switches to the other color.
        if (nonWifiTitle.getVisibility() == View.VISIBLE) {
            downloadAllButton.setEnabled(selectedCount > 0);
            wifiDownloadButton.setEnabled(selectedCount > 0);
            if (selectedCount > 0) {
                downloadAllButton.setTextColor(BadgeDrawable.getColor(R.color.diaglog_text_color));
            } else {
                downloadAllButton.setTextColor(BadgeDrawable.getColor(R.color.hot_union_installed));
            }
        }
    }

    @Override
    public int getItemHeight() {
        // Returns -1 until the grid's first layout has run.
        return itemHeight;
    }

    private void showBanner() {
        // Returns early if initViews never ran, leaving imageTitle null.
        if (imageTitle == null) return;
        imageTitle.setBackgroundResource(R.drawable.dialog_necessary_banner);
    }

}
