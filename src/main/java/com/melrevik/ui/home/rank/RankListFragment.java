/*
 * A paged app ranking list whose kind is set by a type string, together with a flag and event-name
 * prefixes, all passed through fragment arguments. onCreate copies the arguments into fields,
 * applyClickEventArgs hands those fields to a HomeCallback, and a GameListLoader serves the pages.
 * The header's images and hint are chosen by comparing type with three string resources. Only a
 * match with type_lx_paihang shows the game and soft buttons, which open
 * GameSoftWeekRankListActivity.
 */
package com.melrevik.ui.home.rank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.applist.activity.GameSoftWeekRankListActivity;
import com.melrevik.ui.home.common.FastScrollAppListFragment2;
import com.melrevik.ui.home.common.HomeCallback;
import com.rendador.GameListLoader;
import com.rendador.PagedListPresenter;

/**
 * 排行榜
 */

public class RankListFragment extends FastScrollAppListFragment2 {

    /**
     * Stays null until loadArguments runs; both updateHeader and applyClickEventArgs read it.
     */
    private String type = null;
    private boolean showRankChanged = false;
    private String itemClickEvent = null;
    private String itemDownloadEvent = null;
    private String itemClickToDetailEvent = null;

    /**
     * Short form of the factory, with showRankChanged set to false.
     */
    public static RankListFragment newInstance(String type, String itemClickEvent,
                                               String itemDownloadEvent, String itemClickToDetailEvent) {
        return newInstance(type, false, itemClickEvent, itemDownloadEvent, itemClickToDetailEvent);
    }

    /**
     * @param type                  榜单类型
     * @param showRankChanged       是否显示排名升降
     */
    public static RankListFragment newInstance(String type, boolean showRankChanged, String itemClickEvent,
                                               String itemDownloadEvent, String itemClickToDetailEvent) {

        // The values live only in the bundle, so they survive the system recreating the fragment;
        // loadArguments reads them back into the fields.
        RankListFragment ret = new RankListFragment();
        Bundle bun = new Bundle();
        bun.putString("type", type);
        bun.putBoolean("showRankChanged", showRankChanged);
        bun.putString("itemClickEvent", itemClickEvent);
        bun.putString("itemDownloadEvent", itemDownloadEvent);
        bun.putString("itemClickToDetailEvent", itemClickToDetailEvent);
        ret.setArguments(bun);
        return ret;
    }

    @Override
    protected PagedListPresenter createPresenter() {
        return createRankPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read after the base onCreate, so any code that reads the fields before
        // this point sees null and false.
        loadArguments();
    }

    private void loadArguments() {
        // Reading is skipped when type is already set, so a second call leaves the fields alone.
        // After recreation the fields start null and are refilled. If getArguments is null, every
        // field keeps its default.
        if (TextUtils.isEmpty(type)) {
            if (getArguments() != null) {
                type = getArguments().getString("type");
                showRankChanged = getArguments().getBoolean("showRankChanged");
                itemClickEvent = getArguments().getString("itemClickEvent");
                itemDownloadEvent = getArguments().getString("itemDownloadEvent");
                itemClickToDetailEvent = getArguments().getString("itemClickToDetailEvent");
            }
        }
    }

    /**
     * createPresenter returns this loader, built over the shared clickConfig and this fragment.
     */
    protected GameListLoader createRankPresenter() {
        GameListLoader pager = new GameListLoader(clickConfig, this);
        return pager;
    }


    @Override
    public void applyClickEventArgs(HomeCallback args) {
        if (args == null) {
            return;
        }
        // Copies the argument-derived values onto the callback; autoRefresh is set to true
        // unconditionally for this list.
        args.autoRefresh = true;
        args.listType = type;
        args.showRank = showRankChanged;
        args.clickEventPrefix = itemClickEvent;
        args.downloadEventPrefix = itemDownloadEvent;
        args.clickToEvent = itemClickToDetailEvent;
    }


    @Override
    public View getHeaderView() {
        // Inflated with no parent; updateHeader adjusts the view before it is returned.
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_ranking_list_top, null);
        updateHeader(view);
        return view;
    }

    private void updateHeader(View headerView) {
        if (headerView == null) {
            return;
        }
        ImageView imgRankTop = (ImageView) headerView.findViewById(R.id.ranking_top_title);
        TextView tvSeriesoforder = (TextView) headerView.findViewById(R.id.ranking_top_hint);
        LinearLayout llt_game_rank = (LinearLayout) headerView.findViewById(R.id.game_rank_btn);
        LinearLayout llt_soft_rank = (LinearLayout) headerView.findViewById(R.id.soft_rank_btn);
        ImageView iv_ranking_top_bg = (ImageView) headerView.findViewById(R.id.iv_ranking_top_bg);
        // Each branch calls equals on the resource string, so a null type matches no branch and
        // leaves the header at its layout defaults, with no click listeners.
        if (getString(R.string.type_rs_paihang).equals(type)) {
            iv_ranking_top_bg.setImageResource(R.drawable.rank_head_bg_rs);
            imgRankTop.setImageResource(R.drawable.rank_head_top_rs);
            tvSeriesoforder.setText(R.string.ranking_rs_hint);
            llt_game_rank.setVisibility(View.GONE);
            llt_soft_rank.setVisibility(View.GONE);
        } else if (getString(R.string.type_single_game).equals(type)) {
            iv_ranking_top_bg.setImageResource(R.drawable.rank_head_bg_dj);
            imgRankTop.setImageResource(R.drawable.rank_head_top_dj);
            tvSeriesoforder.setText(R.string.ranking_dj_hint);
            llt_game_rank.setVisibility(View.GONE);
            llt_soft_rank.setVisibility(View.GONE);
        } else if (getString(R.string.type_lx_paihang).equals(type)) {
            iv_ranking_top_bg.setImageResource(R.drawable.rank_head_bg_lx);
            imgRankTop.setImageResource(R.drawable.rank_head_top_lx);
            tvSeriesoforder.setText(R.string.ranking_lx_hint);
            // Only this branch shows the two weekly-rank buttons and wires their clicks.
            llt_game_rank.setVisibility(View.VISIBLE);
            llt_soft_rank.setVisibility(View.VISIBLE);

            llt_game_rank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The game button opens the activity with appType "game" and the game_rank
                    // title, passes this list's from_where along, and then reports the tap.
                    startActivity(new Intent(getActivity(), GameSoftWeekRankListActivity.class).putExtra("rankTitle", AppContext.getInstance().getString(R.string.game_rank)).putExtra("appType", "game").putExtra("from_where", getFromWhere()));
                    StatisticReporter.report("ranking_gameweek");
                }
            });
            llt_soft_rank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the game button, but with appType "soft" and the app_rank title.
                    startActivity(new Intent(getActivity(), GameSoftWeekRankListActivity.class).putExtra("rankTitle", AppContext.getInstance().getString(R.string.app_rank)).putExtra("appType", "soft").putExtra("from_where", getFromWhere()));
                    StatisticReporter.report("ranking_softweek");
                }
            });
        }
    }
}
