/*
 * Shows a QQ or WeChat junk-clean screen, chosen by the intent action, that lists a
 * ScanController's results in a RecyclerView under an inflated header with a size and a unit. It
 * implements CleanView callbacks such as refresh, onDataChanged, onCleanFinished and
 * hideAnimation, and refresh and hideAnimation post their UI work to the UI thread. Tapping a
 * detail item opens TencentDetailActivity for a result. Tapping a selection row starts cleaning
 * each enabled type-0 item and sets the static clickEnabled flag to false, which blocks the back
 * button and item taps until showCleanResult sets it back. While the window has focus and the scan
 * is not finished, a swing animation overlay covers the header, title and status-bar area and
 * swallows list touches.
 */
package com.melrevik.ui.dumpclean.tencent.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Task;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.hotpatch.MarketApplicationLike;
import com.melrevik.ui.base.activity.BaseActivity;
import com.melrevik.ui.dumpclean.CleanNavigator;
import com.melrevik.ui.dumpclean.CleanState;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.home.StatusBarUtil;
import com.melrevik.ui.usercenter.manager.TaskType;
import com.melrevik.ui.widget.DividerItemDecoration;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ToastUtil;
import com.rendador.AppComponent;
import com.rendador.ItemList;
import com.rendador.Item;
import com.rendador.OnItemClickListener;
import com.rendador.ScanController;
import com.rendador.ScanControllerFactory;
import com.rendador.SelectionState2;
import com.rendador.SwingAnimationHelper;

import java.util.List;

public class TencentCleanActivity extends BaseActivity implements CleanView {

    /**
     * Intent action, either "clean_qq" or "clean_wechat". It picks the title, header and
     * empty-view texts, the user task reported on cleaning, and the action passed on to the detail
     * screen.
     */
    private String cleanAction;
    private ScanController presenter;
    private TextView sizeText;
    private TextView unitText;
    private RecyclerViewPlus recyclerView;
    private DividerItemDecoration divider;
    private TencentRecyclerViewAdapter adapter;
    private View aniView;
    /**
     * Set from presenter.isScanFinished() on each focus gain. The overlay is shown only when this
     * is false.
     */
    private boolean animating = true;
    private View titleLayout;
    /**
     * Status-bar height, set only on KitKat and later when that height is positive, otherwise it
     * stays 0. It is added into the overlay height in showAnimation.
     */
    private int maskHeight;
    private int headHeight;
    private int titleHeight;
    private View headView;
    /**
     * Static, so it is shared by every instance of this activity. It is false from the start of a
     * group clean until showCleanResult finds every enabled item at type 2.
     */
    public static boolean clickEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_we_chat);

        // Reads the action, builds the title bar, the list and the header, and creates the
        // presenter, all before the visit is recorded.
        initAction();

        AppSettings2.markCleanVisited();
    }

    private void initAction() {
        Intent intent = super.getIntent();
        if (intent != null) {
            cleanAction = intent.getAction();
            // An action outside the two known values finishes the activity, but setup still
            // continues below because finish only schedules the close. A null intent leaves
            // cleanAction null, which gets the WeChat texts.
            if (!"clean_qq".equals(cleanAction) && !"clean_wechat".equals(cleanAction)) {
                super.finish();
            }
        }
        initTitleBar();
    }

    private void initTitleBar() {
        final TextView title = (TextView) super.findViewById(R.id.tv_title);
        super.findViewById(R.id.right_container).setVisibility(View.GONE);
        if ("clean_qq".equals(cleanAction)) {
            title.setText(R.string.qq_clean_title);
        } else {
            title.setText(R.string.managementfragment_wechat_clean);
        }
        super.findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnabled){
                    finish();
                }
            }
        });
        aniView = super.findViewById(R.id.ani_view);
        titleLayout = super.findViewById(R.id.ll_title);
        ViewTreeObserver vto = titleLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            // Records the title height after its first layout and then removes itself, so it runs
            // once. Below API 16 only the older removal method exists.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    titleHeight = titleLayout.getHeight();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        //init recyclerView
        initList();
        adjustMaskHeight();
    }

    /**
     * On KitKat and later with a known status-bar height, this draws the layout under the status
     * bar and sizes the mask view to fill that strip. maskHeight keeps the same value for the
     * overlay.
     */
    private void adjustMaskHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = StatusBarUtil.getStatusBarHeight();
            if (height <= 0) {
                return;
            }
            StatusBarUtil.setFullScreenLayout(this, true);
            StatusBarUtil.setStatusBarDarkMode(this, false);
            maskHeight = height;
            View maskView = super.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            lp.height = height;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(lp);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Heights are read again on focus, because the one-shot layout listeners may have run
            // before the final layout.
            headHeight = headView.getHeight();
            titleHeight = titleLayout.getHeight();
            if (presenter != null) {
                animating = presenter.isScanFinished();
            }
            // If the scan is not finished, the animation plays. Otherwise the list and header are
            // refreshed and any overlay is removed. Losing focus always hides the overlay.
            if (!animating) {
                showAnimation();
            } else {
                refresh(false);
                hideAnimation();
            }
        } else {
            hideAnimation();
        }
    }

    private void initList() {
        recyclerView = (RecyclerViewPlus) super.findViewById(R.id.rv_content);
        View view = super.findViewById(R.id.v_empty);
        initEmptyView(view);
        recyclerView.setEmptyView(view);
        divider = new DividerItemDecoration(this, R.drawable.recyclerview_driver_1_bg);
        recyclerView.addItemDecoration(divider);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The header must exist before the adapter's header creator runs, because that creator
        // returns this same view.
        initHeadView();
        // The presenter is created before the adapter because the adapter takes both the presenter
        // and its scan result list.
        presenter = ScanControllerFactory.create(this);
        ItemList itemList = presenter.getScanResult();
        adapter = new TencentRecyclerViewAdapter(presenter, itemList, this);
        adapter.addHeader(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return headView;
            }
        });
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (clickEnabled){
                    openItemDetail(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void initEmptyView(View view) {
        if (view == null) {
            return;
        }
        View btn = view.findViewById(R.id.btn);
        // The empty view's default text is for WeChat, so only QQ replaces it.
        if ("clean_qq".equals(cleanAction)) {
            TextView tips = (TextView) view.findViewById(R.id.tv_show_content);
            tips.setText(R.string.qq_clean_empty_tips);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state button leaves this screen for the general clean screen.
                CleanNavigator.openClean(TencentCleanActivity.this);
                finish();
            }
        });
    }

    private void initHeadView() {
        // The header is inflated with attachToRoot false, so it gets the RecyclerView's layout
        // params without being added, and the adapter places it as a header row.
        headView = getLayoutInflater().inflate(R.layout.wechat_head, recyclerView, false);
        sizeText = (TextView) headView.findViewById(R.id.tv_size);
        unitText = (TextView) headView.findViewById(R.id.tv_unit);
        // The header defaults to WeChat. For QQ the icon and the intro text are swapped.
        if ("clean_qq".equals(cleanAction)) {
            ImageView icon = (ImageView) headView.findViewById(R.id.iv_wechat);
            icon.setImageResource(R.drawable.qq);
            TextView tips = (TextView) headView.findViewById(R.id.clean_introduction);
            tips.setText(R.string.qq_clean_tips);
        }
        ViewTreeObserver vto = headView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headHeight = headView.getHeight();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        headView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // While a group clean is running, back presses are ignored so the screen can't be left
        // mid-clean.
        if (clickEnabled){
            finish();
        }
    }

    @Override
    public void refresh(final boolean notifyAdapter) {
        Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // False rebuilds the adapter's data and redraws every row. True skips that and
                // updates only the header text.
                if (!notifyAdapter) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof TencentRecyclerViewAdapter) {
                        ((TencentRecyclerViewAdapter) adapter).refresh();
                        adapter.notifyDataSetChanged();
                    }
                }
                if (presenter != null && sizeText != null && unitText != null) {
                    // The split result is used only when it has exactly two parts, a number for
                    // sizeText and a unit for unitText. Any other shape leaves the header text
                    // unchanged.
                    String[] size = SizeFormatter.split(presenter.getLastScanTime());
                    if (size != null && size.length == 2) {
                        sizeText.setText(size[0]);
                        unitText.setText(size[1]);
                    }

                }

            }
        });


    }

    private void openItemDetail(int pos) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof TencentRecyclerViewAdapter){
        TencentRecyclerViewAdapter adapter =
                (TencentRecyclerViewAdapter) recyclerView.getAdapter();
        Object o = adapter.getItem(pos);
        if (o instanceof Item) {
            Item item = (Item) o;
            // Only mode-2 items that have a real position (not -1) open the detail screen. Request
            // code 16 is matched again in onActivityResult.
            if (item.getMode() == 2 && item.getPosition() != -1) {
                Intent intent = new Intent(this, TencentDetailActivity.class);
                intent.setAction(getFileType());
                intent.putExtra("wechat_position", item.getPosition());
                startActivityForResult(intent, 16);
            }
        } else if (o instanceof SelectionState2) {
            SelectionState2 state = (SelectionState2) o;
            List<Item> items = state.getItems();
            if (items != null) {
                for (Item i : items) {
                    // Each enabled type-0 item in the row is cleaned in turn, with its description
                    // reported first. clickEnabled goes false before cleanGroup starts, so a
                    // callback that arrives during the call already sees clicks blocked.
                    if (i != null && i.isEnabled() && i.getType() == 0) {
                        StatisticReporter.report(i.getDescription());
                        //禁止点击
                        clickEnabled = false;
                        presenter.cleanGroup(i.getPosition());
                        AppComponent appComponent = MarketApplicationLike.getInstance().getAppComponent();
                        if (appComponent != null) {
                            // Only a WeChat clean marks the clean as triggered and sets
                            // CleanState.cleaned. Both actions run their own user task, and only
                            // when the app component exists.
                            if ("clean_wechat".equals(cleanAction)) {
                                AppSettings2.markCleanTriggered();
                                appComponent.getUserManager().executeTask(TaskType.TYPE_WECHAT_CLEAN, null);
                                CleanState.cleaned = true;
                            } else if ("clean_qq".equals(cleanAction)) {
                                appComponent.getUserManager().executeTask(TaskType.TYPE_QQ_CLEAN, null);
                            }
                        }
                    }
                }
            }
        }

    }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (16 == requestCode
                && resultCode == Activity.RESULT_OK) {
            // The detail screen reports through the "flag_change" extra whether it changed
            // anything. Only then is the list rebuilt.
            boolean flag = data.getBooleanExtra("flag_change", false);
            if (flag && adapter != null) {
                refresh(false);
            }
        }
    }

    @Override
    public void onCleanStart() {

    }

    @Override
    public void onCleanEnd() {

    }

    @Override
    public void onCleanFinished() {
        // The clean result is checked first, so the toast and the clickEnabled reset happen before
        // the list is rebuilt.
        showCleanResult();
        refresh(false);
    }

    @Override
    public void onDataChanged() {
        refresh(false);
    }

    public void showAnimation() {
        // A touch listener that returns true takes every touch event, so the list can't be
        // scrolled or tapped while the overlay plays.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        aniView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The overlay height is the header, title and status-bar heights added together.
                // For example 300 + 48 + 24 gives 372 px. The 100 ms delay gives the heights
                // recorded at focus time a chance to settle before the overlay is sized.
                aniView.getLayoutParams().height = headHeight + titleHeight + maskHeight;
                aniView.setVisibility(View.VISIBLE);
                aniView.requestLayout();
                SwingAnimationHelper.startSwing(TencentCleanActivity.this, aniView);
            }
        }, 100);
    }

    @Override
    public void hideAnimation() {
        Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Clearing the animation, hiding the view and removing the touch blocker reverse
                // each step of showAnimation.
                aniView.clearAnimation();
                aniView.setVisibility(View.GONE);
                recyclerView.setOnTouchListener(null);
            }
        });

    }

    @Override
    public String getFileType() {
        return cleanAction;
    }

    @Override
    protected void onDestroy() {
        // presenter is set during onCreate through initList, so it is non-null here.
        presenter.trackScanBack();
        super.onDestroy();
    }

    // Clicks stay disabled until every enabled item has reached type 2.
    private void showCleanResult() {
        // When there is no adapter or selection to inspect, clicks are enabled again right away so
        // the screen can't stay locked.
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof TencentRecyclerViewAdapter)) {
            clickEnabled = true;
            return;
        }
        TencentRecyclerViewAdapter adapter =
                (TencentRecyclerViewAdapter) recyclerView.getAdapter();
        if (adapter.getSelectionState() == null
                || adapter.getSelectionState().getItems() == null) {
            clickEnabled = true;
            return;
        }
        List<Item> items = adapter.getSelectionState().getItems();
        if (items.size() <= 0) {
            clickEnabled = true;
            return;
        }
        boolean complete = true;
        // This is a one-element array so the runnable below can read the sum, since a lambda or
        // inner class can capture only effectively final locals.
        final long[] total = {0};
        for (Item item : items) {
            // Null and disabled items are skipped entirely. For example, enabled items at type 2
            // with values 1024 and 2048 plus one disabled item give complete = true and total =
            // 3072. One enabled item at type 0 makes complete false, so no toast appears and
            // clicks stay blocked.
            if (item != null && item.isEnabled()) {
                if (item.getType() != 2) {
                    complete = false;
                } else {
                    total[0] += item.getTimestamp();
                }

            }
        }
        if (complete) {
            Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(AppContext.get()
                            .getString(R.string.tencent_clean_complete_tip, SizeFormatter.format(total[0])));
                }
            });
            clickEnabled = true;
        }
    }
}
