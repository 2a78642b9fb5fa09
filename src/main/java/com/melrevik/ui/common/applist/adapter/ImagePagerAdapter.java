/*
 * Feeds banner topic images to a recycling pager, optionally looping. With looping on, getCount
 * reports Integer.MAX_VALUE and each page index maps back into the topic list by modulo, so the
 * pager can keep scrolling forward. Pages reuse an inflated view through a holder, carry their
 * topic as a tag and share one click listener that reports the topic, the stat source and its list
 * index. On Wi-Fi the constructor prefetches every topic image into the bitmap cache.
 */
package com.melrevik.ui.common.applist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melrevik.R;
import com.melrevik.data.model.TopicItem;
import com.melrevik.ui.widget.RecyclingPagerAdapter;
import com.rendador.NetworkChecker;

import java.util.ArrayList;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private ArrayList<TopicItem> topics;
    private int realCount;
    private boolean looping;
    private OnTopicClickListener listener;
    private String statSource;

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    public void setStatSource(String statSource) {
        this.statSource = statSource;
    }

    public ImagePagerAdapter(Context context, ArrayList<TopicItem> topics) {
        this.context = context;
        this.topics = topics;
        // Looping starts off; refreshLooping or setLooping turns it on. refreshLooping also
        // recounts the topics, so call it again after the list changes.
        this.realCount = topics == null ? 0 : topics.size();
        this.looping = false;

        // 预取图片
        if (NetworkChecker.isWifiConnected(this.context) && topics != null) {
            for (TopicItem topic : topics) {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUriOrNull(topic.img_url))
                        .build();
                Fresco.getImagePipeline()
                        .prefetchToBitmapCache(imageRequest, null);
            }
        }
    }

    public void refreshLooping() {
        realCount = topics == null ? 0 : topics.size();
        // Looping is enabled only with two or more topics, so a single banner stays still.
        if (realCount > 1) {
            setLooping(true);
        } else {
            setLooping(false);
        }
    }

    @Override
    public int getCount() {
        return looping ? Integer.MAX_VALUE : realCount;
    }


    /**
     * Get the position translated by the looping strategy
     *
     * @param position the real position
     * @return the relative position in the data source
     */
    @Override
    public int getRealPosition(int position) {
        // Example: with 3 topics, pager position 7 maps to 7 % 3 = 1, the second topic.
        return looping ? position % realCount : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.banner_topic_item_view, null);
            holder = new ViewHolder();
            holder.imageView = view.findViewById(R.id.image_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The topic tag is reset on every bind because recycled views still carry the previous
        // page's topic.
        view.setTag(R.id.TAG_BANNER_TOPIC_ITEM, topics.get(getRealPosition(position)));
        view.setOnClickListener(itemClickListener);
        holder.imageView.setImageURI(UriUtil.parseUriOrNull(topics.get(getRealPosition(position)).img_url));
        return view;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TopicItem item = (TopicItem) v.getTag(R.id.TAG_BANNER_TOPIC_ITEM);
            if (listener != null && item != null) {
                // Reports indexOf in the topic list rather than the pager position, so looped
                // pages for the same topic give the same index.
                listener.onTopicClick(item, statSource, topics.indexOf(item));
            }
        }
    };

    public ImagePagerAdapter setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    public interface OnTopicClickListener {
        void onTopicClick(TopicItem item, String source, int position);
    }
}
