/*
 * Builds and fills one high-income task row. createView inflates the row layout, caches its child
 * views in fields and tags the root with the holder, so bindTask, which reads those fields, must
 * run after it. bindTask sets the group background and divider, shows title and description only
 * when non-empty, shows at most one reward amount, and wires the button and root to one shared
 * click listener.
 */
package com.rendador;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.ui.xingqiu.model.SingleTaskData;
import com.planet2345.sdk.task.bean.TaskWrap;

/**
 * The type High income task view holder.
 */
public class HighIncomeTaskHolder extends BaseTaskHolder {
    private SimpleDraweeView iconView;
    private TextView titleView;
    private TextView descView;
    private CapsuleButton button;
    private View cnyLayout;
    private View goldLayout;
    private TextView cnyText;
    private TextView goldText;
    private View rootView;

    HighIncomeTaskHolder(Context context) {
        super(context);
    }

    @Override
    protected View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_star_task_xq_high_income, parent, false);
        iconView = (SimpleDraweeView) view.findViewById(R.id.app_icon);
        titleView = (TextView) view.findViewById(R.id.star_task_center_item_title);
        descView = (TextView) view.findViewById(R.id.star_task_center_item_desc);
        button = (CapsuleButton) view.findViewById(R.id.star_task_center_item_go);
        goldLayout = view.findViewById(R.id.star_task_center_item_gold_container);
        cnyLayout = view.findViewById(R.id.star_task_center_item_cny_container);
        goldText = (TextView) view.findViewById(R.id.star_task_center_item_gold);
        cnyText = (TextView) view.findViewById(R.id.star_task_center_item_cny);
        rootView = view;
        // Lets code that holds only the row view get back to this holder.
        view.setTag(this);
        return view;
    }

    @Override
    protected void bindTask(TaskListAdapter.TaskListItem item, int position, View.OnClickListener clickListener) {
        // A null item or null task data returns early, so the row keeps whatever an earlier bind
        // put in it.
        if (item == null || item.taskData == null) {
            return;
        }

        SingleTaskData data = item.taskData;
        View group = rootView.findViewById(R.id.ll_group_container);
        setGroupBackground(group, item.taskPosition);
        setDividerState(rootView, item.needSeparator);

        // Each text view gets its visibility set in both branches, so no earlier bind's visibility
        // carries over.
        if (!TextUtils.isEmpty((data).taskTitle)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText((data).taskTitle);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty((data).taskDisplayDesc)) {
            descView.setText((data).taskDisplayDesc.toString());
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        iconView.setImageURI(item.appIconUrl);

        TaskWrap taskWrap = item.taskWrap;
        // Both reward layouts are hidden first so at most one shows: value type 1 with CNY text
        // "1.5" shows the CNY layout, type 1 with empty CNY text and value 20 falls through to the
        // gold branch and shows "+20", and value 0 or a null taskWrap shows neither.
        goldLayout.setVisibility(View.GONE);
        cnyLayout.setVisibility(View.GONE);
        if (taskWrap != null) {
            if (taskWrap.getTaskValueType() == 1 && !TextUtils.isEmpty(taskWrap.getTaskValueOfCNY1Dec())) {
                cnyLayout.setVisibility(View.VISIBLE);
                cnyText.setText(context.getString(R.string.xq_high_income_task_cny, taskWrap.getTaskValueOfCNY1Dec()));
            } else {
                if (taskWrap.getTaskValue() > 0) {
                    goldLayout.setVisibility(View.VISIBLE);
                    goldText.setText("+" + taskWrap.getTaskValue());
                }
            }
        }

        // A button label enables the row root; without one the button is hidden and the root is
        // disabled.
        if (!TextUtils.isEmpty(data.taskBtn)) {
            button.setVisibility(View.VISIBLE);
            button.setText(data.taskBtn);
            button.setEnabled(true);
            rootView.setEnabled(true);
        } else {
            button.setVisibility(View.GONE);
            rootView.setEnabled(false);
        }

        // The button tag holds the TaskWrap, or the server's task, for the shared click listener.
        button.setTag(item.taskWrap != null ? item.taskWrap : data);

        // The root's tag is this holder and the button's tag is the task, so the one shared
        // listener can tell which was clicked; a null listener leaves any listeners already set in
        // place.
        if (clickListener != null) {
            button.setOnClickListener(clickListener);
            rootView.setOnClickListener(clickListener);
        }
    }
}
