package com.melrevik.ui.dumpclean.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.dumpclean.DumpCleanManager;
import com.melrevik.ui.dumpclean.FileDetailsActivityPaths;
import com.melrevik.ui.dumpclean.GCInfoStreamListFragment;
import com.melrevik.ui.dumpclean.InfoStreamFragment;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.util.AppSettings2;
import com.rendador.BackgroundExecutor;
import com.rendador.CleanReminderManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Junk clean screen: scans the shared storage with {@link DumpCleanManager}, lists the finds by
 * kind (a row opens its files), cleans the picked kinds and shows the clean result page with the
 * size freed and the recommended tools, and below it the feed of tools and news.
 */
public class SilverActivity extends ImmersiveActivity {

    private static final int[] KIND_TITLES = {R.string.junk_kind_log, R.string.junk_kind_thumbnails,
            R.string.junk_kind_installed_apk};

    private final List<Integer> shownKinds = new ArrayList<>();
    private final boolean[] picked = new boolean[DumpCleanManager.KIND_COUNT];
    private DumpCleanManager cleaner;
    private TextView stateView;
    private View cleanButton;
    private BaseAdapter adapter;
    private boolean cleaning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silver);
        cleaner = DumpCleanManager.getInstance(this, false);
        stateView = (TextView) findViewById(R.id.tv_junk_state);
        cleanButton = findViewById(R.id.btn_junk_clean);
        findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.lv_junk);
        adapter = new KindAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFiles(shownKinds.get(position));
            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            stateView.setText(R.string.junk_storage_unmounted);
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cleaner.start(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFinds();
                    }
                });
            }
        });
    }

    private void showFinds() {
        if (isFinishing()) {
            return;
        }
        shownKinds.clear();
        long total = 0;
        for (int kind = 0; kind < DumpCleanManager.KIND_COUNT; kind++) {
            picked[kind] = !cleaner.getFinds(kind).isEmpty();
            if (picked[kind]) {
                shownKinds.add(kind);
                total += cleaner.getSize(kind);
            }
        }
        adapter.notifyDataSetChanged();
        if (shownKinds.isEmpty()) {
            stateView.setText(R.string.junk_none);
        } else {
            stateView.setText(getString(R.string.junk_found, SizeFormatter.format(total)));
            cleanButton.setEnabled(true);
        }
    }

    private void openFiles(int kind) {
        ArrayList<String> dirs = new ArrayList<>();
        for (File file : cleaner.getFinds(kind)) {
            dirs.add(file.getAbsolutePath());
        }
        Intent intent = new Intent(this, FileDetailsActivityPaths.class);
        intent.putStringArrayListExtra("dirs", dirs);
        intent.putExtra("title_name", getString(KIND_TITLES[kind]));
        startActivity(intent);
    }

    private void clean() {
        cleaning = true;
        cleanButton.setEnabled(false);
        stateView.setText(R.string.junk_cleaning);
        final boolean[] cleanPicks = picked.clone();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final long cleaned = cleaner.clean(cleanPicks);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(cleaned);
                    }
                });
            }
        });
    }

    private void showResult(long cleaned) {
        AppSettings2.markCleanTriggered();
        CleanReminderManager.onCleanFinished();
        if (isFinishing()) {
            return;
        }
        findViewById(R.id.junk_scan_container).setVisibility(View.GONE);
        findViewById(R.id.fragmentContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.fl_info_stream).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, GCInfoStreamListFragment.newInstance("clean_result", cleaned))
                .add(R.id.fl_info_stream, new InfoStreamFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Rows of the kinds the scan found: title, size and whether the kind is picked for the clean.
     */
    private class KindAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownKinds.size();
        }

        @Override
        public Object getItem(int position) {
            return shownKinds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_junk_kind, parent, false);
            }
            final int kind = shownKinds.get(position);
            ((TextView) convertView.findViewById(R.id.tv_junk_kind)).setText(KIND_TITLES[kind]);
            ((TextView) convertView.findViewById(R.id.tv_size)).setText(SizeFormatter.format(cleaner.getSize(kind)));
            CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_junk_kind);
            check.setOnCheckedChangeListener(null);
            check.setChecked(picked[kind]);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    picked[kind] = checked;
                    cleanButton.setEnabled(!cleaning && hasPick());
                }
            });
            return convertView;
        }
    }

    private boolean hasPick() {
        for (boolean kind : picked) {
            if (kind) {
                return true;
            }
        }
        return false;
    }
}
