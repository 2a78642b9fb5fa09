/*
 * Lists the apps for one tag. newInstance stores the tag key, class type, tag id, detail flag and
 * source in the arguments, and createPresenter2 reads them back to build the AppPageLoader that
 * createPresenter returns to the base list fragment. A white interval view is the header, divider
 * lines are turned off and the interval is shown.
 */
package com.melrevik.ui.home.common;

import android.os.Bundle;
import android.view.View;

import com.melrevik.R;
import com.melrevik.ui.common.applist.AppListFragment2;
import com.rendador.AppPageLoader;
import com.rendador.PagedListPresenter;

public class TagAppListFragment extends AppListFragment2 {
    private String tagKey;
    private String classType;
    private int tagId;
    private boolean isDetail;
    private int sourceFrom;

    @Override
    protected PagedListPresenter createPresenter() {
        return createPresenter2();
    }

    public static TagAppListFragment newInstance(String tagKey, String classType, int tagId, boolean isDetail, int sourceFrom) {
        TagAppListFragment tagAppListFragment = new TagAppListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_tag", tagKey);
        bundle.putString("classType", classType);
        bundle.putInt("tagId", tagId);
        bundle.putBoolean("isDetail", isDetail);
        bundle.putInt("sourceFrom", sourceFrom);
        tagAppListFragment.setArguments(bundle);
        return tagAppListFragment;
    }

    /**
     * When there are no arguments, the fields keep their defaults (null strings, 0 and false) and
     * are passed to the loader as they are.
     */
    protected AppPageLoader createPresenter2() {
        if(getArguments() != null) {
            tagKey = getArguments().getString("key_tag");
            classType = getArguments().getString("classType");
            tagId = getArguments().getInt("tagId");
            isDetail = getArguments().getBoolean("isDetail");
            sourceFrom = getArguments().getInt("sourceFrom");
        }
        return new AppPageLoader(tagKey, classType, this.tagId, isDetail, sourceFrom, clickConfig, this);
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
