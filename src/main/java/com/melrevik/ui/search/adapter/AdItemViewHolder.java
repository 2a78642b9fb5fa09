package com.melrevik.ui.search.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.ui.common.applist.viewbinder.AppListViewHolder;

/**
 * 搜索结果里的广告条目: the app row with its ad material, one picture (mode 1) or three
 * (mode 2), and the ad mark.
 */
class AdItemViewHolder extends AppListViewHolder {
    View adMarkView;
    View singleModeLayout;
    View multiModeLayout;
    SimpleDraweeView singleImage;
    TextView singleText;
    SimpleDraweeView multiImage1;
    SimpleDraweeView multiImage2;
    SimpleDraweeView multiImage3;
    TextView multiText;

    AdItemViewHolder(View itemView) {
        super(itemView);
        adMarkView = itemView.findViewById(R.id.ad_mark);
        singleModeLayout = itemView.findViewById(R.id.ad_type_one);
        multiModeLayout = itemView.findViewById(R.id.ad_type_two);
        singleImage = (SimpleDraweeView) itemView.findViewById(R.id.ad_pic);
        singleText = (TextView) itemView.findViewById(R.id.ad_title);
        multiImage1 = (SimpleDraweeView) itemView.findViewById(R.id.ad_portrait_one);
        multiImage2 = (SimpleDraweeView) itemView.findViewById(R.id.ad_portrait_two);
        multiImage3 = (SimpleDraweeView) itemView.findViewById(R.id.ad_portrait_three);
        multiText = (TextView) itemView.findViewById(R.id.ad_content);
    }
}
