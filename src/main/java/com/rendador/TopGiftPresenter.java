/*
 * Keyword gift presenter that shows at most the first three results as a header strip. It replaces
 * the base page handling entirely: page progress is never recorded, so loadNextPage stays a no-op
 * and any failure takes the first-load error path.
 */
package com.rendador;

import com.melrevik.library.http.bean.PageListBean;
import com.melrevik.ui.account.model.GameGift;

import java.util.List;

/**
 * description: 礼包列表顶部条目，最多显示3个
 */
public class TopGiftPresenter extends KeywordGiftPresenter
{
    public TopGiftPresenter(String keyword)
    {
        super(keyword);
    }

    @Override
    public void onPageLoaded(PageListBean<GameGift> pageListBean)
    {
        //不超过3个时全部显示，否则只显示前3个
        if (pageListBean != null && pageListBean.getList() != null)
        {
            List<GameGift> lists = pageListBean.getList();
            // e.g. 2 results show both, 5 results show the first 3 after showPageLimit, and 0
            // results count as a failure.
            if (lists.size() > 0 && lists.size() <= 3)
            {
                showRetry();
                // Passes false as the flag, where the base class passes page validity.
                showGifts(lists, false);
            }
            else if (lists.size() > 3)
            {
                showRetry();
                // showPageLimit forwards to view.hideDetailEmpty before the trimmed list is shown;
                // subList is a view backed by the response list, not a copy.
                showPageLimit();
                //只显示前3个
                showGifts(lists.subList(0, 3), false);
            }
            else
            {
                onLoadFailed();
            }
        }
        else
        {
            // A missing response or list also counts as a failure, and with no page recorded it
            // shows the full error.
            onLoadFailed();
        }
    }
}
