/*
 * Shows an app list selected by the type_buffer argument, with pages from a GameListLoader built
 * on the inherited clickConfig. The "az_xpyx_hot" type replaces the base binder with one that
 * shows online time, and every other type uses the base binder setup. applyClickEventArgs compares
 * typeBuffer with string resources to choose statistics prefixes. The header is an interval view
 * with its background removed.
 */
package com.melrevik.ui.home.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.ui.common.applist.AppListFragment2;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder;
import com.rendador.GameListLoader;
import com.rendador.PagedListPresenter;

public class WonderListFragment extends AppListFragment2 {

    private String typeBuffer;

    @Override
    protected PagedListPresenter createPresenter() {
        return createPresenter4();
    }

    public static WonderListFragment newInstance(String typeBuffer) {
        WonderListFragment wonderListFragment = new WonderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type_buffer", typeBuffer);
        wonderListFragment.setArguments(bundle);
        return wonderListFragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        // typeBuffer is assigned before the base setup runs.
        typeBuffer = getArguments().getString("type_buffer");
        super.initView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initAppBinder() {
        // For the hot list, the viewBinder field is replaced and configured through
        // setupViewBinder instead of calling the base method, so only this App binder is
        // registered for this type.
        if ("az_xpyx_hot".equals(this.typeBuffer)) {
            viewBinder = new AppListViewBinder<>();
            setupViewBinder(viewBinder);
            viewBinder.setShowOnlineTime(true);
            adapter.register(App.class, viewBinder);
        } else {
            super.initAppBinder();
        }
    }

    protected GameListLoader createPresenter4() {
        return new GameListLoader(clickConfig, this);
    }

    @Override
    public void applyClickEventArgs(HomeCallback args) {
        super.applyClickEventArgs(args);
        if (args == null) {
            return;
        }
        args.listType = this.typeBuffer;
        // listType is always copied from typeBuffer. The install-necessary type also sets
        // isInstallNecessary, the must-play game and girls' software types only change the
        // prefixes, and any unmatched type keeps what the base method set.
        if (AppContext.AppContext().getString(R.string.type_install_necessary).equals(this.typeBuffer)) {
            args.isInstallNecessary = true;
            args.clickEventPrefix = "bibei_list_click_";
            args.downloadEventPrefix = "bibei_list_download_";
        } else if (AppContext.AppContext().getString(R.string.type_game_bw).equals(this.typeBuffer)) {
            args.clickEventPrefix = "game_biwan_list_click_";
            args.downloadEventPrefix = "game_biwan_list_download_";
        } else if (AppContext.AppContext().getString(R.string.type_soft_girl).equals(this.typeBuffer)) {
            args.clickEventPrefix = "soft_nvsheng_list_click_";
            args.downloadEventPrefix = "soft_nvsheng_list_download_";
        }
    }

    @Override
    public View getHeaderView() {
        // Returns no header while the fragment has no activity.
        FragmentActivity activity = super.getActivity();
        if(activity == null) {
            return null;
        }
        View header = activity.getLayoutInflater().inflate(R.layout.layout_new_interval, null);
        ViewCompat.setBackground(header, null);
        return header;
    }

    @Override
    protected boolean shouldShowInterval() {
        return true;
    }

    @Override
    protected boolean isWithLine() {
        return false;
    }

}
