/*
 * Adds a cleanup-result header and fixed statistics keys to the info stream list that
 * FunctionInfoStreamListFragment drives. The deleted size arrives in the arguments from
 * newInstance and is read when the base class asks for the extra view. The clean container inside
 * that header starts hidden if loadFunctionInfosAsync was called first, and enableCleanContainer
 * shows it later.
 */
package com.melrevik.ui.manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.dumpclean.FunctionInfoStreamListFragment;
import com.melrevik.ui.dumpclean.SizeFormatter;

public class ApkCleanInfoStreamListFragment extends FunctionInfoStreamListFragment {
    private LinearLayout cleanContainer;
    /**
     * Read only when the extra view is created; clearing it afterwards does not hide a header that
     * already exists.
     */
    private boolean showCleanContainer = true;
    private long deleteSize;

    public static ApkCleanInfoStreamListFragment newInstance(String tag, long deleteSize) {
        ApkCleanInfoStreamListFragment fragment = new ApkCleanInfoStreamListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_tag", tag);
        bundle.putLong("bundle_key_delete_size", deleteSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createExtraView() {
        if (getArguments() != null) {
            deleteSize = getArguments().getLong("bundle_key_delete_size");
        }
        View cleanHead = LayoutInflater.from(getActivity()).inflate(R.layout.apk_clean_over_head, recyclerView, false);
        cleanContainer = (LinearLayout) cleanHead.findViewById(R.id.ll_apk_clean);
        cleanContainer.setVisibility(showCleanContainer ? View.VISIBLE : View.GONE);
        if (deleteSize <= 0) {
            cleanHead.findViewById(R.id.result_container).setVisibility(View.GONE);
            cleanHead.findViewById(R.id.tv_no_apk).setVisibility(View.VISIBLE);
        } else {
            String[] strings = SizeFormatter.splitSize(deleteSize);
            ((TextView)cleanHead.findViewById(R.id.tv_size)).setText(strings[0]);
            ((TextView)cleanHead.findViewById(R.id.tv_unit)).setText(strings[1]);
        }
        return cleanHead;
    }

    @Override
    protected void initSubclassViews() {
        // Statistic and ad keys for this page are set on the config inherited from the base class.
        config.adStatPrefix = "cleanapp_finish_ad_show_";
        config.adClickKey = "cleanapp_finish_ad_click_";
        config.adDownloadKey = "cleanapp_finish_ad_download_";
        config.adClickDownloadKey = "cleanapp_finish_ad_click_download_";
        config.clickStatPrefix = "cleanapp_finish_news_click_";
        config.pageCode = 98;
        config.sceneCode = 5;
        config.adDownloadOpenKey = "cleanapp_finish_ad_download_open_";


    }

    /**
     * Only clears showCleanContainer; it starts no loading itself.
     */
    public void loadFunctionInfosAsync() {
        showCleanContainer = false;
    }

    public void enableCleanContainer() {
        // Does nothing before the header view exists or once the fragment is detached.
        if (!isAdded() || cleanContainer == null) {
            return;
        }
        cleanContainer.setVisibility(View.VISIBLE);
    }
    @Override
    protected boolean updateRefreshComplete(int resultCode) {
        // Returns false only for result code 4 and true for every other code.
        if (resultCode != 4) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    protected String getStatisticKey() {
        return "cleanapp_finish_cleanqq";
    }
    @Override
    protected String registerViewBinders() {
        return "cleanapp_finish_cleanwechat";
    }
    @Override
    protected String getEmptyTip() {
        return "cleanapp_finish_videoclean";
    }

    @Override
    protected String getListTag() {
        return "cleanapp_finish_clear";
    }

    @Override
    protected String getCacheKey() {
        return "cleanapp_finish_notificationclean";
    }
    @Override
    protected String getHeaderTitle() {
        return null;
    }

}
