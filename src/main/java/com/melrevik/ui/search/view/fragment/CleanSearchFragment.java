/*
 * Runs the search page: one EditText drives live suggestions, full searches and search history,
 * while an injected SearchPresenter does the work and answers through the SearchView callbacks,
 * which fill one result list plus a horizontal recommended-word strip. Typing reaches the
 * presenter through the TextWatcher, and every explicit search ends in doSearch. The flags
 * restoringText, searchActive and awaitingResults are shared by the watcher, back handling and
 * doSearch, so each must be set before the setText that triggers the watcher. For source 25,
 * guides highlight the search button and then a download button, and a tap on the download guide
 * requests a coin reward.
 */
package com.melrevik.ui.search.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.HotSearchWord;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.hotpatch.MarketApplicationLike;
import com.melrevik.ui.common.applist.guessyoulike.GuessYouLikeEvent;
import com.melrevik.ui.search.RelatedSubjectRemovedEvent;
import com.melrevik.ui.search.SearchHistoryManager;
import com.melrevik.ui.search.SearchWordEvent;
import com.melrevik.ui.search.adapter.SearchRecommendWordAdapter;
import com.melrevik.ui.search.adapter.SearchRecommendWordLayoutManager;
import com.melrevik.ui.search.adapter.SearchResultAdapter;
import com.melrevik.ui.search.adapter.SearchResultLayoutManager;
import com.melrevik.ui.search.model.HistoryWordModel;
import com.melrevik.ui.search.model.HotRecommendWordModel;
import com.melrevik.ui.search.model.RelatedSubjectInfo;
import com.melrevik.ui.search.model.SearchSuggestionResult;
import com.melrevik.ui.search.view.activity.CleanSearchActivity;
import com.melrevik.ui.usercenter.manager.TaskType;
import com.melrevik.ui.widget.MarketDialog;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.xingqiu.model.XQTaskGoldEntity;
import com.melrevik.ui.xingqiu.view.TaskDoneDialogFragment;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ListTouchListener;
import com.melrevik.util.ToastUtil;
import com.galdetix.goldcoin.GoldCoinHelper;
import com.rendador.AppComponent;
import com.rendador.AdRewardCallback;
import com.rendador.DensityUtil;
import com.rendador.DownloadGuideConfig;
import com.rendador.FragmentInjector;
import com.rendador.IntHolderAlt;
import com.rendador.SearchGuideImageConfig;
import com.rendador.SearchPresenter;
import com.rendador.SearchView;
import com.rendador.TaskManager;
import com.rendador.UserStateEvent;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CleanSearchFragment extends BaseFragment implements SearchView {

    /**
     * Injected in initData, so it is null until then; several handlers check for null because they
     * can run before injection.
     */
    @Inject
    SearchPresenter searchPresenter;

    /**
     * Created in initViews and reused for history, hot words, suggestions and results; each
     * SearchView callback swaps its items or search type.
     */
    SearchResultAdapter searchResultAdapter;
    /**
     * Inflated once and shown as the list footer; it holds the clear-history area, the loading
     * views, the retry row and the recommend placeholder that the callbacks below toggle.
     */
    View footerView;
    SearchRecommendWordAdapter recommendWordAdapter;

    @Bind(R.id.search_edittext) EditText etSearchBar;
    @Bind(R.id.search_clear_container) View ivClearButton;
    @Bind(R.id.search) TextView ivSearchButton;

    @Bind(R.id.rv_search_result) RecyclerViewPlus rvSearchResult;
    @Bind(R.id.fl_search_content) FrameLayout flSearchContent;
    @Bind(R.id.rl_progress) RelativeLayout rl_progress;
    @Bind(R.id.cp_progress) View cp_progress;
    @Bind(R.id.rl_retry) RelativeLayout rl_retry;
    @Bind(R.id.ll_recommend_keywords) LinearLayout llRecommendKeywords;
    @Bind(R.id.rv_recommend_words) RecyclerViewPlus rvRecommendWords;

    @Bind(R.id.url_enter_ll) View mEditContainer;

    private ListTouchListener touchListener;
    /**
     * Keeps the last suggestion list shown by showSearchHints so that RelatedSubjectRemovedEvent
     * can edit it and show it again.
     */
    private List<Object> resultItems;
    /**
     * Comes from the arguments or from a later SearchWordEvent; its title is used as the hint and
     * as the keyword when a search is started with empty text.
     */
    private HotSearchWord hotWord;

    /**
     * Set only when the host is CleanSearchActivity; while it is null, app and download clicks do
     * nothing.
     */
    private ResultActionListener actionListener;
    private String currentKeyword;

    private boolean searchOnStart;
    /**
     * True from doSearch until back, clear or reset; together with presenter state 1 it decides
     * whether back clears the text or closes the page.
     */
    private boolean searchActive;
    /**
     * Read from key_from; only the value 25 lets shouldShowGuide return true.
     */
    private int sourceFrom;

    private Guide guideView;
    /**
     * Set by doSearch and cleared by the next text change or by arriving suggestions; while it is
     * true, a touch on the box sends the keyword to the presenter again.
     */
    private boolean awaitingResults;
    /**
     * Once a guide flow has started, this flag makes a successful reward show the task-done dialog
     * instead of the plain coin animation.
     */
    private boolean resultGuidePending = false;

    /**
     * One-shot flag read and reset by the next onTextChanged; setting it before setText marks that
     * change as coming from the code, so the keyboard is not reopened.
     */
    private boolean restoringText = false;

    /**
     * Kept up to date by the guides' visibility listeners; while it is true, handleBackPressed
     * swallows back presses.
     */
    private boolean guideShowing = false;

    public CleanSearchFragment() {
        // The instance is kept across configuration changes, so fields such as hotWord and the
        // flags survive; initData runs its first-launch work only when there is no saved state.
        setRetainInstance(true);
    }

    @OnClick
    void onBackButtonClicked() {
        // The page counts as searching when the presenter reports state 1 or a doSearch is still
        // marked active; in that case back only leaves the search.
        if ((searchPresenter != null && searchPresenter.getSearchState() == 1) || searchActive) {
            if (searchPresenter != null) {
                searchPresenter.resetSearchState();
            }
            // Must come before setText: the watcher then sees the change with fromUser false and,
            // because the text is empty, resets the search without showing the keyboard.
            restoringText = true;
            searchActive = false;
            etSearchBar.setText("");
        } else {
            // Not searching, so the page closes: the keyboard is hidden first, then finish runs
            // with transition resources 0 and 0 so no animation plays.
            hideKeyboard();
            FragmentActivity activity = super.getActivity();
            if (activity != null) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    @OnClick
    void onTextClearButtonClicked() {
        // skipNextResult is called before the state reset; restoringText is not set here, so the
        // watcher treats the clear as a user action and reopens the keyboard.
        searchPresenter.skipNextResult();
        searchActive = false;
        if (searchPresenter != null) {
            searchPresenter.resetSearchState();
        }
        etSearchBar.setText("");
    }

    @OnClick
    void onSearchButtonClicked() {
        // Text is trimmed, so only spaces count as empty, and doSearch then falls back to the hot
        // word.
        searchKeyword(etSearchBar.getText().toString().trim());
        StatisticReporter.report("search_button");
    }

    @OnClick
    void onRetryButtonClicked() {
        String keyword = etSearchBar.getText().toString().trim();
        // With an empty box, retry returns the page to its idle lists instead of running a search.
        if (!TextUtils.isEmpty(keyword)) {
            searchKeyword(keyword);
        } else
            resetSearchState();
    }

    @OnClick
    void onRecommendWordAreaClick() {
        //noop
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast assumes CleanSearchActivity implements ResultActionListener; any other host
        // leaves actionListener null.
        if (activity instanceof CleanSearchActivity) {
            actionListener = (ResultActionListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration lasts from onCreate until the unregister in onDestroy, so the
        // onEventMainThread handlers can fire while the view is not bound.
        EventBus.getDefault().register(this);
    }

    /**
     * @return true if the back press was consumed by the search page
     */
    public boolean handleBackPressed() {
        // While a guide is up, the press is consumed, which matches setBackDismiss(false) so that
        // back cannot close the guide.
        if (guideShowing) {
            return true;
        }
        // Same exit-search rule as the top back button, but it reports true so the activity does
        // not close; false lets the caller handle the press.
        if ((searchPresenter != null && searchPresenter.getSearchState() == 1) || searchActive) {
            if (searchPresenter != null) {
                searchPresenter.resetSearchState();
            }
            searchActive = false;
            restoringText = true;
            etSearchBar.setText("");
            return true;
        }
        return false;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Injection must happen before attachView on the next line, since searchPresenter is
        // filled only by injectMembers.
        FragmentInjector fragmentInjector = getHostObject(FragmentInjector.class);
        if (fragmentInjector != null) {
            fragmentInjector.injectMembers(this);
        }
        searchPresenter.attachView(this);
        // Depends on initViews, run from onCreateView, having created searchResultAdapter; the
        // presenter then serves load-more requests for the list.
        searchResultAdapter.setLoadMoreListener(searchPresenter);
        // Runs only on first creation; a retained instance restored with state skips both the
        // automatic search and the guide.
        if (savedInstanceState == null) {
            // With key_startsearch and a titled hot word, the page searches that word at once with
            // source 53; otherwise it shows the idle lists.
            if (searchOnStart && hotWord != null && !TextUtils.isEmpty(hotWord.getTitle())) {
                mEditContainer.setFocusable(true);
                mEditContainer.setFocusableInTouchMode(true);
                setFromWhere(53);
                doSearch("", hotWord.getTitle(), hotWord.getExtraInfo());
            } else {
                resetSearchState();
            }

            if (shouldShowGuide()) {
                resultGuidePending = true;
                mEditContainer.setFocusable(true);
                mEditContainer.setFocusableInTouchMode(true);
                // Waits for the next global layout so the search button has a position on screen
                // before the guide measures it as its target.
                getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // API 16 added removeOnGlobalLayoutListener; older devices use the older
                        // method name. Either way the listener removes itself so the guide is
                        // shown once.
                        if (Build.VERSION.SDK_INT >= 16) {
                            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        showSearchGuide();
                    }
                });
            }
        }
    }

    private void showSearchGuide() {
        // Only one guide is kept in guideView, so any guide still on screen is dismissed before
        // the new one replaces it.
        if (guideShowing && guideView != null) {
            guideView.dismiss();
        }

        GuideBuilder builder = new GuideBuilder();
        // Highlights the search button with overlay alpha 150 and no corner or padding, and
        // accepts clicks only on the highlight. That click dismisses the guide and forwards the
        // tap to the real button, so the user's tap still starts a search.
        builder.setTargetView(this.ivSearchButton).setAlpha(150).setHighTargetCorner(0)
                .setHighTargetGraphStyle(1).setHighTargetPadding(0)
                .setOverlayTarget(false).setHighlightClickOnly(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (guideView != null) {
                            guideView.dismiss();
                        }
                        ivSearchButton.performClick();

                    }
                }).setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                guideShowing = true;
            }

            @Override
            public void onDismiss() {
                guideShowing = false;
            }
        });
        builder.addComponent(new SearchGuideImageConfig());
        guideView = builder.createGuide();
        // Back cannot dismiss the guide, so the only way out is a tap on the highlight.
        guideView.setBackDismiss(false);
        guideView.show(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_search_page, container, false);
        // Binding must come before initViews, which reads the bound views.
        ButterKnife.bind(this, view);

        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clears the local flag and asks the presenter to return to the idle history and hot-word
     * state.
     */
    private void resetSearchState() {
        searchActive = false;
        searchPresenter.resetSearch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (searchPresenter != null) {
            // Called in onDestroy because the retained instance outlives view rebuilds; destroy is
            // the last point to close the presenter's authority tip.
            searchPresenter.hideAuthorityTip();
        }
    }

    private void initViews() {
        Bundle args = getArguments();
        // Without arguments, hotWord stays unset, searchOnStart is false and sourceFrom is 0, so
        // there is no auto-search and no guide.
        if (args != null) {
            hotWord = (HotSearchWord) args.getSerializable("currentHotWord");
            searchOnStart = args.getBoolean("key_startsearch", false);
            if (hotWord != null && !TextUtils.isEmpty(hotWord.getTitle())) {
                etSearchBar.setHint(hotWord.getTitle());
            }

            sourceFrom = args.getInt("key_from", 0);
        }
        SearchRecommendWordLayoutManager manager =
                new SearchRecommendWordLayoutManager(getAppContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvRecommendWords.setLayoutManager(manager);

        recommendWordAdapter = new SearchRecommendWordAdapter(getActivity());
        recommendWordAdapter.setListener(new SearchRecommendWordAdapter.OnRecommendWordClickListener() {
            @Override
            public void onWordClick(String searchWord) {
                if (!TextUtils.isEmpty(searchWord) && searchPresenter != null) {
                    currentKeyword = searchWord;
                    searchKeyword(searchWord);
                    etSearchBar.setText(searchWord);
                    StatisticReporter.report("search_result_wordrecommend");
                }
            }
        });
        rvRecommendWords.setAdapter(recommendWordAdapter);

        rvSearchResult.setLayoutManager(new SearchResultLayoutManager(getAppContext()));
        // The touch listener later gets the keyword through showKeyword and its enabled state
        // through setLoadingVisible.
        touchListener = new ListTouchListener(rvSearchResult);
        rvSearchResult.setOnTouchListener(touchListener);
        // Inflated against the list for its layout params but not attached; the footer creator
        // returns this same instance, so later findViewById calls reach the visible footer.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.search_result_footer, rvSearchResult, false);
        footerView.setVisibility(View.GONE);
        searchResultAdapter = new SearchResultAdapter(getActivity());
        searchResultAdapter.setSearchActionListener(resultItemListener);
        searchResultAdapter.setWordLongClickListener(historyDeleteListener);
        searchResultAdapter.addFooter(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return footerView;
            }
        });
        rvSearchResult.setAdapter(searchResultAdapter);
        etSearchBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch up the cursor that doSearch hid comes back, and a pending keyword may
                // be sent again; returning false lets the EditText handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    etSearchBar.setCursorVisible(true);
                    submitTypedText();
                }
                return false;
            }
        });
        etSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each text change hides the recommend placeholder; showSuggestions turns it on
                // again when new words arrive.
                hideRecommendPlaceholder();

                // Reads and resets the flag in one step, so it affects only the first change after
                // it is set.
                boolean fromUser = !restoringText;
                restoringText = false;

                // While the presenter reports that it is showing results, text changes stop here
                // and start no suggestion lookup or reset.
                if (searchPresenter.isShowingResults()) return;

                awaitingResults = false;
                // Non-empty text shows loading and sends the trimmed keyword, for example "ab "
                // becomes "ab". Empty text hides loading, shows the cursor and resets to the idle
                // lists.
                if (charSequence.length() > 0) {
                    searchPresenter.showLoadingState();
                    String keyword = charSequence.toString().trim();
                    searchPresenter.onKeywordChanged(keyword);
                } else {
                    searchPresenter.hideLoadingState();
                    etSearchBar.setCursorVisible(true);

                    searchPresenter.resetSearch();
                    // The keyboard is shown only when the user emptied the box; after a clear made
                    // by the code with restoringText set, it stays hidden.
                    if (fromUser) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) AppContext.get().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(etSearchBar, 0);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search is skipped only when both text and hint are empty. Empty text with
                // hint "x" calls searchKeyword(""), and doSearch then uses the hot word, whose
                // title is where the hint comes from. Returning true consumes every editor action.
                if (!(TextUtils.isEmpty(v.getText()) && TextUtils.isEmpty(v.getHint()))) {
                    String keyword = v.getText().toString().trim();
                    searchKeyword(keyword);
                }
                return true;
            }
        });
    }

    private void submitTypedText() {
        Editable text = etSearchBar.getText();
        if (text == null) return;

        // Re-sends only after a doSearch whose results have not yet been shown; the loading state
        // is raised first, as in the watcher.
        if (awaitingResults && !searchPresenter.isShowingResults()) {
            String keyword = text.toString().trim();

            searchPresenter.showLoadingState();
            searchPresenter.onKeywordChanged(keyword);
        }
    }

    /**
     * Attached to the footer retry button in hideError; it asks the presenter to reload the last
     * request.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchPresenter.reload();
        }
    };

    private SearchResultAdapter.SearchActionListener resultItemListener = new SearchResultAdapter.SearchActionListener() {
        @Override
        public void onHotSearchWordClick(HotSearchWord hotSearchWord) {
            // Source 130 is set before doSearch, which keeps 130, 52 and 53 and turns any other
            // value into 51. If the view was unbound meanwhile, the search still runs but the box
            // is not updated.
            if (hotSearchWord == null) {
                return;
            }
            String hotWord = hotSearchWord.getTitle();
            if (!TextUtils.isEmpty(hotWord) && searchPresenter != null) {
                currentKeyword = hotWord;
                setFromWhere(130);

                doSearch("",hotWord, hotSearchWord.getExtraInfo());
                if (etSearchBar == null)
                    return;
                etSearchBar.setText(hotWord);
                etSearchBar.setSelection(etSearchBar.length());
            }
        }

        @Override
        public void onHotWordClick(String recommendedWord) {
            // Source 52 marks a recommended word. The cursor goes to the end of the new text, and
            // the statistic is reported only when the box is still bound.
            if (!TextUtils.isEmpty(recommendedWord) && searchPresenter != null) {
                currentKeyword = recommendedWord;
                setFromWhere(52);
                doSearch("", recommendedWord, "");
                if (etSearchBar != null) {
                    etSearchBar.setText(recommendedWord);
                    etSearchBar.setSelection(etSearchBar.length());
                    StatisticReporter.report("search_recommend");
                }
            }
        }

        @Override
        public void onHistoryWordClick(String historyWord) {
            // There is no empty check: an empty history word goes through searchKeyword and ends
            // up searching the hot word.
            if (searchPresenter != null) {
                currentKeyword = historyWord;
                searchKeyword(historyWord);
                etSearchBar.setText(historyWord);
                StatisticReporter.report("search_history");
            }
        }

        @Override
        public void onHistoryGoClick(String lastKeyword) {
            // Only fills the box without searching; the watcher then treats it as typing and asks
            // for suggestions.
            if (etSearchBar != null) {
                etSearchBar.setText(lastKeyword);
                etSearchBar.setSelection(etSearchBar.length());
                StatisticReporter.report("search_history");
            }
        }

        @Override
        public void onHistoryWordRemoved(String removed) {
            // The word is URL-encoded with the platform default charset before removeHistoryItem;
            // if encoding fails, only the stack trace is printed and nothing is removed.
            if (!TextUtils.isEmpty(removed)) {
                SearchHistoryManager searchHistoryManager =
                        new SearchHistoryManager();
                try {
                    removed = URLEncoder.encode(removed,
                            Charset.defaultCharset().name());
                    if (!TextUtils.isEmpty(removed))
                        searchHistoryManager.removeHistoryItem(removed);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onHistoryEmpty() {
            // Clears all stored history and shows the no-result state, then resets to the idle
            // lists only when the list has no content and the box is empty.
            SearchHistoryManager searchHistoryManager = new SearchHistoryManager();
            searchHistoryManager.clearHistory();
            searchPresenter.showNoResult();
            if (searchResultAdapter.getContentItemCount() == 0 && etSearchBar.getText().length() == 0) {
                searchPresenter.resetSearch();
            }
        }

        @Override
        public void onClearHistory() {
            // No keyword is passed, so confirming removes every history word.
            showClearHistoryDialog("是否清除所有历史记录?", null);
        }

        @Override
        public void onSuggestionClick(String keyword, String suggestion) {
            // The typed keyword goes in as the tag and the chosen suggestion as the search word,
            // both with source 51.
            if (!TextUtils.isEmpty(suggestion) && searchPresenter != null) {
                currentKeyword = suggestion;
                searchWithTag(keyword, suggestion);
                etSearchBar.setText(suggestion);
                etSearchBar.setSelection(etSearchBar.length());
                StatisticReporter.report("search_association_click");
            }
        }

        @Override
        public void onAppClick(App app, int position) {
            // The host gets a code remapped from the adapter's search type and the app's isRecom
            // flag, not the row index.
            if (app != null && actionListener != null) {
                actionListener.onResultPositionSelected(
                        searchResultAdapter.remapCode(searchResultAdapter.getSearchType(), app.isRecom));
                // The row index becomes 1-based: position 0 is stored and reported as 1, added to
                // the app's clickToDetailEvent name.
                app.clickposition = position + 1;
                actionListener.onAppClicked(app);
                StatisticReporter.report(app.clickToDetailEvent + app.clickposition);
            }
        }

        @Override
        public void onListItemClick(int position) {
            if (searchResultAdapter != null) {
                App app = searchResultAdapter.getAppAt(position);
                // Related-app suggestions load only once per app; an app already marked
                // inSearchSuggestion is skipped.
                if (app != null && !app.inSearchSuggestion) {
                    showAppSuggestions(position, app, searchResultAdapter.getNearbyPackageNames(position));
                }
            }
        }

        @Override
        public void onAppDownloadClick(App app, int position, int reportPos) {
            // Unlike onAppClick, the raw position goes to the host and the reported position comes
            // from the adapter as given.
            if (app != null && actionListener != null) {
                actionListener.onResultPositionSelected(position);
                app.clickposition = reportPos;
                actionListener.onAppClicked(app);
                StatisticReporter.report(app.clickToDetailEvent + reportPos);
            }
        }
    };

    private SearchResultAdapter.WordLongClickListener historyDeleteListener = new SearchResultAdapter.WordLongClickListener() {
        @Override
        public void onWordLongClick(final String word) {
            // Long press on a history word asks to delete just that word; the dialog passes it to
            // removeHistoryWord.
            showClearHistoryDialog("是否清除该条历史记录?", word);
        }
    };

    /**
     * Every search sent through this path uses source 51, set in searchWithTag before doSearch.
     */
    private void searchKeyword(String keyword) {
        searchWithTag("", keyword);
    }

    private void searchWithTag(String tag, String keyword) {
        setFromWhere(51);
        doSearch(tag, keyword, "");
    }

    /*
     * Searches the keyword directly; an empty keyword falls back to the current hot word.
     */
    private void doSearch(String tag, String keyword, String extraInfo) {

        // Explicit searches are ignored while the presenter reports that results are on screen.
        if (searchPresenter.isShowingResults()) return;

        // An empty keyword searches the hot word with its extra info and source 53; with no titled
        // hot word, nothing happens.
        if (TextUtils.isEmpty(keyword)) {
            if (hotWord == null || TextUtils.isEmpty(hotWord.getTitle()))
                return;
            keyword = hotWord.getTitle();
            extraInfo = hotWord.getExtraInfo();
            StatisticReporter.report("search_hotwords");
            setFromWhere(53);
        } else {

            // Keeps the sources 52, 53 and 130 set by the callers and turns any other value into
            // 51, so the adapter and statistics see the right source.
            int fromWhere = getFromWhere();
            if (fromWhere != 52
                    && fromWhere != 53
                    && fromWhere != 130)
                setFromWhere(51);

        }

        // The adapter's search type comes from the source, which onAppClick later remaps for the
        // host.
        searchResultAdapter.setSearchType(getFromWhere());
        currentKeyword = keyword;
        searchPresenter.search(tag, keyword, extraInfo);
        /**
         * 搜索开始强制填写搜索关键字
         */
        etSearchBar.setText(currentKeyword);

        // After the search starts, the keyboard and cursor are hidden; the touch listener brings
        // the cursor back.
        hideKeyboard();
        /**
         * 不可见Cursor
         */
        etSearchBar.setCursorVisible(false);
        // These two flags must be set after setText: the watcher run by that setText clears
        // awaitingResults when it gets past its guard, and the flags have to survive it.
        searchActive = true;
        awaitingResults = true;
    }

    public void hideKeyboard() {
        // Returns when the box is not bound, since its window token is needed to hide the
        // keyboard.
        if (etSearchBar == null){
            return;
        }
        Object o = AppContext.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (o != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) o;
            inputMethodManager.hideSoftInputFromWindow(etSearchBar.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /* SearchView implementation */

    @Override
    public void showHotRecommend(boolean update, HotRecommendWordModel model) {

        if (model != null) {
            // With update, the model replaces the list as a single item; otherwise it is appended
            // after what is there.
            if (update) {
                searchResultAdapter.setSingleItem(model);
            } else {
                searchResultAdapter.addItem(model);
            }
        }
    }

    @Override
    public void showHistory(List<Object> w) {
        // A null list leaves the current items as they are.
        if (w != null)
            searchResultAdapter.setItems(w);
    }

    @Override
    public void addHistoryWord(HistoryWordModel historyWordModel) {
        if (historyWordModel != null)
            searchResultAdapter.setSingleItem(historyWordModel);
    }

    @Override
    public void showLoading() {

        // Shows the footer's clear-history area and wires it to ask about clearing all history.
        View clearView = footerView.findViewById(R.id.rl_clear_history_area);
        if (clearView != null) {
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showClearHistoryDialog("是否清除所有历史记录?", null);
                }
            });
            clearView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        // Hides the footer's clear-history area; onDoubleRewardClick also calls this after
        // emptying the list.
        View clearView = footerView.findViewById(R.id.rl_clear_history_area);
        if (clearView != null) {
            clearView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        // Shows the clear button only while the box has text; it returns early if either view has
        // been unbound.
        if (etSearchBar == null || ivClearButton == null) return;
        if (!TextUtils.isEmpty(etSearchBar.getText().toString())) {
            ivClearButton.setVisibility(View.VISIBLE);
        } else {
            ivClearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetViews() {
        ivClearButton.setVisibility(View.GONE);
    }

    @Override
    public void showRecommend(List<Object> w) {
        // Sets the common background, replaces the list and scrolls to the top; the scroll to 0 is
        // what lets the guide loop below treat child index as adapter position.
        flSearchContent.setBackgroundResource(R.color.color_common_bg);
        searchResultAdapter.setItems(w);
        rvSearchResult.scrollToPosition(0);

        StatisticReporter.report("search_result_show");

        // Report Task
        AppComponent appComponent = MarketApplicationLike.getInstance().getAppComponent();
        // The search task is reported only when the application component exists.
        if (appComponent != null)
            appComponent.getUserManager().executeTask(TaskType.TYPE_SEARCH, null);

        if (shouldShowGuide()) {
            resultGuidePending = true;
            // The 300 ms delay gives the new rows time to lay out. The guard skips the work if the
            // fragment was detached meanwhile.
            rvSearchResult.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    RecyclerView.LayoutManager layoutManager = rvSearchResult.getLayoutManager();

                    if (layoutManager != null) {
                        // Anchor the guide on the first visible item still offering a download
                        for (int i = 0; i < layoutManager.getChildCount(); i++) {
                            // Child index i is used as adapter position, which holds after the
                            // scroll to 0; the first missing row ends the whole search with no
                            // guide shown.
                            View item = layoutManager.findViewByPosition(i);
                            if (item == null) return;
                            DownloadStatusView downloadStatusView = (DownloadStatusView) item.findViewById(R.id.tv_download);
                            if (downloadStatusView != null) {
                                String text = downloadStatusView.getViewText();
                                // Only an exact "下载" label counts. For example, if rows 0 and 1
                                // show other labels and row 2 shows it, the guide anchors on row 2
                                // and the loop stops.
                                if (!TextUtils.isEmpty(text) && "下载".equals(text)) {
                                    showResultGuide(downloadStatusView, i);
                                    break;
                                }
                            }
                        }

                    }
                }
            }, 300L);
        }
    }

    private void showResultGuide(View anchor, int position) {
        if (guideShowing && guideView != null) {
            guideView.dismiss();
        }
        // A previous guide is dismissed before the null check, so a null anchor leaves no guide on
        // screen.
        if (anchor == null) return;
        GuideBuilder builder = new GuideBuilder();
        // A rounded highlight with a 23 dp corner and 10 px padding, clickable only on the
        // highlight.
        builder.setTargetView(anchor).setAlpha(150).setHighTargetCorner(DensityUtil.dp2px(23.0F))
                .setHighTargetGraphStyle(0).setHighTargetPadding(10)
                .setOverlayTarget(false).setHighlightClickOnly(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (guideView != null) {
                            guideView.dismiss();
                        }
                        // Guide 6 is marked finished, so shouldShowGuide returns false from now
                        // on; the reward follows with isSearchResult true.
                        AppSettings2.markGuideFinished(6);
                        requestTaskReward(true);
                        StatisticReporter.report("xq_search_guide_finish");
                    }
                }).setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                guideShowing = true;
            }

            @Override
            public void onDismiss() {
                guideShowing = false;
            }
        });
        // The config takes 0 for rows 0 to 2 and 1 for lower rows, so position 2 gives 0 and
        // position 4 gives 1.
        builder.addComponent(new DownloadGuideConfig(position <= 2 ? 0 : 1));
        guideView = builder.createGuide();
        guideView.setBackDismiss(false);
        guideView.show(getActivity());
    }

    private boolean shouldShowGuide() {
        // True only for source 25 while guide 6 is neither shown nor skipped; this covers the
        // search-button guide and the result guide.
        return sourceFrom == 25 &&
                !AppSettings2.isGuideShown(6) &&
                !AppSettings2.isGuideSkipped(6);
    }

    @Override
    public void showHotWords(List<Object> items) {
        // Appends to the current items rather than replacing them.
        searchResultAdapter.addItems(items);
    }

    @Override
    public void showSuggestions(List<String> recommendWords) {

        // Shows the footer placeholder and the strip, and resets the strip to its first word.
        showRecommendPlaceholder();
        llRecommendKeywords.setVisibility(View.VISIBLE);
        recommendWordAdapter.setWords(recommendWords);
        rvRecommendWords.scrollToPosition(0);
    }

    @Override
    public void showSearchHints(SearchSuggestionResult suggestionResult) {
        // Suggestions that arrive after the box was emptied are dropped. Accepted ones use search
        // type 58, are kept in resultItems and clear awaitingResults.
        if (searchResultAdapter != null && suggestionResult != null && !TextUtils.isEmpty(etSearchBar.getText().toString())) {
            flSearchContent.setBackgroundResource(R.color.color_common_bg);
            searchResultAdapter.setKeyword(suggestionResult.getKeyword());
            searchResultAdapter.setSearchType(58);
            searchResultAdapter.setItems(suggestionResult.getItems());
            rvSearchResult.scrollToPosition(0);
            StatisticReporter.report("search_association_show");
            resultItems = suggestionResult.getItems();
            awaitingResults = false;
        }
    }

    @Override
    public void hideEmpty() {
        hideRecommendPlaceholder();
        // INVISIBLE, unlike GONE, keeps the strip's space in the layout.
        llRecommendKeywords.setVisibility(View.INVISIBLE);
    }

    private void showRecommendPlaceholder() {
        // The footer is null before initViews; afterwards the placeholder id is looked up without
        // a null check.
        if (footerView != null) {
            footerView.findViewById(R.id.recommend_word_footer_place_holder).setVisibility(View.VISIBLE);
        }
    }

    private void hideRecommendPlaceholder() {
        if (footerView != null) {
            footerView.findViewById(R.id.recommend_word_footer_place_holder).setVisibility(View.GONE);
        }
    }

    @Override
    public void clearHistory() {
        // Makes both footer loading views visible; showNetworkError hides them again.
        View progressBar = footerView.findViewById(R.id.ll_foot_loading_pb);
        View animatable = footerView.findViewById(R.id.search_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        animatable.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetworkError() {
        View progressBar = footerView.findViewById(R.id.ll_foot_loading_pb);
        View animatable = footerView.findViewById(R.id.search_progressbar);
        progressBar.setVisibility(View.GONE);
        animatable.setVisibility(View.GONE);
    }

    @Override
    public void hideError() {
        // Shows the footer retry row, wires its button to reload, and shows the error toast only
        // while the fragment is visible.
        View retry = footerView.findViewById(R.id.ll_footer_retry);
        ((TextView) footerView.findViewById(R.id.tv_btn_footer_retry)).setOnClickListener(retryListener);

        retry.setVisibility(View.VISIBLE);
        if (isVisible()) {
            ToastUtil.showText(AppContext.get().getString(
                    R.string.net_error_later_try));
        }
    }

    @Override
    public void hideRetry() {
        footerView.findViewById(R.id.ll_footer_retry).setVisibility(View.GONE);
    }

    @Override
    public void showKeyword(String keyword) {
        // Passes the keyword on to the list touch listener.
        touchListener.setKeyword(keyword);
    }

    @Override
    public void setLoadingVisible(boolean isLoading) {
        // The argument is ignored; the touch listener is enabled on every call.
        touchListener.setEnabled(true);
    }

    @Override
    public void showAppList(int guessState, String pkg, int index, List<App> items) {

        // Results that arrive after the fragment is detached are ignored.
        if (searchResultAdapter == null || !isAdded())
            return;

        App app = searchResultAdapter.getAppAt(index);
        // The result is applied only if the row still holds the same package, so a reply for a
        // list that has changed since is dropped. Status 3 reports a show, 5 an error, and other
        // values report nothing.
        if (!TextUtils.isEmpty(pkg) && app != null) {
            if (pkg.equals(app.packageName)) {
                app.guessYouLikeStatus = guessState;
                if (items != null) {
                    app.guessYouLikeData = items;
                } else {
                    app.guessYouLikeData = null;
                }
                searchResultAdapter.notifyDataSetChanged();
                if (app.guessYouLikeStatus == 3)
                    StatisticReporter.report("search_result_userlike_show");
                else if (app.guessYouLikeStatus == 5)
                    StatisticReporter.report("search_result_userlike_error");

            }
        }



    }

    @Override
    public void showRetry() {
        // Switches the content to a white background while the fragment is attached.
        if (flSearchContent != null && isAdded()) {
            flSearchContent.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public void onDoubleRewardClick() {
        // Empties the list, hides the clear-history area and shows the retry layout; onVideoClick
        // hides that layout again.
        searchResultAdapter.setItems(Collections.emptyList());
        showEmpty();
        rl_retry.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoClick() {
        rl_retry.setVisibility(View.GONE);
    }

    @Override
    public void onSignClick() {
        // Shows the progress overlay; onCloseClick hides both views in the reverse order.
        rl_progress.setVisibility(View.VISIBLE);
        cp_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCloseClick() {
        cp_progress.setVisibility(View.GONE);
        rl_progress.setVisibility(View.GONE);
    }

    public Context getAppContext() {
        // Needs an attached activity; initViews calls it from onCreateView, when the activity
        // exists.
        return this.getActivity().getApplication();
    }

    // ResultActionListener

    public interface ResultActionListener {
        /**
         * onAppClick passes a remapped search-type code here, while onAppDownloadClick passes the
         * raw row position.
         */
        void onResultPositionSelected(int position);
        void onAppClicked(App app);
    }

    private void showClearHistoryDialog(String msg, final String keyword) {
        // The dialog is skipped when there is no activity or it is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        final MarketDialog dialog = new MarketDialog(getActivity());
        dialog.setTitleRes(R.string.alert).addMessage(msg)
                .setDoubleButtonsRes(R.string.no_zh, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }, R.string.clean, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // An empty or null keyword is passed as null, as when the dialog asks
                        // about clearing all history; otherwise only that word is removed.
                        if (TextUtils.isEmpty(keyword)) {
                            searchResultAdapter.removeHistoryWord((String) null);
                        } else {
                            searchResultAdapter.removeHistoryWord(keyword);
                        }
                        StatisticReporter.report("search_history_clear");
                    }
                });
        dialog.show();
    }

    private void requestTaskReward(final boolean isSearchResult) {
        String keyword;
        // The stored keyword is preferred; the untrimmed box text is used only when none has been
        // stored.
        if (TextUtils.isEmpty(currentKeyword)) {
            keyword = etSearchBar.getText().toString();
        } else {
            keyword = currentKeyword;
        }
        final String searchWord = keyword;
        // Finishes task 6 for this keyword. searchWord is a final copy so the callback reports the
        // keyword as it was at request time.
        TaskManager.getInstance().finishTask(6, keyword, new AdRewardCallback() {
            @Override
            public void onStart() {
                StatisticReporter.report("xq_search_start");
            }

            @Override
            public void onSuccess(int taskId, int coins, String msg, XQTaskGoldEntity.AdConf adConf, List<String> adIds, int res) {
                // Nothing is shown or reported when the result carries zero coins.
                if (coins > 0) {
                    if (isSearchResult) {
                        FragmentActivity activity = getActivity();
                        // Coins are shown only while the fragment is attached, resumed and visible
                        // to the user; otherwise the display is skipped but the statistics below
                        // still go out.
                        if (activity != null && isAdded() && isResumed() && isUserVisible()) {
                            if (resultGuidePending) {
                                TaskDoneDialogFragment.newInstance(coins, "恭喜，完成搜索下载应用任务").show(activity.getSupportFragmentManager(), "xq_search_dialog");
                            } else {
                                GoldCoinHelper.showGoldCoin(activity, coins);
                            }
                        }
                    } else {
                        // Rewards not tied to a search result are not shown here; the coin count
                        // is posted on the bus for another subscriber.
                        IntHolderAlt h = new IntHolderAlt();
                        h.value = coins;
                        EventBus.getDefault().post(h);
                    }

                    JSONObject json = new JSONObject();
                    try {
                        // Seconds, not milliseconds: 12345 ms is recorded as 12. Errors building
                        // the JSON are ignored and the partly filled object is still sent.
                        json.put("trigger_time", System.currentTimeMillis() / 1000);
                        json.put("search_word", searchWord);
                        json.put("task_name", "download");
                        json.put("task_cat", "search");
                    } catch (Exception e) {
                    }
                    // The custom event is dropped when no statistics client is available.
                    IWlbClient client = WlbStatistic.getAppClient(AppContext.get());
                    if (client != null) {
                        client.onSelfDefinedEvent(json);
                    }
                    if (isSearchResult) {
                        StatisticReporter.report("xq_search_finish");
                    } else {
                        StatisticReporter.report("xq_search_association_finish");
                    }
                }
            }

            @Override
            public void onError(int taskId, int errCode, String msg) {
                // Only non-empty error messages are shown as a toast.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UserStateEvent e) {
        if (e == null) return;

        // Acts only on a login or logout change while both adapter and presenter exist.
        if (searchResultAdapter != null && searchPresenter != null && (e.loginChanged || e.logoutChanged)) {
            if (e.logoutChanged) {
                // On logout the app at the event's position becomes the pending app, its image
                // info is cleared and its title is searched again.
                searchPresenter.setPendingApp(searchResultAdapter.getAppAt(e.position));
                if (searchPresenter.getPendingApp() != null && etSearchBar != null) {
                    searchPresenter.getPendingApp().imgInfo = null;
                    searchKeyword(searchPresenter.getPendingApp().title);
                    etSearchBar.setText(searchPresenter.getPendingApp().title);
                }
            }
            // Both login and logout changes request the search-result reward.
            requestTaskReward(true);
        }
    }

    @Override
    public void showAppSuggestions(int position, App app, List<String> pkgNames) {

        if (app != null && searchPresenter != null &&
                searchResultAdapter != null && isAdded()) {
            // When the feature is enabled, the app is marked with status 2 and the list is
            // refreshed before the presenter loads, so the row shows its loading state first.
            boolean guessYouLikeStatus = AppSettings2.isGuessYouLikeEnabled();
            if (guessYouLikeStatus) {
                app.guessYouLikeStatus = 2;
                searchResultAdapter.notifyDataSetChanged();
                searchPresenter.loadGuessYouLike(position, app, pkgNames);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SearchWordEvent e) {
        // Events without a titled word, or arriving while the box is unbound, leave hotWord and
        // the hint as they are.
        if (e.word != null && !TextUtils.isEmpty(e.word.getTitle()) && etSearchBar != null) {
            this.hotWord = e.word;
            etSearchBar.setHint(e.word.getTitle());
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RelatedSubjectRemovedEvent e) {
        // Only the first RelatedSubjectInfo is removed, and the loop stops right after removing
        // it; the changed list is shown again and a suggestion reward is requested.
        if (resultItems != null && !resultItems.isEmpty()) {
            for (Object object : resultItems) {
                if (object instanceof RelatedSubjectInfo) {
                    resultItems.remove(object);
                    break;
                }
            }
            searchResultAdapter.setItems(resultItems);
            requestTaskReward(false);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GuessYouLikeEvent e) {
        if (!isAdded()) return;
        // Only events of type 2 refresh the list, and only while the fragment is attached.
        if (searchResultAdapter != null && e != null && e.type == 2) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }
}
