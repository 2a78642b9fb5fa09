/*
 * Builds and serves the rows of the task center list: app task rows first, then a header row
 * followed by web task rows. setTasks turns the server task list into rows, assigns each a view
 * type and a group position, picks at most one row to show a guide finger, and inserts an optional
 * notice row as the second entry. setWebTasks rebuilds the web section behind a new header. Both
 * skip the refresh when the new rows print the same as the current segment. getView binds rows
 * through BaseTaskViewHolder and remembers the activity holder, so a finger animation requested
 * before that row exists starts once it is bound.
 */
package com.rendador;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrevik.R;
import com.melrevik.data.model.ActItem;
import com.melrevik.ui.xingqiu.model.SingleTaskData;
import com.melrevik.util.AppSettings2;
import com.planet2345.sdk.task.bean.TaskWrap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {
    /**
     * Copied from the selectable holder most recently bound in getView.
     */
    public int selectedPosition;
    private Context context;
    private List<TaskListItem> items;

    /**
     * Set by shouldShowFinger when it grants the finger so that later calls refuse; reset before
     * each full recompute.
     */
    private boolean fingerShown;
    /**
     * Last activity holder bound in getView; findActivityPosition returns -1 until one exists.
     */
    private ActivityTaskViewHolder currentHolder;
    /**
     * Set when startFingerAnimation runs before the activity holder is ready; getView consumes it
     * once.
     */
    private boolean pendingStart;
    private View.OnClickListener clickListener;

    public TaskListAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void refreshFingers() {
        if (items == null || items.size() < 1)
            return;

        // Resetting first means the first eligible displayable row in list order gets the finger
        // and later rows lose it; rows that isDisplayable rejects keep their current flag.
        fingerShown = false;

        for (TaskListItem item : items) {
            if (item == null)
                continue;

            if (isDisplayable(item)) {
                item.showFinger = shouldShowFinger(item.taskData);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 更新星球任务的状态
     *
     * @param taskId     任务ID
     * @param taskStatus 任务状态
     */
    public void updateTaskStatus(int taskId, int taskStatus) {
        if (items == null || items.size() < 1)
            return;

        for (TaskListItem item : items) {
            if (item == null)
                continue;

            if (isDisplayable(item) && item.taskData != null) {
                // Only the first matching displayable row changes; the list is redrawn even when
                // no row matched.
                if (item.taskData.taskId == taskId) {
                    item.taskData.taskStatus = taskStatus;
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 是否显示任务项
     */
    private boolean isDisplayable(TaskListItem item) {
        if (item == null) {
            return false;
        }

        SingleTaskData task = item.taskData;
        if (task == null) {
            return false;
        }

        int type = item.itemType;

        // Accepts dynamic tasks and the view types setTasks gives app rows; web header, web rows
        // and the notice row (types 1, 2, 3, 10) are rejected unless their task is dynamic.
        if (task.isDynamicTask()
                || type == 0
                || type == 4
                || type == 5
                || type == 6
                || type == 7
                || type == 8
                || type == 9) {
            return true;
        }

        return false;
    }

    public boolean setTasks(List<SingleTaskData> tasks, int lastFinishedTaskId, ActItem actItem) {
        // Returns true only when the list was replaced and redrawn; false for empty input or an
        // unchanged app segment.
        if (tasks == null || tasks.size() <= 0)
            return false;

        List<TaskListItem> newItems = new ArrayList<>();

        fingerShown = false;

        // Null tasks, and the task with id 21 when news is disabled, are removed from the caller's
        // own list, so the caller sees the shorter list afterwards.
        Iterator<SingleTaskData> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            SingleTaskData task = iterator.next();
            if (task == null) {
                iterator.remove();
                continue;
            }
            if (task.taskId == 21) {
                boolean isNewsEnabled = StarNewsManager.isNewsEnabled();
                if (!isNewsEnabled) {
                    iterator.remove();
                    continue;
                }
            }

        }

        // lastItem is the last row added; it is closed as a group tail when the group changes.
        TaskListItem lastItem = null, showFingerItem = null;
        String lastGroupTaskTitle = "";
        int actTaskServerTime = 0;

        for (SingleTaskData task : tasks) {
            TaskListItem item = new TaskListItem();

            item.taskData = task;
            item.showFinger = shouldShowFinger(task);

            // Positions: -1 no group, 0 group head, 1 inside a group; markGroupTail turns a head
            // into 3 and an inner row into 2. Titles A, A, none give 0, then 1, then -1, and the
            // third row turns the second into 2.
            if (TextUtils.isEmpty(task.groupTaskTitle)) {
                lastGroupTaskTitle = "";
                item.taskPosition = -1;
                markGroupTail(lastItem);
            } else {
                if (task.groupTaskTitle.equals(lastGroupTaskTitle)) {
                    item.taskPosition = 1;
                } else {
                    item.taskPosition = 0;
                    lastGroupTaskTitle = task.groupTaskTitle;
                    markGroupTail(lastItem);
                }
            }

            // The task finished last forces the finger onto its row; clearFingersExcept below
            // removes any other finger.
            if (task.taskId == lastFinishedTaskId) {
                item.showFinger = true;
                fingerShown = true;
                showFingerItem = item;
            }

            // Dynamic tasks and unlisted ids use type 0; each assigned value must stay below
            // getViewTypeCount.
            if (task.isDynamicTask()) {
                item.itemType = 0;
            } else if (task.taskId == 12) {
                item.itemType = 5;
                if (task.activityConf != null) {
                    // Kept so an unchanged list can still push the new server time into the
                    // existing row.
                    actTaskServerTime = task.activityConf.serverTime;
                }
            } else if (task.taskId == 16) {
                item.itemType = 6;
            } else if (task.taskId == 7) {
                item.itemType = 4;
            } else if (task.taskId == 19) {
                item.itemType = 7;
            } else if (task.taskId == 21) {
                item.itemType = 9;
            } else if (task.taskId == 20) {

                // a link task without a link is not shown
                if (TextUtils.isEmpty(task.taskLink)) {
                    // Skipped before lastItem is updated, so the previous row stays the one a
                    // later group change closes.
                    continue;
                }

                item.itemType = 8;
            } else {
                item.itemType = 0;
            }

            if (item.taskPosition == 2 || item.taskPosition == 3) {
                item.needSeparator = true;
            }

            newItems.add(item);
            lastItem = item;
        }

        // Closes the final group, since no following row did.
        markGroupTail(lastItem);

        if (actItem != null) {
            TaskListItem activityItem = new TaskListItem();
            activityItem.itemType = 10;
            activityItem.noticeInfo = actItem;

            if (newItems.size() > 0) {
                // The notice row goes second, after the first task row, or alone when no rows
                // remain.
                newItems.add(1, activityItem);
            } else {
                newItems.add(activityItem);
            }
        }

        clearFingersExcept(newItems, showFingerItem);

        // Only rows before the web header are compared, because newItems holds no web rows; on a
        // match the current rows, finger flags included, are kept and only the server time is
        // copied.
        if (isSameSegment(newItems, false)) {
            updateServerTime(actTaskServerTime);
            return false;
        }

        if (items == null) {
            items = new ArrayList<>();
        } else
            items.clear();

        items.addAll(newItems);
        notifyDataSetChanged();

        return true;
    }

    private void markGroupTail(TaskListItem lastItem) {
        // Rows outside a group (-1) and rows already closed (2 or 3) keep their position.
        if (lastItem == null)
            return;

        if (lastItem.taskPosition == 0) {
            lastItem.taskPosition = 3;
        } else if (lastItem.taskPosition == 1) {
            lastItem.taskPosition = 2;
        }

        if (lastItem.taskPosition == 2 || lastItem.taskPosition == 3) {
            lastItem.needSeparator = true;
        }
    }

    private void clearFingersExcept(List<TaskListItem> items, TaskListItem exceptItem) {
        // With no forced row nothing is cleared, leaving the single finger shouldShowFinger chose.
        if (items == null || exceptItem == null)
            return;

        for (TaskListItem item : items) {
            if (item != exceptItem) {
                item.showFinger = false;
            }
        }
    }

    private void updateServerTime(int serverTime) {
        // Nonpositive times and an empty list change nothing; every row of task 12 with an
        // activity config gets the time, without a redraw.
        if (items == null || items.size() < 1 || serverTime <= 0)
            return;

        for (int i = 0; i < items.size(); i++) {
            TaskListItem item = items.get(i);

            if (item != null && item.taskData != null) {
                if (item.taskData.taskId == 12
                        && item.taskData.activityConf != null) {
                    item.taskData.activityConf.serverTime = serverTime;
                }
            }
        }
    }

    public int findActivityPosition() {
        // Returns -1 until getView has bound an activity holder, even when the row exists.
        if (items == null || items.size() < 1 || currentHolder == null)
            return -1;

        for (int i = 0; i < items.size(); i++) {
            TaskListItem item = items.get(i);

            if (item != null && item.taskData != null) {
                if (item.taskData.taskId == 12
                        && item.taskData.activityConf != null) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * 根据TaskId查找实际Position
     */
    public int findPositionByTaskId(int taskId) {
        if (items == null || items.size() < 1) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            TaskListItem item = items.get(i);

            if (item != null && item.taskData != null) {
                if (item.taskData.taskId == taskId) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Returns true when the web section was rebuilt; false for empty input or when the new rows
     * after the header print the same as those after the current header.
     */
    public boolean setWebTasks(List<TaskWrap> taskList, String xqGroupTaskTitle) {
        if (taskList == null || taskList.size() < 1)
            return false;

        List<TaskListItem> newItems = new ArrayList<>();

        TaskListItem webHeaderItem = new TaskListItem();
        // The header has no task data, so isDisplayable rejects it and removeHiddenItems drops it
        // on the next rebuild.
        webHeaderItem.itemType = 1;
        webHeaderItem.taskPosition = 0;
        webHeaderItem.xqGroupTaskTitle = xqGroupTaskTitle;
        newItems.add(webHeaderItem);

        for (int index = 0; index < taskList.size(); index++) {
            TaskWrap taskWrap = taskList.get(index);

            if (taskWrap == null)
                continue;

            TaskListItem item = new TaskListItem();

            item.taskPosition = 1;
            item.taskWrap = taskWrap;
            item.appIconUrl = taskWrap.getTaskIcon();
            item.taskData = new SingleTaskData();
            item.taskData.taskTitle = taskWrap.getTaskName();
            item.taskData.taskDisplayTitle = buildTitle(taskWrap);
            item.taskData.taskDesc = taskWrap.getTaskSummary();
            item.taskData.taskDisplayDesc = taskWrap.getDisplaySummary();
            item.taskData.taskBtn = String.valueOf(taskWrap.getDisplayContent(context));
            item.taskData.xqTaskState = taskWrap.getTaskState();
            item.taskData.deepLink = taskWrap.getTaskDetail();

            List<String> highTaskBlackList = TaskDialogManager.highTaskBlackList;
            // A row is built and then skipped when the static block list holds the marker for its
            // task type, 7 or 6.
            if (highTaskBlackList != null && highTaskBlackList.size() > 0
                    && ((highTaskBlackList.contains("2345TRY") && taskWrap.getTaskType() == 7)
                    || (highTaskBlackList.contains("2345GAME") && taskWrap.getTaskType() == 6))) {
                continue;
            }

            // Task type 2 gives view type 2, types 1 and 3 to 7 give view type 3; any other type
            // keeps the default 0.
            if (taskWrap.getTaskType() == 2) {
                item.itemType = 2;
            } else if (taskWrap.getTaskType() == 1
                    || (taskWrap.getTaskType() >= 3
                    && taskWrap.getTaskType() <= 7)) {
                item.itemType = 3;
            }

            newItems.add(item);
        }

        // With only the header left it becomes a single-row group (3); otherwise the last web row
        // closes the group (2).
        if (newItems.size() == 1) {
            newItems.get(0).taskPosition = 3;
        } else if (newItems.size() > 1) {
            newItems.get(newItems.size() - 1).taskPosition = 2;
        }

        // The header is always in the list, so it is never empty here.
        newItems.get(newItems.size() - 1).needSeparator = true;

        // The header is left out of the comparison; with only a header the sublist is empty, the
        // comparison fails, and the section is rebuilt.
        if (isSameSegment(newItems.subList(1, newItems.size()), true))
            return false;

        // Removes the previous header and web rows before the new section is appended.
        removeHiddenItems();
        items.addAll(newItems);
        notifyDataSetChanged();

        return true;
    }


    /**
     * Removes the web header, every web row and any row isDisplayable rejects, but keeps notice
     * rows; redraws only when something was removed.
     */
    public void removeHiddenItems() {
        if (items == null || items.size() < 1)
            return;

        boolean changed = false;

        Iterator<TaskListItem> iterator = items.iterator();

        while (iterator.hasNext()) {
            TaskListItem item = iterator.next();
            if ((!isDisplayable(item) || item.taskWrap != null) && item.itemType != 10) {
                iterator.remove();
                changed = true;
            }
        }

        if (changed)
            notifyDataSetChanged();
    }

    private CharSequence buildTitle(TaskWrap task) {
        if (task == null || TextUtils.isEmpty(task.getTaskName())) {
            return "";
        }

        // Only type 2 tasks with a positive value get the amount appended; others return the bare
        // name.
        if (task.getTaskType() != 2
                || task.getTaskValue() <= 0) {
            return task.getTaskName();
        }

        SpannableString spannableString = new SpannableString(task.getTaskName());
        try {
            String res = task.getTaskName() + "  +" + task.getTaskValueOfCNY();
            spannableString = new SpannableString(res + "元");

            // Name "Read" and amount "0.5" give res "Read  +0.5" (10 chars): colorIndex 6 is the
            // plus sign and sizeIndex 11 the end, so "+0.5元" is colored and only "元", from 10 to
            // 11, is drawn at 0.75 size.
            int colorIndex = task.getTaskName().length() + 2;
            int sizeIndex = res.length() + "元".length();
            spannableString.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.xq_task_summary_highlight_color)),
                    colorIndex, sizeIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.75f),
                    res.length(), sizeIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // On failure the string built so far is returned with whatever spans were already set.
            e.printStackTrace();
        }

        return spannableString;
    }

    private boolean shouldShowFinger(SingleTaskData task) {
        // Refuses when a row already holds the finger, for ids 12, 16 and 0, and for finished,
        // clicked or completed tasks; granting sets fingerShown, so calls in list order favor the
        // first eligible task.
        if (task == null || fingerShown || isSpecialTask(task.taskId)
                || task.hasFinished() || AppSettings2.hasClickedTask(task.taskId)
                || AppSettings2.hasCompletedTask(task.taskId)
                || task.taskId == 0) {
            return false;
        }

        fingerShown = true;

        return true;
    }

    private boolean isSpecialTask(int taskId) {
        return taskId == 12
                || taskId == 16;
    }

    private boolean isSameSegment(List<TaskListItem> newItems, boolean isWebTasks) {
        // An empty current list never matches, so the first load always rebuilds.
        if (items == null || items.size() < 1 || newItems == null || newItems.size() < 1) {
            return false;
        }

        List<TaskListItem> items = getTaskSegment(isWebTasks);

        if (items == null || newItems.size() != items.size()) {
            return false;
        }

        int size = newItems.size();

        // Rows match position by position through toString, so any printed change, such as the
        // finger flag or group position, counts as a difference.
        for (int i = 0; i < size; i++) {
            if (!isSameItem(newItems.get(i), items.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the items after the web task header, or those before it.
     */
    private List<TaskListItem> getTaskSegment(boolean isWebTasks) {
        if (items == null || items.size() < 1) {
            return null;
        }

        int startIndex = 0, endIndex = items.size() - 1;

        for (int i = 0; i < items.size(); i++) {
            TaskListItem item = items.get(i);
            if (item != null && item.itemType == 1) {
                endIndex = i - 1;
                startIndex = i + 1;
                break;
            }
        }

        if (isWebTasks) {
            if (startIndex > 0)
                return items.subList(startIndex, items.size() - 1 + 1);
            return null;
        }

        // Without a header, endIndex stays at the last index, so the whole list is returned.
        if (endIndex >= items.size()) {
            endIndex = items.size() - 1;
        }

        return items.subList(0, endIndex + 1);
    }

    /**
     * A toString failure, including one from the task's own toString, counts as a difference.
     */
    private boolean isSameItem(TaskListItem newItem, TaskListItem oldItem) {
        if (newItem == null || oldItem == null)
            return false;

        try {
            return newItem.toString().equals(oldItem.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every itemType, which runs from 0 to 10, because ListView requires view
        // types below this count.
        return 11;
    }

    @Override
    public Object getItem(int position) {
        // Callers read rows through getItemAt instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int findHeaderPosition() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TaskListItem item = items.get(i);
                if (item != null && item.itemType == 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to type 0.
        if (items == null || items.size() < 1 || position >= items.size()) {
            return 0;
        }

        return items.get(position).itemType;
    }

    public boolean hasItemType(int targetType) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (TaskListItem item : items) {
            if (item != null && item.itemType == targetType) {
                return true;
            }
        }
        return false;
    }

    public TaskListItem getItemAt(int position) {
        // Returns null for any position outside the list.
        if (items == null || items.size() < 1 || position >= items.size() || position < 0) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none is recycled; ListView recycles within the type
            // from getItemViewType.
            convertView = BaseTaskViewHolder.inflate(context, parent, getItemViewType(position));
        }

        BaseTaskViewHolder.bindView(convertView, getItemAt(position), position, clickListener);

        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof SelectableViewHolder) {

                SelectableViewHolder mViewHolder = (SelectableViewHolder) tag;
                selectedPosition = mViewHolder.getSelectedPosition();

            } else if (tag instanceof ActivityTaskViewHolder) {

                ActivityTaskViewHolder holder = (ActivityTaskViewHolder) tag;

                currentHolder = holder;

                // A start requested by startFingerAnimation before a holder was ready runs here
                // once, on the next bound activity holder.
                if (pendingStart) {
                    pendingStart = false;
                    currentHolder.start();
                }
            }
        }

        return convertView;
    }

    public void refreshCurrentHolder() {
        if (currentHolder != null) {
            currentHolder.refresh();
        }
    }

    public void startFingerAnimation() {
        // Starts at once when the holder is ready; otherwise waits for the next getView that binds
        // an activity holder.
        if (currentHolder != null && currentHolder.ready) {
            currentHolder.start();
        } else {
            pendingStart = true;
        }
    }

    /**
     * One list row; its toString is the equality key for isSameSegment, and taskWrap is not
     * printed, so two rows that differ only in it compare equal.
     */
    public class TaskListItem {
        /**
         * -1 outside a group, 0 group head, 1 inside, 2 last row of a group, 3 single-row group.
         */
        public int taskPosition = -1;
        public boolean showFinger;
        public int itemType;
        public TaskWrap taskWrap;
        public SingleTaskData taskData;
        public String appIconUrl;
        public boolean needSeparator;
        public ActItem noticeInfo;
        public String xqGroupTaskTitle;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("showFinger = ").append(showFinger);
            sb.append(", itemType = ").append(itemType);
            sb.append(", appIconUrl = ").append(appIconUrl);
            sb.append(", taskPosition = ").append(taskPosition);
            sb.append(", needSeprator = ").append(needSeparator);
            sb.append(", noticeInfo = ").append(noticeInfo);
            sb.append(", xqGroupTaskTitle = ").append(xqGroupTaskTitle);
            if (taskData != null) {
                sb.append(", taskItem = {").append(taskData.toString()).append("}");
            }

            return sb.toString();
        }
    }
}
