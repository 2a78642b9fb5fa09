package com.rendador;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.data.model.ActItem;
import com.melrevik.ui.topic.TopicLauncher;

/**
 * The activity notice among the tasks: the activity's title; a tap opens it.
 */
public class CiscoTaskHolder extends BaseTaskViewHolder {

    CiscoTaskHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return inflateTaskRow(parent);
    }

    @Override
    protected void onBindView(TaskListAdapter.TaskListItem item, int position, View.OnClickListener clickListener) {
        if (item == null || item.noticeInfo == null) {
            return;
        }
        final ActItem notice = item.noticeInfo;
        bindTaskRow(item, notice.title, null, 0, null, notice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    TopicLauncher.shareTopic((Activity) context, notice, null);
                }
            }
        });
    }
}
