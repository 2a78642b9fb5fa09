/*
 * Shows a group title row: createView inflates the layout, caches the title view and root, and
 * tags the root with the holder, and bindTask later writes the title and the group background.
 */
package com.rendador;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;

/**
 * 分组标题
 */
public class GroupTitleHolder extends BaseTaskHolder {
    private TextView titleView;
    private View rootView;

    GroupTitleHolder(Context context) {
        super(context);
    }


    @Override
    protected View createView(ViewGroup container) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent is passed only for layout params; the view is not attached here.
        View result = inflater.inflate(R.layout.xq_task_group_title, container, false);
        titleView = result.findViewById(R.id.task_group_title);
        // 设置Tag为ViewHolder，方便调用后续方法
        result.setTag(this);
        rootView = result;
        return result;
    }

    /**
     * 绑定Task数据来显示
     */
    @Override
    protected void bindTask(TaskListAdapter.TaskListItem task, int index, View.OnClickListener listener) {
        if (task == null) {
            return;
        }
        // An empty group title clears the text already shown.
        if (!TextUtils.isEmpty(task.xqGroupTaskTitle)) {
            titleView.setText(task.xqGroupTaskTitle);
        } else {
            titleView.setText("");
        }

        // The container is looked up on every bind rather than cached in createView.
        View container = rootView.findViewById(R.id.ll_group_container);
        // taskPosition follows the setGroupBackground encoding: 0 top, 2 bottom, 3 both.
        setGroupBackground(container, task.taskPosition);
    }
}
