package com.melrevik.ui.mygame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.account.model.GiftItem;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.mygame.model.MyGiftInfo;
import com.melrevik.ui.mygame.view.MyGameGiftCallback;
import com.melrevik.ui.widget.TitleBar;
import com.rendador.DeviceUtils;
import com.rendador.GiftPresenter;
import com.rendador.InstalledAppList;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * "My games": the user's installed games, opened with a tap, and the gifts available for them,
 * loaded by {@link GiftPresenter}, above them the games still downloading or waiting to be
 * installed. The desktop game shortcut leads here.
 */
public class MyGameActivity extends ImmersiveActivity implements MyGameGiftCallback {

    /** The category (type id) of games in the catalogue. */
    private static final int GAME_CATEGORY = 18;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<InstalledApp> games = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private final GiftPresenter giftPresenter = new GiftPresenter();
    private ArrayAdapter<String> adapter;
    private TextView giftView;
    private LinearLayout downloadsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的游戏");
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        giftView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        giftView.setPadding(padding, padding, padding, padding);
        root.addView(giftView);
        downloadsView = new LinearLayout(this);
        downloadsView.setOrientation(LinearLayout.VERTICAL);
        root.addView(downloadsView);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent launch = getPackageManager().getLaunchIntentForPackage(games.get(position).packageName);
                if (launch != null) {
                    startActivity(launch);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        giftPresenter.attachView(this);
        giftPresenter.loadGifts();
        EventBus.getDefault().register(this);
    }

    /**
     * The games the server named, when the list was not yet saved at the first open.
     */
    public void onEventMainThread(InstalledAppList list) {
        showGames(list.installedApps);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDownloads();
        loadGames();
    }

    /**
     * A row for each game download whose game is not installed, drawn by the download engine on
     * the row's progress, status and install views.
     */
    private void showDownloads() {
        downloadsView.removeAllViews();
        DownloadManager2 downloads = DownloadManager2.getInstance(this);
        for (DownloadTask task : downloads.getTasks().values()) {
            if (task.category != GAME_CATEGORY || task.hidden || DeviceUtils.isPackageInstalled(task.packageName)) {
                continue;
            }
            View row = getLayoutInflater().inflate(R.layout.item_my_game_download, downloadsView, false);
            ((TextView) row.findViewById(R.id.tv_mygame_name)).setText(task.title);
            View status = row.findViewById(R.id.iv_mygame_status);
            View install = row.findViewById(R.id.tv_mygame_install);
            for (View view : new View[]{row.findViewById(R.id.iv_mygame_progress), status, install}) {
                view.setTag(R.id.download_url, task.url);
                view.setTag(R.id.download_item, task.app);
            }
            downloads.registerStatusView(status);
            downloads.registerStatusView(install);
            task.bindViews(row.findViewById(R.id.iv_mygame_progress), status, install);
            downloadsView.addView(row);
        }
    }

    private void loadGames() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<InstalledApp> loaded = new MyGameManager().loadInstalledGames(getApplicationContext(), false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            showGames(loaded);
                        }
                    }
                });
            }
        }, "my-games").start();
    }

    private void showGames(List<InstalledApp> loaded) {
        games.clear();
        rows.clear();
        if (loaded != null) {
            for (InstalledApp app : loaded) {
                if (app != null) {
                    games.add(app);
                    rows.add(app.appName);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        giftPresenter.hideAuthorityTip();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoadFailed() {
        giftView.setText("");
    }

    @Override
    public void onLoadStarted() {
        giftView.setText("正在加载礼包...");
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onGiftListLoaded(ArrayList<MyGiftInfo> list) {
    }

    @Override
    public void onGiftItemsLoaded(ArrayList<GiftItem> list) {
        int count = 0;
        if (list != null) {
            for (GiftItem item : list) {
                if (item != null) {
                    count += item.giftNum;
                }
            }
        }
        giftView.setText(count > 0 ? "您的游戏有" + count + "个礼包可领取" : "");
    }
}
