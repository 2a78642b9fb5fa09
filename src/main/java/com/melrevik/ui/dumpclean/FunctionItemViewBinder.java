/*
 * Binds a FunctionEntry to one row of the recycler list. It inflates the row layout, fills in the
 * icon URI, title and description, and sets a tap handler. The tap handler reports the entry's
 * name as a statistic and then starts the entry's target activity, with the entry key as the
 * intent action. ViewHolder looks up the row's views once, when the row is created.
 */
package com.melrevik.ui.dumpclean;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.infostream.viewbinder.BaseViewBinder;
import com.rendador.FunctionEntry;

public class FunctionItemViewBinder extends BaseViewBinder<FunctionEntry, FunctionItemViewBinder.ViewHolder> {

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup root) {
        View view = layoutInflater.inflate(R.layout.clean_over_function_item, root, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(@NonNull ViewHolder holder, int position, @NonNull final FunctionEntry functionInfo) {
        // A null entry or holder returns early, so the row keeps whatever it was last bound to,
        // including its old click listener.
        if(functionInfo == null)
            return;
        if(holder == null)
            return;
        holder.icon.setImageURI(functionInfo.iconUri);
        holder.title.setText(functionInfo.title);
        holder.content.setText(functionInfo.description);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent targets the entry's activity class and passes the entry key as its
                // action. The name is reported before the activity starts.
                Intent intent = new Intent(context, functionInfo.targetClass);
                intent.setAction(functionInfo.key);
                StatisticReporter.report(functionInfo.name);
                context.startActivity(intent);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView title;
        TextView content;
        View divider;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_app_icon);
            title = (TextView) itemView.findViewById(R.id.func_title);
            content = (TextView) itemView.findViewById(R.id.func_content);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
