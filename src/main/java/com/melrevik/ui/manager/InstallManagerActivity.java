package com.melrevik.ui.manager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Uninstall manager: the installed user apps by name; tapping one asks the system to uninstall
 * it. The list is read again when the screen returns.
 */
public class InstallManagerActivity extends ImmersiveActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> names = new ArrayList<>();
    private final List<String> packages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.managementfragment_uninstall);
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packages.get(position)));
                startActivity(intent);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadApps();
    }

    private void loadApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PackageManager pm = getPackageManager();
                final List<PackageInfo> apps = new ArrayList<>();
                for (PackageInfo info : pm.getInstalledPackages(0)) {
                    if (info.applicationInfo == null
                            || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                            || getPackageName().equals(info.packageName)) {
                        continue;
                    }
                    apps.add(info);
                }
                final List<String> labels = new ArrayList<>();
                final Collator collator = Collator.getInstance(Locale.CHINA);
                Collections.sort(apps, new Comparator<PackageInfo>() {
                    @Override
                    public int compare(PackageInfo a, PackageInfo b) {
                        return collator.compare(String.valueOf(a.applicationInfo.loadLabel(pm)),
                                String.valueOf(b.applicationInfo.loadLabel(pm)));
                    }
                });
                for (PackageInfo info : apps) {
                    labels.add(String.valueOf(info.applicationInfo.loadLabel(pm)));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        names.clear();
                        packages.clear();
                        names.addAll(labels);
                        for (PackageInfo info : apps) {
                            packages.add(info.packageName);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "installed-apps").start();
    }
}
