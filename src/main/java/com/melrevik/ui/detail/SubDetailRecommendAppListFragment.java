package com.melrevik.ui.detail;

import android.os.Bundle;
import android.view.View;

import com.melrevik.R;
import com.melrevik.ui.common.applist.AppListFragment2;
import com.rendador.AppListLoader3;
import com.rendador.PagedListPresenter;

/**
 * The apps recommended in an app's detail page for one of its tags, as a full list. All settings
 * come from the arguments written by newInstance.
 */
public class SubDetailRecommendAppListFragment extends AppListFragment2 {

    public static SubDetailRecommendAppListFragment newInstance(String categoryId, String title, String classType,
                                                                int tagId, boolean isDetailTag, int sourceFrom) {
        SubDetailRecommendAppListFragment fragment = new SubDetailRecommendAppListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("key_tag", title);
        bundle.putString("classType", classType);
        bundle.putInt("tagId", tagId);
        bundle.putBoolean("isDetail", isDetailTag);
        bundle.putInt("sourceFrom", sourceFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arguments are read when the presenter is created; without them the defaults are sent.
     */
    @Override
    protected PagedListPresenter createPresenter() {
        String categoryId = null;
        String title = null;
        String classType = null;
        int tagId = 0;
        boolean isDetail = false;
        int sourceFrom = 0;
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryId = arguments.getString("categoryId");
            title = arguments.getString("key_tag");
            classType = arguments.getString("classType");
            tagId = arguments.getInt("tagId");
            isDetail = arguments.getBoolean("isDetail");
            sourceFrom = arguments.getInt("sourceFrom");
        }
        return new AppListLoader3(categoryId, title, classType, tagId, isDetail, sourceFrom, clickConfig, this);
    }

    @Override
    public View getHeaderView() {
        return getActivity().getLayoutInflater().inflate(R.layout.new_interval_white, null);
    }

    @Override
    protected boolean isWithLine() {
        return false;
    }

    @Override
    protected boolean shouldShowInterval() {
        return true;
    }
}
