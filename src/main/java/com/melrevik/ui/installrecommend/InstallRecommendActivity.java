package com.melrevik.ui.installrecommend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.mustappdialog.MustAppAdapter;
import com.melrevik.util.NetworkUtil;
import com.rendador.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装成功推荐页: shown after the app in the "packageName" extra was installed. It opens that app,
 * and offers the recommended apps not installed or downloaded yet, all selected, for download.
 */
public class InstallRecommendActivity extends ImmersiveActivity implements MustAppAdapter.OnSelectionChangeListener {

    private final List<AppItem> items = new ArrayList<>();
    private String packageName;
    private MustAppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getIntent() == null ? null : getIntent().getStringExtra("packageName");
        List<App> apps = AppContext.getInstance().getInstallRecommendApps();
        if (apps != null) {
            List<App> candidates = new ArrayList<>(apps);
            InstallRecommendManager.filterInstalledApps(candidates);
            for (App app : candidates) {
                items.add(new AppItem(app, true));
            }
        }

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("安装成功，猜你还喜欢这些应用");
        root.addView(title);
        Button openButton = new Button(this);
        openButton.setText("打开");
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtil.launchApp(InstallRecommendActivity.this, packageName);
                finish();
            }
        });
        root.addView(openButton);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new MustAppAdapter(this);
        adapter.setOnSelectionChangeListener(this);
        adapter.setData(items);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                items.get(position).setSelected(!items.get(position).isSelected());
                adapter.setData(items);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button downloadButton = new Button(this);
        downloadButton.setText("一键下载");
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadSelected();
                finish();
            }
        });
        root.addView(downloadButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void downloadSelected() {
        List<App> selected = new ArrayList<>();
        for (AppItem item : items) {
            if (item.isSelected() && item.getApp() != null) {
                selected.add(item.getApp());
            }
        }
        if (!selected.isEmpty()) {
            DownloadManager2.getInstance(this).addApps(selected.toArray(new App[selected.size()]));
        }
    }

    @Override
    public int getItemHeight() {
        return -1;
    }
}
