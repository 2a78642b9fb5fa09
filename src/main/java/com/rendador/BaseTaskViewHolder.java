package com.rendador;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.ui.xingqiu.model.SingleTaskData;

/**
 * Base of the task center rows built as a task row: the group title, the group content, and the
 * title, description, reward and go button of the task. Subclasses build their row in
 * {@link #onCreateView} and bind it in {@link #onBindView}.
 */
public abstract class BaseTaskViewHolder extends BaseTaskHolder {

    protected ViewGroup groupTitleContainer;
    protected View groupContent;

    private View rowView;
    private TextView titleView;
    private TextView descView;
    private TextView goldView;
    private CapsuleButton goButton;

    BaseTaskViewHolder(Context context) {
        super(context);
    }

    /**
     * Same as {@link #createHolder}.
     */
    public static View inflate(Context context, ViewGroup container, int itemType) {
        return createHolder(context, container, itemType);
    }

    /**
     * Same as {@link #bindTaskToView}.
     */
    public static void bindView(View itemView, TaskListAdapter.TaskListItem task, int index, View.OnClickListener listener) {
        bindTaskToView(itemView, task, index, listener);
    }

    @Override
    protected View createView(ViewGroup container) {
        return onCreateView(container);
    }

    @Override
    protected void bindTask(TaskListAdapter.TaskListItem task, int index, View.OnClickListener listener) {
        onBindView(task, index, listener);
    }

    /**
     * Builds the row; the root view must carry this holder as its tag.
     */
    protected abstract View onCreateView(ViewGroup parent);

    protected abstract void onBindView(TaskListAdapter.TaskListItem item, int position, View.OnClickListener clickListener);

    protected void bindGroupTitle(View titleContainer, int groupPosition, String title) {
        setGroupTitle(titleContainer, groupPosition, title);
    }

    protected void bindGroupBackground(View groupView, int groupPosition) {
        setGroupBackground(groupView, groupPosition);
    }

    protected void bindSeparator(View itemView, boolean hasSeparator) {
        setDividerState(itemView, hasSeparator);
    }

    /**
     * Inflates the standard task row and tags it with this holder.
     */
    protected View inflateTaskRow(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_star_task_center_list_task, parent, false);
        groupTitleContainer = (ViewGroup) itemView.findViewById(R.id.task_group_title_container);
        groupContent = itemView.findViewById(R.id.task_group_content);
        titleView = (TextView) itemView.findViewById(R.id.star_task_center_item_title);
        descView = (TextView) itemView.findViewById(R.id.star_task_center_item_desc);
        goldView = (TextView) itemView.findViewById(R.id.star_task_center_item_gold);
        goButton = (CapsuleButton) itemView.findViewById(R.id.star_task_center_item_go);
        rowView = itemView;
        itemView.setTag(this);
        return itemView;
    }

    /**
     * Binds the texts, the reward and the button of a task row. The button carries the tag the
     * click listener reads; the listener serves both the button and the row.
     */
    protected void bindTaskRow(TaskListAdapter.TaskListItem item, CharSequence title, CharSequence desc, int gold,
                               String buttonText, Object buttonTag, View.OnClickListener clickListener) {
        bindGroupTitle(groupTitleContainer, item.taskPosition, item.taskData != null ? item.taskData.groupTaskTitle : null);
        bindGroupBackground(rowView.findViewById(R.id.ll_group_container), item.taskPosition);
        bindSeparator(rowView, item.needSeparator);

        titleView.setText(title);
        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        goldView.setText("+" + gold);
        goldView.setVisibility(gold > 0 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(buttonText)) {
            goButton.setText(buttonText);
        }
        goButton.setTag(buttonTag);
        if (clickListener != null) {
            goButton.setOnClickListener(clickListener);
            rowView.setOnClickListener(clickListener);
        }
    }

    /**
     * Binds a task of the task center.
     */
    protected void bindTaskData(TaskListAdapter.TaskListItem item, View.OnClickListener clickListener) {
        if (item == null || item.taskData == null) {
            return;
        }
        SingleTaskData task = item.taskData;
        CharSequence title = task.taskDisplayTitle != null ? task.taskDisplayTitle : task.taskTitle;
        CharSequence desc = task.taskDisplayDesc != null ? task.taskDisplayDesc : task.taskDesc;
        bindTaskRow(item, title, desc, task.taskGold, task.taskBtn, task, clickListener);
    }
}
