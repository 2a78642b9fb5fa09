/*
 * Lists topics with a title and image per row and asks for the next page when the last row is
 * drawn. Clicks branch on the topic type. For "tpl", a positive id and template launch the topic
 * through TopicLauncher and then notify ItemClickListener.openTopic. For "web", a positive id is
 * only passed to openWebTopic, so nothing opens without a listener. The list is shared with the
 * ArrayAdapter base, so getCount and the items read in getView come from the same list.
 */
package com.melrevik.ui.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.ui.topic.model.TopicInfo;

import java.util.List;

public class TopicListAdapter extends ArrayAdapter<TopicInfo> {

    private List<TopicInfo> topics;
    private TopicListAdapter.LoadMoreListener loadMoreListener;
    private ItemClickListener itemClickListener;

    public TopicListAdapter(Context context, List<TopicInfo> topics) {
        super(context, 0, topics);
        this.topics = topics;
    }

    public interface ItemClickListener {
        void openTopic(int topicId);
        void openWebTopic(int topicId,int sourceFrom);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadMoreListener(TopicListAdapter.LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (loadMoreListener != null) {
            // Paging starts only when the last position is drawn, resetViews() returns true and no
            // load is in progress. This stops repeated requests while the last row is rebound
            // during a load.
            if (position == getCount()-1 && loadMoreListener.resetViews() && !loadMoreListener.isLoading()) {
                loadMoreListener.loadMore();
            }
        }
        View view = convertView;
        TopicListAdapter.ViewHolder vh = null;
        if (view == null) {
            // Inflates against the parent for correct layout params but does not attach it, since
            // the list attaches the returned view.
            view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.topic_list_item,
                    parent, false);
            vh = new TopicListAdapter.ViewHolder();
            vh.title = (TextView) view.findViewById(R.id.tv_title);
            vh.image = (ImageView) view.findViewById(R.id.iv_img);
            view.setTag(vh);
        } else {
            vh = (TopicListAdapter.ViewHolder) view.getTag();
        }

        final TopicInfo topic = topics.get(position);
        vh.title.setText(topic.title);
        vh.image.setImageURI(UriUtil.parseUriOrNull(topic.img_url));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = topic.type;
                // The string id and template are parsed as integers at click time. Only positive
                // values lead to a launch.
                int topicId = Integer.valueOf(topic.id);
                if (type != null && type.equals("tpl")) {
                    int tpl = Integer.valueOf(topic.template);
                    if (topicId > 0 && tpl > 0) {
                        TopicLauncher.startTopic(AppContext.getContext(), topicId, tpl, topic.sourceFrom);
                        if (itemClickListener != null) {
                            itemClickListener.openTopic(topicId);
                        }
                    }
                } else if (type != null && type.equals("web")) {
                    if (topicId > 0) {
                        if (itemClickListener != null) {
                            itemClickListener.openWebTopic(topicId,topic.sourceFrom);
                        }
                    }
                }
            }
        });

        return view;
    }

    public static class ViewHolder {
        public TextView title;
        public ImageView image;
    }

    /**
     * resetViews must return true for paging to be allowed. isLoading guards against starting a
     * second load while one is running.
     */
    public interface LoadMoreListener {
        public boolean isLoading();

        public boolean resetViews();

        public void loadMore();
    }

}
