package com.melrevik.ui.search.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.melrevik.R;

/**
 * Binds the word and divider of one recommended search word (ButterKnife's binder for
 * {@link SearchRecommendWordViewHolder}).
 */
public class SearchRecommendWordViewHolder$$ViewBinder<T extends SearchRecommendWordViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_word, "field 'tvRecommendKey'");
        target.tvRecommendKey = finder.castView(view, R.id.tv_word, "field 'tvRecommendKey'");
        view = finder.findRequiredView(source, R.id.divider, "field 'vDivider'");
        target.vDivider = view;
    }

    @Override
    public void unbind(T target) {
        target.tvRecommendKey = null;
        target.vDivider = null;
    }
}
