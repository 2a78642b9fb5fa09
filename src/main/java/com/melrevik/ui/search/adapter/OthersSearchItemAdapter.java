/*
 * Adapter for hot search words: the constructor copies the words into its own list, each row is a
 * TextView showing a title, and one shared click listener turns a tap into an OnWordClickListener
 * call plus a statistic event. The word and its 1-based position travel on the TextView as tags
 * set in bindWordViewHolder and read back on click, so a row carries data only once it has been
 * bound.
 */
package com.melrevik.ui.search.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.HotSearchWord;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;

import java.util.ArrayList;
import java.util.List;

public class OthersSearchItemAdapter extends RecyclerView.Adapter{
    private List<HotSearchWord> words;
    private OnWordClickListener listener;
    private LayoutInflater inflater;
    /**
     * Both colors are resolved once when the class loads, so the context from AppContext must
     * already be available by then.
     */
    private static final int redColor=ContextCompat.getColor(AppContext.getContext(),R.color.color_red);
    private static final int blueColor=ContextCompat.getColor(AppContext.getContext(),R.color.main_blue);
    /**
     * Shared by every row; views without a HotSearchWord tag are ignored, and the event is
     * reported only when a listener is set, with the position tag appended so the first word gives
     * "search_association_recommend_click1".
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag=view.getTag(R.id.search_hot_suggestion);
            if (tag instanceof  HotSearchWord) {
                if (listener != null) {
                    listener.onWordClick((HotSearchWord) tag);
                    StatisticReporter.report("search_association_recommend_click"+view.getTag(R.id.position));
                }
            }

        }
    };

    public interface OnWordClickListener{
        void onWordClick(HotSearchWord word);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ViewHolder(View itemview) {
            super(itemview);
            titleView= (TextView) itemView.findViewById(R.id.tv_word);
            titleView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWordViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Only one view type exists; the second argument is passed on as the view type.
        return createWordViewHolder(parent,position);
    }

    OthersSearchItemAdapter(List<HotSearchWord> words, OnWordClickListener listener) {
        // Copies into a new list so later changes to the caller's list don't change the item
        // count; a null list yields an empty adapter.
        this.words=new ArrayList<>();
        if (words != null) {
            this.words.addAll(words);
        }
        this.listener = listener;
        inflater= LayoutInflater.from(AppContext.getContext());
    }

    @Override
    public int getItemCount() {
            return words.size();
    }

    public OthersSearchItemAdapter.ViewHolder createWordViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_others_search_item, parent,false);
        return new ViewHolder(itemView);
    }

    public void bindWordViewHolder(ViewHolder holder, int position) {
        if (holder == null) return;

        final HotSearchWord word = words.get(position);
        if (word == null) return;
        holder.titleView.setText(word.getTitle());
        // Positions 1 and 5 (the second and sixth words) are drawn red and position 2 blue; other
        // positions keep the layout's color.
        if(position==1||position==5){
            holder.titleView.setTextColor(redColor);
        }else if(position==2){
            holder.titleView.setTextColor(blueColor);
        }
        holder.titleView.setTag(R.id.search_hot_suggestion,word);
        // Stored 1-based because the click listener appends it to the event name.
        holder.titleView.setTag(R.id.position,position+1);

    }
}
