package com.melrevik.ui.settings.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.ui.settings.DialogConfig;
import com.rendador.SettingPresenter;

import java.util.List;

/**
 * The settings list, built by {@link SettingPresenter} and shown by {@link SettingsAdapter}.
 */
public class SettingsFragment extends Fragment implements SettingView {

    private SettingsAdapter adapter;
    private SettingPresenter presenter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        RecyclerView listView = new RecyclerView(getActivity());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SettingsAdapter(getActivity());
        adapter.setListener(new SettingsAdapter.ItemSelectedListener() {
            @Override
            public void onSelected(int position) {
                presenter.onItemToggle(position);
            }
        });
        listView.setAdapter(adapter);
        presenter = new SettingPresenter(this);
        presenter.start();
        presenter.stop();
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A row whose system setting was opened shows the setting's state on return.
        presenter.onDestroy();
    }

    @Override
    public void showItems(List<DialogConfig> items) {
        adapter.setItems(items);
    }

    @Override
    public void refreshItems() {
        adapter.notifyDataSetChanged();
    }
}
