/*
 * Binds a row's clean-suggestion button to a SelectionState2 and gives it one of three looks. A
 * completed state shows the cleaning tip on a gray background. Otherwise, a state with something
 * selectable shows the selected size on the active background and forwards clicks with this
 * binder's position. Any other state shows the plain tip in gray, and only the selectable look is
 * clickable.
 */
package com.rendador;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

public class SuggestButtonBinder extends ItemBinder<TencentRecyclerViewAdapter. InnerViewHolderSuggestBtn, SelectionState2> {
    private int position;
    private OnItemClickListener listener;


    public SuggestButtonBinder(OnItemClickListener listener,int position,TencentRecyclerViewAdapter. InnerViewHolderSuggestBtn holder,SelectionState2 model) {
        super(holder,model);
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void bind(TencentRecyclerViewAdapter. InnerViewHolderSuggestBtn holder, SelectionState2 model) {
        // A null holder or model leaves the view as it was last bound.
        if(null==holder || null==model){
            return;
        }
        holder.itemView.setEnabled(true);
        // Clearing first matters because holders are reused: without it, a button last bound as
        // selectable would keep firing clicks in the gray states.
        holder.suggestButton.setOnClickListener(null);
        // Completion is checked before selectability, so a completed state stays gray even if it
        // still reports selectable items.
        if(model.hasCompleted()){
            holder.suggestButton.setText(AppContext.get().getString(R.string.tencent_cleaning_tip));
            holder.suggestButton.setTextColor(ContextCompat.getColor(AppContext.get(), R.color.tencent_clean_btn_txt_clean_color));
            holder.suggestButton.setBackgroundResource(R.drawable.bg_tencent_clean_suggest_btn_gray);
        }else if(model.hasSelectable()){
            // The selected byte count is formatted by SizeFormatter and inserted into the
            // tencent_clean_size string.
            holder.suggestButton.setText(AppContext.get().getString(R.string.tencent_clean_size, SizeFormatter.format(model.getSelectedSize())));
            holder.suggestButton.setTextColor(ContextCompat.getColor(AppContext.get(), R.color.white));
            holder.suggestButton.setBackgroundResource(R.drawable.bg_tencent_clean_suggest_btn);
            holder.suggestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is fixed at construction, so the click reports the index this
                    // binder was created for.
                    if(null!=listener){
                        listener.onItemClick(view,position);
                    }
                }
            });
        }else{
            holder.suggestButton.setText(AppContext.get().getString(R.string.tencent_clean_tip));
            holder.suggestButton.setTextColor(ContextCompat.getColor(AppContext.get(), R.color.tencent_clean_btn_txt_clean_color));
            holder.suggestButton.setBackgroundResource(R.drawable.bg_tencent_clean_suggest_btn_gray);
        }
    }
}
