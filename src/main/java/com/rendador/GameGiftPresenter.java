/*
 * Game gift list presenter that supplies GameGiftListSource and pages only when a local account is
 * logged in; otherwise it shows the login prompt instead of loading.
 */
package com.rendador;

/**
 * description: 游戏礼包列表
 */
public class GameGiftPresenter extends PagedGiftPresenter
{

    @Override
    public PagedSource createSource()
    {
        return new GameGiftListSource();
    }

    @Override
    public void loadPage(boolean isFirstPage)
    {
        if (isLocalLogin())
        {
            super.loadPage(isFirstPage);
            // Runs as soon as the request is started, not when it finishes, because the fetch is
            // subscribed on the IO scheduler and super.loadPage returns at once.
            hideLoginPrompt();
        }
        else
        {
            //显示未登录
            showLoginPrompt();
        }
    }

    private void showLoginPrompt()
    {
        if (view == null)
        {
            return;
        }
        view.showLoginPrompt();
    }

    private void hideLoginPrompt()
    {
        if (view == null)
        {
            return;
        }
        view.hideLoginPrompt();
    }
}
