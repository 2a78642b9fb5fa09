package com.melrevik.ui.infostream.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.ui.infostream.model.DislikeInfoStreamEvent;
import com.melrevik.ui.infostream.model.InfoStreamModel;

import java.util.IdentityHashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Asks why the user does not want a news item: its filter words can be picked as reasons. On
 * confirm the picked words are marked selected and a {@link DislikeInfoStreamEvent} is posted.
 */
public class InfoCloseDialogFragment extends DialogFragment {

    private static final String ARG_MODEL = "model";
    private static final int WORDS_PER_ROW = 2;

    private InfoStreamModel model;
    private final Map<InfoStreamModel.FilterWord, Boolean> pendingSelection =
            new IdentityHashMap<InfoStreamModel.FilterWord, Boolean>();

    public static InfoCloseDialogFragment newInstance(InfoStreamModel model) {
        InfoCloseDialogFragment fragment = new InfoCloseDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODEL, model);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            model = (InfoStreamModel) getArguments().getSerializable(ARG_MODEL);
        }
        Context context = getActivity();
        Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(buildContent(context));
        return dialog;
    }

    private View buildContent(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 16);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("可选理由，精准屏蔽");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(15);
        root.addView(title);

        LinearLayout row = null;
        if (model != null && model.filter_words != null) {
            int index = 0;
            for (final InfoStreamModel.FilterWord word : model.filter_words) {
                if (word == null) {
                    continue;
                }
                if (index % WORDS_PER_ROW == 0) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setPadding(0, dp(context, 10), 0, 0);
                    root.addView(row);
                }
                CheckBox box = new CheckBox(context);
                box.setText(word.name);
                box.setTextSize(13);
                box.setChecked(word.is_selected);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        pendingSelection.put(word, isChecked);
                    }
                });
                row.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                index++;
            }
        }

        TextView confirm = new TextView(context);
        confirm.setText("不感兴趣");
        confirm.setTextColor(Color.WHITE);
        confirm.setTextSize(15);
        confirm.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#1e9cf0"));
        background.setCornerRadius(dp(context, 4));
        confirm.setBackground(background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 40));
        params.topMargin = dp(context, 16);
        root.addView(confirm, params);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Map.Entry<InfoStreamModel.FilterWord, Boolean> entry : pendingSelection.entrySet()) {
                    entry.getKey().is_selected = entry.getValue();
                }
                if (model != null) {
                    EventBus.getDefault().post(new DislikeInfoStreamEvent(model));
                }
                dismissAllowingStateLoss();
            }
        });
        return root;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
