/*
 * Shows a game list whose variant is chosen by the type_buffer argument. initView maps that
 * argument to listType before the base setup runs. initAppBinder adds a FirstGameViewBinder for
 * FirstGame items with that category, and applyClickEventArgs sets statistics prefixes for each
 * variant. Pages come from a FirstGameListLoader built with the inherited clickConfig.
 */
package com.melrevik.ui.home.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.melrevik.data.model.FirstGame;
import com.melrevik.ui.common.applist.AppListFragment2;
import com.rendador.FirstGameListLoader;
import com.rendador.PagedListPresenter;

public class VariableGameListFragment extends AppListFragment2 {

    private int listType;
    private String typeBuffer;

    @Override
    protected PagedListPresenter createPresenter() {
        return createPresenter3();
    }

    public static VariableGameListFragment newInstance(String typeBuffer) {
        VariableGameListFragment firstGameListFragment = new VariableGameListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type_buffer", typeBuffer);
        firstGameListFragment.setArguments(bundle);
        return firstGameListFragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        // listType is 0 for "az_djyx" and 1 for any other value, null included. Without arguments,
        // typeBuffer stays null and listType keeps its default of 0.
        if(getArguments() != null) {
            typeBuffer = getArguments().getString("type_buffer");
            if("az_djyx".equals(typeBuffer)) {
                listType = 0;
            } else {
                listType = 1;
            }
        }
        super.initView(inflater, rootView, savedInstanceState);
    }

    protected FirstGameListLoader createPresenter3() {
        return new FirstGameListLoader(clickConfig, this);
    }

    @Override
    protected void initAppBinder() {
        // The base binders are set up first, then the FirstGame binder is registered next to them.
        super.initAppBinder();
        viewBinder.setPositionOffset(4);
        FirstGameViewBinder firstGameViewBinder = new FirstGameViewBinder();
        setupViewBinder(firstGameViewBinder);
        firstGameViewBinder.setCategory(listType);
        adapter.register(FirstGame.class, firstGameViewBinder);
    }

    /**
     * Returns with only the base arguments applied when args is null. Otherwise "az_djyx" gets the
     * danji prefixes and "az_xpyx" the xinyou prefixes, while any other type keeps the base
     * prefixes. isGameList is set for every non-null args.
     */
    @Override
    public void applyClickEventArgs(HomeCallback args) {
        super.applyClickEventArgs(args);
        if(args == null){
            return;
        }
        args.listType = this.typeBuffer;
        if("az_djyx".equals(this.typeBuffer)) {
            args.downloadEventPrefix = "danji_list_download_";
            args.clickEventPrefix = "danji_list_click_";
            args.clickToEvent = "danji_appdetail_download_";
        } else if("az_xpyx".equals(this.typeBuffer)) {
            args.clickEventPrefix = "game_xinyou_list_click_";
            args.downloadEventPrefix = "game_xinyou_list_download_";
            args.clickToEvent = "game_xinyou_appdetail_download_";
        }
        args.isGameList = true;
    }

    @Override
    protected boolean isWithLine() {
        return false;
    }

}
