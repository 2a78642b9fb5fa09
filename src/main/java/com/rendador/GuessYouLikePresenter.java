package com.rendador;

/**
 * The "guess you like" presenter of the detail tabs.
 */
public class GuessYouLikePresenter extends BasePresenter {

    /**
     * @param tablet 是否平板
     */
    public GuessYouLikePresenter(boolean tablet) {
        super(tablet);
    }

    /**
     * Shows another random set of the loaded apps; page is passed back to the view.
     */
    public void refresh(int page) {
        refreshLikeList(page);
    }

    /**
     * Number of items a page of this presenter holds; 0 until set.
     */
    protected int pageSize;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Drops the view, so results that arrive later are discarded.
     */
    public void release() {
        hideAuthorityTip();
    }
}
