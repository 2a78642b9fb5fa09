package com.melrevik.ui.infostream.fragment;

import android.os.Bundle;

/**
 * News stream of one category tab. The tab position (argument "bundle_key_position") selects the
 * stream's channel type.
 */
public class DefInfoStreamListFragment extends InfoStreamListFragment {

    /** The tab position this stream was created for; 0 is the first tab. */
    protected int pageIndex;

    public static InfoStreamListFragment newInstance(String category, int position) {
        InfoStreamListFragment fragment = new DefInfoStreamListFragment();
        Bundle args = new Bundle();
        args.putString("bundle_key_category", category);
        args.putInt("bundle_key_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initSubclassViews() {
        Bundle args = getArguments();
        if (args != null) {
            config.channelType = args.getInt("bundle_key_position", config.channelType);
            pageIndex = config.channelType;
        }
    }
}
