/*
 * Binds a list of FeedbackDetail entries to list rows, each showing a time, a display name and the
 * comment text, plus an optional reply block. Rows are recycled through a ViewHolder kept in the
 * row's tag. The list passed in is held by reference, so the owner adds items to that same list
 * and then calls notifyDataSetChanged to refresh.
 */
package com.melrevik.ui.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.FeedbackDetail;
import com.melrevik.util.DateUtil2;

import java.util.List;

/**
 * 反馈列表Adapter
 *
 */
public class FeedbackAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackDetail> feedbackList;
    /**
     * Holds the row most recently bound; getView reassigns it on every call, so it only means
     * something within one getView pass.
     */
    private ViewHolder holder;

    public FeedbackAdapter(Context context, List<FeedbackDetail> feedbackList) {
        this.context = context;
        this.feedbackList = feedbackList;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the list view never asks for a position.
        return feedbackList == null ? 0 : feedbackList.size();
    }

    @Override
    public Object getItem(int position) {
        return getFeedback(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public FeedbackDetail getFeedback(int which) {
        return feedbackList.get(which);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its child views are looked up once; recycled rows reuse those
        // lookups from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.feedback_list_item, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_user_feedback_time);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_user_feedback_content);

            holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_reply);
            holder.replyTimeText = (TextView) convertView.findViewById(R.id.tv_reply_time);
            holder.replyContentText = (TextView) convertView.findViewById(R.id.tv_reply_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FeedbackDetail feedback = feedbackList.get(position);

        holder.timeText.setText(DateUtil2.formatDate(feedback.date));

        // The user name is preferred, and the name field is the fallback when uname is null or
        // empty; for example, an entry built locally with uname "" shows its name.
        if (!TextUtils.isEmpty(feedback.uname)) {
            holder.nameText.setText(feedback.uname);
        } else {
            holder.nameText.setText(feedback.name);
        }

        holder.contentText.setText(feedback.comment);

        // Hidden first because a recycled row may still show an earlier item's reply; it is shown
        // again only when this entry has a child reply.
        holder.replyLayout.setVisibility(View.GONE);
        if (feedback.child != null) {
            holder.replyLayout.setVisibility(View.VISIBLE);

            holder.replyTimeText.setText(DateUtil2.formatDate(feedback.child.date));
            holder.replyContentText.setText(feedback.child.comment);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView timeText;
        TextView nameText;
        TextView contentText;

        RelativeLayout replyLayout;
        TextView replyTimeText;
        TextView replyContentText;
    }
}
