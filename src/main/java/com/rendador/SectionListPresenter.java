/*
 * Loads topic sections through a TopicListTask built with the given tag, selects a tab by network
 * state or on error, and copies the current page number into each result's total.
 */
package com.rendador;

import com.melrevik.os.AppContext;
import com.melrevik.ui.home.common.HomeCallback;

public class SectionListPresenter<MvpView extends TabPageView<TopicResultPage>, DTO extends SectionPage> extends TopicListPresenter<MvpView, DTO> {
    private String tag;

    public SectionListPresenter(HomeCallback config, String tag, MvpView view) {
        super(config, view);
        this.tag = tag;
    }

    @Override
    protected PageLoader<DTO> createLoader(String url) {
        return new TopicListTask<>(url, tag);
    }

    @Override
    protected void onLoadError() {
        // Errors select state 2, the same state used for data received off Wi-Fi.
        setState(2);
    }

    @Override
    protected void onDataReady(TopicResultPage vo) {
        if (vo == null) return;

        if (NetworkChecker.isWifiConnected(AppContext.getInstance())) {
            setState(1);
        } else {
            setState(2);
        }

        vo.total = page.getNowPage();
    }

    private void setState(int state) {
        if (view == null) return;

        view.selectTab(state);
    }
}
