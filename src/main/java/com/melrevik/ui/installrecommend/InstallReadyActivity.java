package com.melrevik.ui.installrecommend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.melrevik.targetsdk.FileUriHelper;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.mustappdialog.MustAppAdapter;
import com.rendador.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown instead of the system installer when install recommendations exist: the package at
 * "file_path" is ready, and the recommended apps are offered, all selected. Continuing downloads
 * the selected apps and opens the installer for the package.
 */
public class InstallReadyActivity extends ImmersiveActivity implements MustAppAdapter.OnSelectionChangeListener {

    private final List<AppItem> items = new ArrayList<>();
    private String filePath;
    private MustAppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent() == null ? null : getIntent().getStringExtra("file_path");
        List<App> apps = AppContext.getInstance().getInstallRecommendApps();
        if (apps != null) {
            for (App app : apps) {
                if (app != null) {
                    items.add(new AppItem(app, true));
                }
            }
        }

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("安装包已就绪，顺便安装这些应用吧");
        root.addView(title);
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
        Button continueButton = new Button(this);
        continueButton.setText("继续安装");
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadSelected();
                startInstaller();
                finish();
            }
        });
        root.addView(continueButton, new LinearLayout.LayoutParams(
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

    private void startInstaller() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(FileUriHelper.getUriForFile(this, new java.io.File(filePath)),
                "application/vnd.android.package-archive");
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemHeight() {
        return -1;
    }
}
