/*
 * Shows a topic's content fragment under an optional title bar. The topic travels in the fragment
 * arguments as a Serializable and is read back in onCreate; initView then asks it for a content
 * fragment and puts it into the content container. With no topic, or no content fragment, the
 * failure state shows instead. Back presses go to the content fragment when it handles them.
 */
package com.melrevik.ui.home.bottom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.ActItem;
import com.melrevik.library.ui.fragment.LoadingFragment;
import com.melrevik.ui.base.activity.BackPressHandler;

import java.io.Serializable;

public class BottomTopicFragment extends LoadingFragment
        implements BackPressHandler {

    private static final String KEY_TOPIC_ITEM = "key_topic_item";

    private Fragment contentFragment;
    private ActItem topicItem;

    private TextView titleView;

    public static BottomTopicFragment newInstance(ActItem actTpoic) {
        BottomTopicFragment fragment = new BottomTopicFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(KEY_TOPIC_ITEM, actTpoic);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable item = bundle.getSerializable(KEY_TOPIC_ITEM);
            if (item instanceof ActItem) {
                topicItem = (ActItem) item;
            }
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, View parent, Bundle savedInstanceState) {
        View view = inflateView(inflater, R.layout.fragment_home_topic, (ViewGroup) parent);
        titleView = view.findViewById(R.id.tv_titlebar);
        if (topicItem != null) {
            // The title bar appears only when isTabTopShow is 1; otherwise it keeps the visibility
            // set in the layout.
            if (topicItem.isTabTopShow == 1) {
                titleView.setText(topicItem.title);
                titleView.setVisibility(View.VISIBLE);
            }

            contentFragment = topicItem.createFragment();
            if (contentFragment != null) {

                // commitAllowingStateLoss lets the replace go through even after the state has
                // been saved, instead of throwing.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.content, contentFragment)
                        .commitAllowingStateLoss();
                showTopicLoaded();
            } else {
                showLoadFail();
            }
        } else {
            showLoadFail();
        }
    }

    @Override
    public boolean handleBackPress() {
        // Returns false, so the host handles the back press, when no content fragment exists or it
        // does not implement BackPressHandler.
        if (contentFragment instanceof BackPressHandler) {
            return ((BackPressHandler) contentFragment).handleBackPress();
        }
        return false;
    }
}
