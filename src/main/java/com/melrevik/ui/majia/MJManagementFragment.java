/*
 * Shows a scrolling list of three-item cards below a header that holds the acceleration ball, with
 * data pushed in by ManagementPresenter through the ManagementView methods. EventBus events are
 * delivered on the main thread and forwarded to the presenter and the ball controller.
 * showProgress launches DeepCleanActivity, and its result ends editing. Scrolling fades the action
 * bar background in over a threshold measured at the first touch, and crossing that threshold
 * shows the title and divider.
 */
package com.melrevik.ui.majia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.os.AppContext;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.ui.deepclean.DeepCleanActivity;
import com.melrevik.ui.home.manage.ManagementView;
import com.melrevik.ui.home.manage.accelerationball.BallController;
import com.melrevik.ui.home.manage.accelerationball.BallView;
import com.melrevik.ui.settings.SettingActivity;
import com.melrevik.ui.widget.RecyclerScrollListener;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.rendador.NotificationParams;
import com.rendador.DensityUtil;
import com.rendador.FlagHolder;
import com.rendador.ScoreChangedEvent;
import com.rendador.CleanFinishedEvent;
import com.rendador.EditModeEvent;
import com.rendador.EmptyMarker;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MJManagementFragment extends BaseFragment implements View.OnClickListener, ManagementView {

    /**
     * Tags the DeepCleanActivity launch so onActivityResult can end editing.
     */
    private final static int REQUEST_CODE_PROGRESS = 0x01;
    private RecyclerViewPlus recyclerView;
    private BallView ballView;
    private View actionBar;
    private TextView titleView;
    private View divider;
    private View ballArea;
    private RelativeLayout actEnterLayout;
    private MJManagementAdapter adapter;
    private ManagementPresenter presenter;
    private BallController ballController;
    private int ballHeight;
    private int toolbarHeight;
    /**
     * Scroll distance in pixels over which the action bar fades in; it stays 0 until the first
     * touch on the list measures it, and onScrolled does nothing while it is 0.
     */
    private int scrollThreshold;
    /**
     * Starts at a value no real alpha takes, so the first computed alpha is always applied.
     */
    private int lastAlpha = Integer.MIN_VALUE;
    private int lastScrollY = 0;
    /**
     * Sum of dy from user-driven scrolls; lastScrollY holds its value at the previous update and
     * is used to detect threshold crossings.
     */
    private int scrollY = 0;
    /**
     * While true, score change events do not update the ball; onItemRemoved sets it and an enabled
     * FlagHolder clears it.
     */
    private boolean ballHidden = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the onEventMainThread methods below are the
        // receivers.
        EventBus.getDefault().register(this);
        presenter = new ManagementPresenter(this);
        adapter = new MJManagementAdapter();
        // A null callback marks the guide as already shown, so this screen never shows it.
        adapter.setGuideCallback(null);
        presenter.hideLoading();
    }

    @Override
    protected void initView(LayoutInflater inflater, View root, Bundle savedInstanceState) {
        super.initView(inflater, root, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sticky_layout_management, container, false);
        // The order matters: initViews supplies recyclerView, initHeader supplies ballView and
        // ballArea, and initListeners needs both.
        initViews(root);
        initHeader();
        initListeners();
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        presenter.showEmptyView();
        return root;
    }

    @Override
    protected void lazyLoadView(LayoutInflater inflater, View mRootView, Bundle mSaveInstanceState, boolean requestFocus) {
        super.lazyLoadView(inflater, mRootView, mSaveInstanceState, requestFocus);
        presenter.clearSelection();
        // Clears any leftover selection and lets the adapter attempt its show report.
        adapter.onShown();
    }

    private void initViews(View root) {
        if (root == null) {
            return;
        }

        actEnterLayout = (RelativeLayout) root.findViewById(R.id.act_enter);
        actEnterLayout.setVisibility(View.GONE);
        actionBar = root.findViewById(R.id.action_bar);
        // mutate gives this view its own drawable state, so the zero alpha does not fade other
        // views that share the background.
        actionBar.getBackground().mutate().setAlpha(0);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        divider = root.findViewById(R.id.divider);
        root.findViewById(R.id.menu_left_layout).setVisibility(View.GONE);//隐藏左侧
        View settings = root.findViewById(R.id.settings_container);
        settings.setVisibility(View.VISIBLE);
        settings.setOnClickListener(this);

        recyclerView = (RecyclerViewPlus) root.findViewById(R.id.function_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));
    }

    private void initHeader() {
        // The creator below returns this same instance every time it is asked.
        final View headerView = LayoutInflater.from(super.getActivity()).inflate(R.layout.management_upgrade_header, null);
        ballView = (BallView) headerView.findViewById(R.id.wave_acceleration_ball);
        ballArea = headerView.findViewById(R.id.ball_area);
        headerView.findViewById(R.id.upgrade_click_area).setVisibility(View.GONE);
        adapter.addHeader(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return headerView;
            }
        });
    }

    private void initListeners() {
        ballController = new BallController(ballArea);
        ballController.setCallback(new BallController.OnBallClickListener() {
            @Override
            public void onBallClick() {
                // A ball tap does nothing at a selected count of 100; otherwise the presenter
                // refreshes.
                if (presenter == null || presenter.getSelectedCount() == 100) {
                    return;
                }
                presenter.onRefresh();
            }
        });

        final ViewTreeObserver observer = recyclerView.getViewTreeObserver();
        // Reads the ball height once after the first layout and then removes itself; APIs below 16
        // need the older removal method.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ballHeight = ballView.getHeight();
                ViewTreeObserver current = recyclerView.getViewTreeObserver();
                if (current.isAlive()) {
                    if (Build.VERSION.SDK_INT < 16) {
                        current.removeGlobalOnLayoutListener(this);
                    } else {
                        current.removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        recyclerView.setListviewScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int newState = view.getScrollState();
                // Only scrolls while dragging or settling add to scrollY, so offsets applied while
                // idle do not move the fade.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING && newState != RecyclerView.SCROLL_STATE_SETTLING) {
                    return;
                }
                scrollY += dy;
                MJManagementFragment.this.onScrolled(dy > 0);
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On the first touch the threshold is computed from screen positions, and then the
                // listener removes itself; returning false leaves the touch to the list. Example:
                // a ball top at 400 px, an action bar top at 50 px, a ball height of 300 px and a
                // 48 dp toolbar of 144 px at density 3 give 400 - 50 + 300 - 144 = 506 px.
                int[] location1 = new int[2];
                // 获取控件在屏幕上位置
                ballView.getLocationOnScreen(location1);
                int ballY1 = location1[1];

                int[] location2 = new int[2];
                // 获取控件在屏幕上位置
                actionBar.getLocationOnScreen(location2);
                int ballY2 = location2[1];

                toolbarHeight = DensityUtil.dpToPx(AppContext.getContext(), 48.0f);
                scrollThreshold = ballY1 - ballY2 + ballHeight - toolbarHeight;
                recyclerView.setOnTouchListener(null);
                return false;
            }
        });

    }

    private void onScrolled(boolean down) {
        if (scrollThreshold == 0) {
            return;
        }

        if (down) {
            // Crossing the threshold downward makes the bar fully opaque, shows the title and
            // divider, and skips the proportional fade.
            if (scrollY >= scrollThreshold && lastScrollY < scrollThreshold) {
                actionBar.getBackground().mutate().setAlpha(255);
                setBarsVisibility(View.VISIBLE);
                lastScrollY = scrollY;
                lastAlpha = 255;
                return;
            }
        } else {
            // Crossing back upward hides the title and divider, and the alpha is then recomputed
            // below.
            if (scrollY < scrollThreshold && lastScrollY >= scrollThreshold) {
                setBarsVisibility(View.INVISIBLE);
            }
        }

        // Past the threshold the bar keeps its last alpha; a negative threshold also returns here.
        if (scrollY > scrollThreshold || scrollThreshold <= 0) {
            return;
        }

        lastScrollY = scrollY;
        // Integer fade: with a threshold of 500 and scrollY of 250, alpha is 255 * 250 / 500 =
        // 127; an unchanged alpha skips the redraw.
        int alpha = 255 * scrollY / scrollThreshold;
        if (lastAlpha == alpha) {
            return;
        }

        actionBar.getBackground().mutate().setAlpha(alpha);
        lastAlpha = alpha;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.hideEmptyView();
    }

    @Override
    public void onClick(View v) {
        // Cards carry their NotificationParams as a tag, so a tagged view opens its item; only the
        // settings container is matched by id.
        Object obj = v.getTag();
        if (obj != null && obj instanceof NotificationParams) {
            openClickedItem((NotificationParams) obj);
            return;
        }
        switch (v.getId()) {
            case R.id.settings_container:
                presenter.showTitle("manage_setting");
                super.startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    private void openClickedItem(@NonNull NotificationParams params) {
        // Nothing opens without a target activity. A non-empty category becomes the intent action,
        // and any extras are copied in. Cancelable items also pass their icon code to
        // onTabSelected, and every opened item passes its message to showTitle.
        if (params == null || params.targetActivity == null) {
            return;
        }

        Intent intent = new Intent(super.getActivity(), params.targetActivity);
        if (!TextUtils.isEmpty(params.category)) {
            intent.setAction(params.category);
        }
        if (params.extras != null) {
            intent.putExtras(params.extras);
        }
        super.startActivity(intent);
        if (params.cancelable) {
            presenter.onTabSelected(params.icon);
        }
        presenter.showTitle(params.message);
    }


    @Override
    public void resetViews() {
        if (adapter == null || recyclerView == null) {
            return;
        }
        // RecyclerView rejects notifyDataSetChanged while it is computing a layout, so in that
        // case the refresh is dropped rather than deferred.
        if (recyclerView.isComputingLayout()) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addIconView(Drawable d,int iconId,@NonNull ArrayMap<String, LinearLayout.LayoutParams> paramsMap) {

    }

    @Override
    public void refreshList() {

    }

    @Override
    public void showItems(@NonNull List<Object> items) {
        // Replaces the whole list; setItems ignores an empty list, so the old rows stay.
        adapter.setItems(items);
    }

    @Override
    public void showMessage(CharSequence message, int requestCode) {
        // The message is not shown; requestCode becomes the ball's progress.
        if (ballController != null) {
            ballController.setProgress(requestCode);
        }
    }

    @Override
    public void onItemRemoved(int rotateRate) {
        FragmentActivity activity = super.getActivity();
        // Returns without touching the ball when the fragment is detached or its activity is
        // finishing; otherwise it sets the level and blocks later score updates.
        if (activity == null || activity.isFinishing() || !super.isAdded()) {
            return;
        }
        ballController.setLevel(rotateRate);
        ballHidden = true;
    }

    @Override
    public void startActivityFromView(@NonNull Intent intent) {
        FragmentActivity activity = super.getActivity();
        if (activity != null) {
            BuddyIntentSender.startActivity(activity, intent);
        }
    }

    public void setBarsVisibility(int visibility) {
        // Only the title and divider change; onScrolled sets the action bar background alpha.
        titleView.setVisibility(visibility);
        divider.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Leftover selection is cleared on resume only when something is selected and the
            // fragment is both added and visible.
            if (presenter.getSelectedCount() != 0) {
                if (isAdded() && isVisible()) {
                    presenter.clearSelection();
                }
            }
        }
    }

    public void onEventMainThread(FlagHolder flagHolder) {
        // An enabled flag deselects everything and lets score events update the ball again; a null
        // or disabled flag selects everything.
        if (flagHolder != null && flagHolder.enabled) {
            presenter.deselectAll();
            ballHidden = false;
        } else {
            presenter.selectAll();
        }
    }

    public void onEventMainThread(EmptyMarker emptyMarker) {
        if (super.isAdded() && recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void appendItems(@NonNull List<Object> items) {
        // Same as showItems: the whole list is replaced rather than extended.
        adapter.setItems(items);
    }


    @Override
    public void showProgress() {
        Intent intent = new Intent(getActivity(), DeepCleanActivity.class);
        // Passes the selected count as the score along with fixed from_where and hide-progress
        // extras; the zero transition removes the switch animation.
        intent.putExtra("score", presenter.getSelectedCount());
        intent.putExtra("from_where", 184);
        intent.putExtra("key_hide_progress", true);
        startActivityForResult(intent, REQUEST_CODE_PROGRESS);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Any result code for the progress request ends editing.
            case REQUEST_CODE_PROGRESS:
                if (presenter != null) {
                    presenter.finishEditing();
                }
                break;
        }
    }

    public void onEventMainThread(ScoreChangedEvent event) {
        // Ignored after onItemRemoved until an enabled FlagHolder arrives.
        if (event != null && !ballHidden) {
            presenter.updateScore(event.score);
        }
    }

    public void onEventMainThread(CleanFinishedEvent event) {
        if (event != null && presenter != null) {
            // A finished clean removes the selected items.
            presenter.deleteSelected();
        }
    }

    public void onEventMainThread(EditModeEvent event) {
        if (event != null && presenter != null) {
            // Edit mode is mirrored to both the presenter and the ball so the two stay in step.
            presenter.setEditMode(event.editMode);
            if (ballController != null) {
                ballController.setEditMode(event.editMode);
            }
        }
    }
}
