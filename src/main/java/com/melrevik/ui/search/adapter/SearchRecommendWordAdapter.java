/*
 * Lists recommended words as content rows of a RecyclerViewPlus header/footer adapter, each with a
 * divider below except the last. A row tap passes its word to the listener set through
 * setListener, and setWords swaps in a new list and redraws all rows.
 */
package com.melrevik.ui.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendWordAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    public interface OnRecommendWordClickListener{
        void onWordClick(String word);
    }

    private OnRecommendWordClickListener listener;
    private final LayoutInflater inflater;
    private List<String> words;

    public void setListener(OnRecommendWordClickListener listener) {
        this.listener = listener;
    }

    public SearchRecommendWordAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Starts with an empty list so counting and binding work before setWords is called.
        words=new ArrayList<>();
    }

    @Override
    public int getContentItemCount() {
        return words!=null?words.size():0;
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, final int position) {
        // Holders made by onCreateContentViewHolder are always of this type, so the check passes
        // for every row this adapter creates.
        if (holder instanceof SearchRecommendWordViewHolder){
            SearchRecommendWordViewHolder viewHolder = (SearchRecommendWordViewHolder) holder;
            viewHolder.tvRecommendKey.setText(words.get(position));
            // Visibility is set in both branches because holders are reused, and a recycled last
            // row would otherwise keep its divider hidden.
            if(position==words.size()-1){
                viewHolder.vDivider.setVisibility(View.GONE);
            }else{
                viewHolder.vDivider.setVisibility(View.VISIBLE);
            }
            ((SearchRecommendWordViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // The position is fixed at bind time, while the word is read from the current list
                // when the tap happens.
                @Override
                public void onClick(View v) {
                    if(listener !=null){
                        listener.onWordClick(words.get(position));
                    }
                }
            });
        }
    }


    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(
                R.layout.layout_search_recommend_word, parent, false);
        return new SearchRecommendWordViewHolder(convertView);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the adapter reads that list directly
     * afterwards.
     */
    public void setWords(@NonNull List<String> words) {
        this.words = words;
        notifyDataSetChanged();
    }
}
