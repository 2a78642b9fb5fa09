/*
 * Connects the fragment's search page layout to its fields and click handlers, looking each view
 * up by id in the given source. bind stores most views in the fragment's fields and wraps five of
 * the handlers in debouncing click listeners. Two views get only a click handler and no field.
 * unbind clears the view fields so the fragment stops holding the layout, but it leaves the click
 * listeners on the views.
 */
package com.melrevik.ui.search.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.melrevik.R;

/**
 * The type bound T lets one binder serve CleanSearchFragment and its subclasses, with each field
 * written through the target.
 */
public class CleanSearchFragment$$ViewBinder<T extends CleanSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each field or listener must be handled before the
    // next findRequiredView overwrites it.
    View view;
    // findRequiredView throws when the id is missing from the source; the description string names
    // the field or method for that error.
    view = finder.findRequiredView(source, R.id.search_edittext, "field 'etSearchBar'");
    // castView checks the found view against the field's declared type, here EditText, and uses
    // the same description if the type does not match.
    target.etSearchBar = finder.castView(view, R.id.search_edittext, "field 'etSearchBar'");
    view = finder.findRequiredView(source, R.id.search_clear_container, "field 'ivClearButton' and method 'onTextClearButtonClicked'");
    // The field is declared as a plain View, so no cast is needed.
    target.ivClearButton = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so one tap runs the handler only
    // once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextClearButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.search, "field 'ivSearchButton' and method 'onSearchButtonClicked'");
    target.ivSearchButton = finder.castView(view, R.id.search, "field 'ivSearchButton'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rv_search_result, "field 'rvSearchResult'");
    target.rvSearchResult = finder.castView(view, R.id.rv_search_result, "field 'rvSearchResult'");
    view = finder.findRequiredView(source, R.id.fl_search_content, "field 'flSearchContent'");
    target.flSearchContent = finder.castView(view, R.id.fl_search_content, "field 'flSearchContent'");
    view = finder.findRequiredView(source, R.id.rl_progress, "field 'rl_progress'");
    target.rl_progress = finder.castView(view, R.id.rl_progress, "field 'rl_progress'");
    view = finder.findRequiredView(source, R.id.cp_progress, "field 'cp_progress'");
    target.cp_progress = view;
    view = finder.findRequiredView(source, R.id.rl_retry, "field 'rl_retry'");
    target.rl_retry = finder.castView(view, R.id.rl_retry, "field 'rl_retry'");
    // This handler is empty in the fragment, but attaching the listener still makes the whole
    // keyword strip clickable.
    view = finder.findRequiredView(source, R.id.ll_recommend_keywords, "field 'llRecommendKeywords' and method 'onRecommendWordAreaClick'");
    target.llRecommendKeywords = finder.castView(view, R.id.ll_recommend_keywords, "field 'llRecommendKeywords'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecommendWordAreaClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rv_recommend_words, "field 'rvRecommendWords'");
    target.rvRecommendWords = finder.castView(view, R.id.rv_recommend_words, "field 'rvRecommendWords'");
    view = finder.findRequiredView(source, R.id.url_enter_ll, "field 'mEditContainer'");
    target.mEditContainer = view;
    // Only a click handler is bound here, with no field, so unbind has nothing to clear for this
    // view or for the retry button.
    view = finder.findRequiredView(source, R.id.ib_top_back, "method 'onBackButtonClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_retry, "method 'onRetryButtonClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryButtonClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are nulled; views and listeners stay as they are, and the fragment's own null
    // checks on etSearchBar rely on this reset.
    target.etSearchBar = null;
    target.ivClearButton = null;
    target.ivSearchButton = null;
    target.rvSearchResult = null;
    target.flSearchContent = null;
    target.rl_progress = null;
    target.cp_progress = null;
    target.rl_retry = null;
    target.llRecommendKeywords = null;
    target.rvRecommendWords = null;
    target.mEditContainer = null;
  }
}
