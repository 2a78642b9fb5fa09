package com.melrevik.ui.infostream.viewbinder;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.infostream.model.InfoStreamRefreshTitle;

/**
 * The row marking where the last refresh's news end; a tap goes back to the top and refreshes.
 * The row carries its item under {@code R.id.download_item} for the click listener.
 */
public class InfoMarkRefreshItemViewBinder extends BaseViewBinder<InfoStreamRefreshTitle, InfoMarkRefreshItemViewBinder.ViewHolder> {

    private View.OnClickListener onItemClickListener;

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(parent.getContext());
    }

    @Override
    protected void bindViewHolder(@NonNull ViewHolder holder, int position, @NonNull InfoStreamRefreshTitle item) {
        holder.itemView.setTag(R.id.download_item, item);
        holder.itemView.setOnClickListener(onItemClickListener);
    }

    /** Holder of the mark row. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(Context context) {
            super(new TextView(context));
            TextView text = (TextView) itemView;
            text.setText("上次看到这里，点击刷新");
            text.setTextColor(Color.parseColor("#1e9cf0"));
            text.setTextSize(13);
            text.setGravity(Gravity.CENTER);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                    context.getResources().getDisplayMetrics());
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }
}
