package com.melrevik.ui.mustappdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.RefinedOpResponse;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.util.AppSettings2;
import com.rendador.AppConverter2;
import com.rendador.AppItem;
import com.rendador.PackageFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * "Must have" dialog of the home screen: the refined apps the server recommended (saved by the
 * recommend page), all selected, with a button that downloads the selected ones.
 */
public class RefinedAppFragment extends DialogFragment implements MustAppAdapter.OnSelectionChangeListener {

    /**
     * Most apps the dialog offers.
     */
    private static final int MAX_APPS = 9;

    private final List<AppItem> items = new ArrayList<>();
    private MustAppAdapter adapter;
    private Button installButton;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        loadItems();
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(createContentView());
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Nothing left to offer, for example when every refined app is installed already.
        if (items.isEmpty()) {
            dismissAllowingStateLoss();
        }
    }

    private void loadItems() {
        items.clear();
        String json = AppSettings2.getRefineJson(AppContext.get());
        if (TextUtils.isEmpty(json)) {
            return;
        }
        RefinedOpResponse response;
        try {
            response = new Gson().fromJson(json, RefinedOpResponse.class);
        } catch (RuntimeException e) {
            return;
        }
        if (response == null || response.soft == null) {
            return;
        }
        List<App> apps = new AppConverter2().convert(response.soft);
        if (apps == null) {
            return;
        }
        for (App app : apps) {
            if (app == null || PackageFilter.isPackageInstalled(app.packageName)) {
                continue;
            }
            items.add(new AppItem(app, true));
            if (items.size() >= MAX_APPS) {
                break;
            }
        }
    }

    private View createContentView() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getActivity());
        title.setText(R.string.title_recommend_necessary);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        adapter = new MustAppAdapter(getActivity());
        adapter.setOnSelectionChangeListener(this);
        adapter.setData(items);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppItem item = items.get(position);
                item.setSelected(!item.isSelected());
                adapter.setData(items);
                refreshInstallButton();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button skipButton = new Button(getActivity());
        skipButton.setText("跳过");
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        buttons.addView(skipButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        installButton = new Button(getActivity());
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installSelected();
            }
        });
        buttons.addView(installButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        refreshInstallButton();
        return root;
    }

    private List<App> getSelectedApps() {
        List<App> selected = new ArrayList<>();
        for (AppItem item : items) {
            if (item.isSelected() && item.getApp() != null) {
                selected.add(item.getApp());
            }
        }
        return selected;
    }

    private void refreshInstallButton() {
        int count = getSelectedApps().size();
        installButton.setText("一键安装(" + count + ")");
        installButton.setEnabled(count > 0);
    }

    private void installSelected() {
        List<App> selected = getSelectedApps();
        if (!selected.isEmpty()) {
            DownloadManager2.getInstance(AppContext.get()).addApps(selected.toArray(new App[selected.size()]));
        }
        dismissAllowingStateLoss();
    }

    @Override
    public int getItemHeight() {
        return -1;
    }
}
