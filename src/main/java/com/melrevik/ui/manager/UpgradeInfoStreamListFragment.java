package com.melrevik.ui.manager;

import android.os.Bundle;

import com.melrevik.ui.infostream.fragment.InfoStreamListFragment;
import com.rendador.InfoStreamPresenter;

/**
 * News stream shown under the result of an app update.
 */
public class UpgradeInfoStreamListFragment extends InfoStreamListFragment {

    public static UpgradeInfoStreamListFragment newInstance(String tag) {
        UpgradeInfoStreamListFragment fragment = new UpgradeInfoStreamListFragment();
        Bundle args = new Bundle();
        args.putString("bundle_key_tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    /** The presenter that loads the stream; set before the fragment is shown. */
    public void setPresenter(InfoStreamPresenter presenter) {
        setLoader(presenter);
    }

    @Override
    protected void initSubclassViews() {
        Bundle args = getArguments();
        if (args != null) {
            config.channelTag = args.getString("bundle_key_tag");
        }
    }
}
