package com.melrevik.ui.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.AllCount;
import com.melrevik.data.model.App;
import com.melrevik.data.model.CommentCount;
import com.melrevik.data.model.CommentDetailInfo;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.gift.PagingController;
import com.melrevik.ui.widget.MarketDialog;
import com.melrevik.util.ToastUtil;
import com.rendador.CommentListPresenter;
import com.rendador.CommentView;
import com.rendador.IntPair;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论 tab of the detail page: the app's comments, page by page, below the shared header, and the
 * editor to post one. Arguments: "app", "HeaderHeight" and "position" (the tab index).
 */
public class SubCommentsFragment extends DetailSlidingBaseFragment implements CommentView, PagingController {

    private App app;
    private int position;
    private int headerHeight;
    private CommentListPresenter presenter;
    private final List<CommentDetailInfo> comments = new ArrayList<>();
    private CommentAdapter adapter;
    private ListView listView;
    private TextView emptyView;
    private AlertDialog editor;

    public static SubCommentsFragment newInstance() {
        return new SubCommentsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            app = (App) getArguments().getSerializable("app");
            position = getArguments().getInt("position");
            headerHeight = getArguments().getInt("HeaderHeight");
        }
        if (presenter == null && app != null) {
            presenter = new CommentListPresenter(app.sid, app.extraInfo, app.packageName);
            presenter.setView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.hideAuthorityTip();
        }
        if (editor != null && editor.isShowing()) {
            editor.dismiss();
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        super.initView(inflater, view, savedInstanceState);
        ViewGroup group = (ViewGroup) view;
        inflateFootViewInGroup(inflater, group);
        if (loadingContainer != null) {
            // Keeps the loading view below the header that overlaps the page.
            loadingContainer.setPadding(0, headerHeight, 0, 0);
        }

        listView = new ListView(getActivity());
        View spacer = new View(getActivity());
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
        listView.addHeaderView(spacer, null, false);
        emptyView = new TextView(getActivity());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("暂无评论");
        emptyView.setVisibility(View.GONE);
        listView.addHeaderView(emptyView, null, false);
        listView.addFooterView(footView, null, false);
        adapter = new CommentAdapter(comments, "SubCommentsFragment");
        adapter.setLoadMoreListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The host moves the shared header with the tab shown.
                if (scrollListener != null) {
                    scrollListener.onListViewScrolled(view, first, visible, total, position);
                }
            }
        });
        group.addView(listView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        View.OnClickListener nextPage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        };
        retryView.setOnClickListener(nextPage);
        clickLoadingView.setOnClickListener(nextPage);
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
    }

    private void load() {
        if (presenter == null) {
            return;
        }
        showFetching();
        presenter.onDataReady();
    }

    /**
     * Opens the comment editor once the app is installed and the user is signed in; otherwise
     * the presenter tells why not.
     */
    public void openCommentEditor() {
        if (presenter != null && app != null) {
            presenter.checkBeforeComment(app.packageName);
        }
    }

    private void showEditor() {
        if (!isAdded() || app == null) {
            return;
        }
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        final RadioGroup ratings = new RadioGroup(getActivity());
        ratings.setOrientation(RadioGroup.HORIZONTAL);
        ratings.addView(ratingButton(R.id.rb_comment_type_good, "好评"));
        ratings.addView(ratingButton(R.id.rb_comment_type_general, "中评"));
        ratings.addView(ratingButton(R.id.rb_comment_type_poor, "差评"));
        content.addView(ratings);
        final EditText input = new EditText(getActivity());
        input.setHint("说点什么吧");
        content.addView(input);

        editor = new AlertDialog.Builder(getActivity())
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        editor.show();
        // Set after show, so a rejected post (no rating, too short) keeps the editor open.
        editor.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitComment(input.getText().toString(), app.packageName,
                        ratings.getCheckedRadioButtonId(), app.sourceFrom);
            }
        });
    }

    private RadioButton ratingButton(int id, String text) {
        RadioButton button = new RadioButton(getActivity());
        button.setId(id);
        button.setText(text);
        return button;
    }

    // ---------------------------------------------------------------- PagingController

    @Override
    public void loadMore() {
        if (presenter != null && !presenter.isLastPage() && presenter.isIdle()) {
            showFootLoading();
            presenter.onDataReady();
        }
    }

    @Override
    public boolean hasMore() {
        return presenter != null && !presenter.isLastPage();
    }

    @Override
    public boolean isLoading() {
        return presenter == null || !presenter.isIdle();
    }

    // ---------------------------------------------------------------- CommentView

    @Override
    public void showCommentList(List<CommentDetailInfo> list, boolean isRefresh) {
        if (!isAdded()) {
            return;
        }
        comments.clear();
        if (list != null) {
            comments.addAll(list);
        }
        emptyView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCommentCount(CommentCount commentCount) {
    }

    /**
     * Posts the total with the app id, so the host shows it in the tab title.
     */
    @Override
    public void showAllCount(AllCount allCount) {
        if (isAdded() && allCount != null && app != null) {
            int total = allCount.dataCount_1 + allCount.dataCount_2 + allCount.dataCount_3;
            if (total > 0) {
                EventBus.getDefault().post(new IntPair(total, app.sid));
            }
        }
    }

    /**
     * More pages follow.
     */
    @Override
    public void showLoading2() {
        if (isAdded()) {
            showFootLoading();
        }
    }

    /**
     * The app has no comments at all.
     */
    @Override
    public void hideLoading2() {
        if (isAdded()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A load ended.
     */
    @Override
    public void showError() {
        if (isAdded()) {
            showTopicLoaded();
        }
    }

    /**
     * The last page is shown.
     */
    @Override
    public void hideError() {
        if (isAdded()) {
            showFootReachBottom();
        }
    }

    /**
     * The page limit is reached.
     */
    @Override
    public void showEmptyView() {
        if (isAdded()) {
            showFootReachBottom();
        }
    }

    /**
     * A load starts.
     */
    @Override
    public void hideEmptyView() {
        if (isAdded()) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The list is empty.
     */
    @Override
    public void onLoadStart() {
        if (isAdded()) {
            comments.clear();
            adapter.notifyDataSetChanged();
            checkLoadingViews();
        }
    }

    /**
     * The user may comment.
     */
    @Override
    public void onLoadEnd() {
        showEditor();
    }

    /**
     * Commenting needs a signed-in user.
     */
    @Override
    public void onRefreshStart() {
        if (!isAdded()) {
            return;
        }
        final MarketDialog dialog = new MarketDialog(getActivity());
        dialog.setTitleText("温馨提示")
                .addMessageRes(R.string.comment_tips)
                .setDoubleButtons("再看看", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }, "去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        UserCenterManager.getInstance().openUserCenter();
                    }
                });
        dialog.show();
    }

    /**
     * The comment was posted: the editor closes and the list shows it at the top.
     */
    @Override
    public void onRefreshEnd() {
        if (editor != null && editor.isShowing()) {
            editor.dismiss();
        }
        if (isAdded() && listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * A rating must be picked.
     */
    @Override
    public void showMoreLoading() {
        ToastUtil.show("请选择评分");
    }

    @Override
    public void hideMoreLoading() {
    }

    /**
     * Loading the page failed.
     */
    @Override
    public void onPageChanged(int page) {
        if (!isAdded()) {
            return;
        }
        if (comments.isEmpty()) {
            showLoadFail();
        } else {
            showFootRetry();
        }
    }
}
