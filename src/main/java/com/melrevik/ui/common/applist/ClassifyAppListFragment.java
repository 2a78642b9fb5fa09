/*
 * Lists the apps of one category. newInstance stores the category id and source in the arguments,
 * and the presenter factory reads them back to build a PageListLoader with the shared click
 * settings. It adds a header inflated from new_interval_white and turns on the base class's
 * interval row below it.
 */
package com.melrevik.ui.common.applist;

import android.os.Bundle;
import android.view.View;

import com.melrevik.R;
import com.rendador.PageListLoader;
import com.rendador.PagedListPresenter;

public class ClassifyAppListFragment extends AppListFragment2 {
    private String categoryId;
    private int sourceFrom;

    @Override
    protected PagedListPresenter createPresenter() {
        return createCategoryPresenter();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ClassifyAppListFragment.
     */
    public static ClassifyAppListFragment newInstance(String categoryId, int sourceFrom) {
        ClassifyAppListFragment fragment = new ClassifyAppListFragment();
        Bundle arg = new Bundle();
        arg.putString("categoryId", categoryId);
        arg.putInt("sourceFrom", sourceFrom);
        fragment.setArguments(arg);
        return fragment;
    }

    protected PageListLoader createCategoryPresenter() {
        // Without arguments, categoryId stays null and sourceFrom stays 0, and the loader is still
        // built with those values.
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
            sourceFrom = getArguments().getInt("sourceFrom");
        }
        return new PageListLoader(categoryId, sourceFrom, clickConfig, this);
    }

    @Override
    public View getHeaderView() {
        // Inflated without a parent, so the layout params of the layout root are not applied.
        return getActivity().getLayoutInflater().inflate(R.layout.new_interval_white, null);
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
