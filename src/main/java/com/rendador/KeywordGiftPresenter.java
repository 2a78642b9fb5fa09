/*
 * Paged game gift presenter whose source searches by the keyword given at construction; the
 * keyword is read when loadPage first creates the source.
 */
package com.rendador;

/**
 * description: 根据关键字查询的礼包列表
 */
public class KeywordGiftPresenter extends PagedGiftPresenter
{
    String keyword;

    public KeywordGiftPresenter(String keyword)
    {
        this.keyword = keyword;
    }

    @Override
    public PagedSource createSource()
    {
        return new GameGiftSource(keyword);
    }
}
