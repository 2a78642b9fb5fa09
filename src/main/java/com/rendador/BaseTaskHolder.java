/*
 * Base for the task-center row holders. createHolder picks a subclass from an item type and
 * returns the view that its createView inflates. The subclasses shown tag that view with
 * themselves, so bindTaskToView can later recover the holder from the view alone and call
 * bindTask. The protected helpers style a row by its place in a group: 0 top, 2 bottom, 3 both,
 * any other value in between.
 */
package com.rendador;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;

/**
 * 任务中心子项目通用加载器。
 */
public abstract class BaseTaskHolder {

    /**
     * Set by subclasses in createView; TimeLimitTaskHolder fills titleContainer and contentView
     * there.
     */
    protected Context context;
    protected ViewGroup titleContainer;
    protected View contentView;

    BaseTaskHolder(Context context) {
        this.context = context;
    }

    /**
     * 根据类型创建新的显示项
     *
     * @param container 父容器
     * @param itemType  显示项类型
     * @return 创建的视图，类型未知时为null
     */
    public static View createHolder(Context context, ViewGroup container, int itemType) {
        // A null context returns null before any holder is built.
        if (context == null) {
            return null;
        }
        BaseTaskHolder holder = null;
        // Types 2 and 3 share one holder class. Any unlisted type leaves holder null, and the
        // method returns null.
        switch (itemType) {
            case 0:
                holder = new HighIncomeTaskHolder(context);
                break;
            case 2:
            case 3:
                holder = new SpecialDownloadTaskHolder(context);
                break;
            case 1:
                holder = new GroupTitleHolder(context);
                break;
            case 4:
                holder = new AppUpdateTaskHolder(context);
                break;
            case 5:
                holder = new TimeLimitTaskHolder(context);
                break;
            case 6:
                holder = new ActivateTaskHolder(context);
                break;
            case 7:
                holder = new TaskItemViewHolder(context);
                break;
            case 8:
                holder = new NotificationPermissionHolder(context);
                break;
            case 9:
                holder = new AlarmAuthHolder(context);
                break;
            case 10:
                holder = new CiscoTaskHolder(context);
                break;
        }
        if (holder != null) {
            // Only the view is returned, so the holder stays reachable only through the view's
            // tag.
            return holder.createView(container);
        }
        return null;
    }

    /**
     * 创建视图
     *
     * @param container 父容器
     * @return 创建的视图
     */
    protected abstract View createView(ViewGroup container);


    /**
     * 绑定Task数据来显示
     */
    protected abstract void bindTask(TaskListAdapter.TaskListItem task, int index, View.OnClickListener listener);

    /**
     * 将TaskData绑定到ItemView上显示
     */
    public static void bindTaskToView(View itemView, TaskListAdapter.TaskListItem task, int index, View.OnClickListener listener) {
        if (itemView == null || task == null) {
            return;
        }
        // Works only if createView tagged the view with its holder. A view tagged with anything
        // else is silently left unbound.
        Object tag = itemView.getTag();
        if (tag instanceof BaseTaskHolder) {
            ((BaseTaskHolder) tag).bindTask(task, index, listener);
        }
    }

    /**
     * 设置分隔线状态
     */
    protected void setDividerState(View itemView, boolean hasSeparator) {
        if (itemView == null) {
            return;
        }
        View separatorV = itemView.findViewById(R.id.task_divider);
        View separatorBar = itemView.findViewById(R.id.split_bar);
        View blockBottomView = itemView.findViewById(R.id.task_group_bottom_block);
        // A layout lacking any one of the three views is left untouched.
        if (separatorV == null || separatorBar == null || blockBottomView == null) {
            return;
        }
        // With a separator, the thin divider becomes INVISIBLE and keeps its space while the bar
        // and bottom block show. Without one, the divider shows and the bar and block are removed
        // from layout as GONE.
        if (hasSeparator) {
            separatorV.setVisibility(View.INVISIBLE);
            separatorBar.setVisibility(View.VISIBLE);
            blockBottomView.setVisibility(View.VISIBLE);
        } else {
            separatorV.setVisibility(View.VISIBLE);
            separatorBar.setVisibility(View.GONE);
            blockBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置背景色
     */
    protected void setGroupBackground(View itemView, int groupPosition) {
        if (itemView == null) {
            return;
        }
        switch (groupPosition) {
            case 0:
                // set itemview background
                itemView.setBackgroundResource(R.drawable.bg_task_group_top);
                break;
            case 2:
                itemView.setBackgroundResource(R.drawable.bg_task_group_bottom);
                break;
            case 3:
                itemView.setBackgroundResource(R.drawable.bg_task_group_top_and_bottom);
                break;
            default:
                itemView.setBackgroundResource(R.color.white);
        }
    }

    /**
     * 绑定标题
     */
    protected void setGroupTitle(View itemView, int groupPosition, String title) {
        if (itemView == null) {
            return;
        }
        // Only positions 0 and 3, the rows given a top background, show the title container; all
        // others hide it. An empty title keeps whatever text is already there.
        if (groupPosition == 0 || groupPosition == 3) {
            // set title
            TextView titleView = itemView.findViewById(R.id.task_group_title);
            if (titleView != null && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }


}
