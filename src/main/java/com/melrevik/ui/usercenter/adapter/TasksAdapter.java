/*
 * Adapts a list of TaskModel into the content rows of a RecyclerViewPlus header/footer adapter.
 * Task id 10001 is the check-in task and gets its own layout and CheckInViewHolder; every other id
 * uses the plain row. Binding sets the title, progress, icon, points, description and status
 * button. Clicks on the row or the button go to one OnTaskClickListener. setTasks replaces the
 * list, while updateTask and setTaskDoing change matching items in place and then refresh the
 * whole list.
 */
package com.melrevik.ui.usercenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melrevik.R;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.ui.usercenter.model.TaskModel;
import com.melrevik.ui.usercenter.view.customview.CheckInGiftLayout;
import com.melrevik.ui.widget.RecyclerViewPlus;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TasksAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    public interface OnTaskClickListener {
        void onTaskClick(TaskModel task);
    }

    private int defaultViewType = 0;

    private       OnTaskClickListener listener;
    private final LayoutInflater      inflater;

    private List<TaskModel> tasks;

    /**
     * Stays null unless the constructor got an Activity; in that case null is what gets passed to
     * the check-in gift layout.
     */
    private Activity activity;

    public TasksAdapter(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts as an empty list, so the adapter shows no rows until setTasks is called.
        tasks = Collections.emptyList();
    }

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Returns 1 only for id 10001 and 0 for every other id; createTaskViewHolder branches on
        // these same two values.
        int taskId = tasks.get(position).id;
        // 10001 为签到任务，使用单独的布局
        if (taskId != 10001) {
            return 0;
        } else {
            return 1;
        }
    }

    public TaskViewHolder createTaskViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than 1 falls through to the plain task row.
        if (viewType != 1) {
            View itemView = inflater.inflate(R.layout.row_task, viewGroup, false);
            return new TaskViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.row_task_check_in, viewGroup, false);
            return new CheckInViewHolder(itemView);
        }
    }

    @Override
    public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateContentViewHolder(ViewGroup viewGroup, int viewType) {
        return createTaskViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindContentViewHolder(ContentViewHolder vh, int position) {
        final TaskModel task = tasks.get(position);
        final TaskViewHolder viewHolder = (TaskViewHolder) vh;
        // The title gets a progress suffix only when total is above 1. For example, done 1 and
        // total 3 formats value_done_progress with (1, 3), while total 1 shows the bare title.
        StringBuffer sb = new StringBuffer();
        sb.append(task.title);
        if (task.total > 1) {
            sb.append(viewHolder.itemView.getContext().getString(R.string.value_done_progress, task.done, task.total));
        }
        viewHolder.taskTitle.setText(sb.toString());
        int resId;
        // The icon is picked by task id, and any id not listed gets the download/install icon.
        switch ((task.id)) {
            case 10001:
                resId = R.drawable.ic_task_checkin;
                break;
            case 10000:
                resId = R.drawable.ic_task_bind_mobile;
                break;
            case 10009:
                resId = R.drawable.ic_task_login;
                break;
            case 10005:
                resId = R.drawable.ic_task_clean_phone;
                break;
            case 10002:
                resId = R.drawable.ic_task_search_app;
                break;
            case 10012:
                resId = R.drawable.ic_task_news;
                break;
            case 10011:
                resId = R.drawable.ic_task_wxclean;
                break;
            case 10010:
                resId = R.drawable.ic_task_qqclean;
                break;
            case 10013:
                resId = R.drawable.ic_task_appclean;
                break;
            case 10014:
                resId = R.drawable.ic_task_more;
                break;
            default:
                resId = R.drawable.ic_task_download_install;
                break;
        }
        viewHolder.taskImage.setImageResource(resId);

        // A new listener is made on each bind and holds this row's task. It reads the adapter's
        // listener field at click time, so a listener set after binding still receives clicks.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TasksAdapter.this.listener != null) {
                    TasksAdapter.this.listener.onTaskClick(task);
                }
            }
        };
        viewHolder.taskStatusButton.setOnClickListener(listener);
        // A check-in row takes clicks on layoutTask rather than on the whole item, and its gift
        // layout is given the activity, the checked-in days and the gift preview.
        if (viewHolder instanceof CheckInViewHolder) {
            CheckInViewHolder checkInHolder = (CheckInViewHolder) viewHolder;
            checkInHolder.layoutTreasure.setActivity(activity);
            checkInHolder.layoutTreasure.setDayHasCheckedIn(task.days);
            checkInHolder.layoutTreasure.setGiftsPreview(task.treasureDesc);
            checkInHolder.layoutTask.setOnClickListener(listener);
        } else {
            viewHolder.itemView.setOnClickListener(listener);
        }

        String value = viewHolder.taskValue.getContext().getString(R.string.task_point, task.pointValue);
        viewHolder.taskValue.setText(value);
        viewHolder.taskDesc.setText(task.desc);


        // finished is checked before doing, so a task with both flags set shows the finished
        // label. Both finished and in-progress rows are disabled; only open tasks stay clickable.
        if (task.finished) {
            viewHolder.taskStatusButton.setText("已完成");
            setItemEnabled(viewHolder, false);
        } else if (task.doing) {
            viewHolder.taskStatusButton.setText("处理中");
            setItemEnabled(viewHolder, false);
        } else {
            viewHolder.taskStatusButton.setText("去完成");
            setItemEnabled(viewHolder, true);
        }
    }

    /**
     * Disables the same view that took the click listener in onBindContentViewHolder, which is
     * layoutTask for check-in rows and itemView for the rest, and always the status button as
     * well.
     */
    private void setItemEnabled(TaskViewHolder vh, boolean enabled) {
        if (vh == null) {
            return;
        }
        if (vh instanceof CheckInViewHolder) {
            CheckInViewHolder checkInHolder = (CheckInViewHolder) vh;
            checkInHolder.layoutTask.setEnabled(enabled);
        } else {
            vh.itemView.setEnabled(enabled);
        }
        vh.taskStatusButton.setEnabled(enabled);
    }

    @Override
    public int getContentItemCount() {
        return tasks != null ? tasks.size() : 0;
    }

    /**
     * The collection is cast to List, so passing a non-List Collection throws ClassCastException.
     * The reference is kept as it is, with no copy made.
     */
    public void setTasks(Collection<TaskModel> tasks) {
        if (tasks == null) {
            throw new IllegalArgumentException("The list cannot be null");
        }

        this.tasks = (List<TaskModel>) tasks;
        notifyDataSetChanged();
    }

    /**
     * Matches items by id and copies total, done and finished; days is copied only for the
     * check-in task. doing is left as it was. Each match triggers its own full refresh, and an
     * unknown id changes nothing.
     */
    public void updateTask(TaskModel task) {
        if (task == null) {
            return;
        }
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            TaskModel item = tasks.get(i);
            if (item.id == task.id) {
                item.total = task.total;
                item.done = task.done;
                item.finished = task.finished;
                if (task.id == 10001) {
                    item.days = task.days;
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Marks matching tasks as in progress. The next bind then shows the in-progress label and
     * disables the row until the flag is cleared.
     */
    public void setTaskDoing(int taskId, boolean doing) {
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            TaskModel item = tasks.get(i);
            if (item.id == taskId) {
                item.doing = doing;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * ButterKnife binds these fields from the inflated row, so both row layouts must contain all
     * five ids.
     */
    static class TaskViewHolder extends ContentViewHolder {

        @Bind(R.id.task_image)
        ImageView taskImage;

        @Bind(R.id.task_title)
        TextView taskTitle;

        @Bind(R.id.task_desc)
        TextView taskDesc;

        @Bind(R.id.task_value)
        TextView taskValue;

        @Bind(R.id.task_status_button)
        CapsuleButton taskStatusButton;

        public TaskViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The parent constructor calls ButterKnife.bind(this, itemView) on this subclass instance, so
     * layoutTask and layoutTreasure are bound there as well.
     */
    static class CheckInViewHolder extends TaskViewHolder {

        @Bind(R.id.layout_task)
        LinearLayout layoutTask;

        @Bind(R.id.layout_treasure)
        CheckInGiftLayout layoutTreasure;

        public CheckInViewHolder(View itemView) {
            super(itemView);
        }
    }
}
