/*
 * Binds a HeaderItem to the classify-title layout for BaseViewBinder-based lists, with the same
 * display logic as RecommendAdapter.bindTitle. onCreateViewHolder inflates the layout into a
 * ViewHolder that holds the title TextView, and bindViewHolder sets its text and optional left
 * icon.
 */
package com.melrevik.ui.dumpclean;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.infostream.viewbinder.BaseViewBinder;
import com.rendador.HeaderItem;

public class TitleItemViewBinder extends BaseViewBinder<HeaderItem, TitleItemViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.clean_over_classify_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(@NonNull ViewHolder holder, int position, @NonNull HeaderItem item) {
        if (holder == null) {
            return;
        }
        holder.titleView.setText(item.titleRes);
        // An iconRes of 0 means no icon. The drawables are then cleared explicitly so a recycled
        // holder does not keep the previous header's icon.
        if (item.iconRes != 0) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(item.iconRes),
                    null, null, null);
        } else {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);
            // The title TextView is looked up once per holder, so binding does no view search.
            titleView = (TextView) itemView.findViewById(R.id.classify_title);
        }
    }

}
