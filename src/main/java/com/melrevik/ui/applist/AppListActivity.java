/*
 * Shows a titled app list by reading launch extras, picking one of three list fragments, and
 * placing it in the content container. Nothing is shown when the intent is missing or the name
 * extra is empty, because the title also gates setting the layout. Two more extras, the click
 * event name and the source marker, are added to whichever fragment is chosen.
 */
package com.melrevik.ui.applist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.common.applist.ClassifyAppListFragment;
import com.melrevik.ui.detail.SubDetailRecommendAppListFragment;
import com.melrevik.ui.home.common.TagAppListFragment;
import com.melrevik.ui.widget.TitleBar;

public class AppListActivity extends ImmersiveActivity {
    private String categoryId;
    private String classType;
    private boolean isDetailTag;
    private int sourceFrom;
    private int tagId;
    private String title;

    @Override
    protected void onCreate(Bundle bundle) {
        Fragment tagAppListFragment;
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            this.title = intent.getStringExtra("name");
            this.classType = intent.getStringExtra("classtype");
            this.tagId = intent.getIntExtra("tagId", 0);
            this.sourceFrom = intent.getIntExtra("sourceFrom", 0);
            this.isDetailTag = intent.getBooleanExtra("isDetailTag", false);
            this.categoryId = intent.getStringExtra("categoryId");
            boolean booleanExtra = intent.getBooleanExtra("isFromDetailAppSubRecommend", false);
            String stringExtra = intent.getStringExtra("mid_click_event");
            // The layout and title bar are only set up when a name is present; otherwise the
            // screen stays blank.
            if (!TextUtils.isEmpty(this.title)) {
                setContentView(R.layout.activity_app_list);
                ((TitleBar) findViewById(R.id.title_bar)).setTitle(this.title);
                // Selection order: the sub-recommend flag wins, then a non-empty category id, else
                // the tag list; for example, flag false with categoryId "12" yields the category
                // list.
                if (booleanExtra) {
                    tagAppListFragment = SubDetailRecommendAppListFragment.newInstance(this.categoryId, this.title, this.classType, this.tagId, this.isDetailTag, this.sourceFrom);
                } else if (!TextUtils.isEmpty(this.categoryId)) {
                    tagAppListFragment = ClassifyAppListFragment.newInstance(this.categoryId, this.sourceFrom);
                } else {
                    tagAppListFragment = TagAppListFragment.newInstance(this.title, this.classType, this.tagId, this.isDetailTag, this.sourceFrom);
                }
                // Reuse the factory's arguments when present so its own keys survive the entries
                // added below.
                Bundle arguments = tagAppListFragment.getArguments();
                if (arguments == null) {
                    arguments = new Bundle();
                }
                arguments.putString("mid_click_event", stringExtra);
                // Defaults to -1 when the caller gave no source marker.
                arguments.putInt("from_where", intent.getIntExtra("from_where", -1));
                tagAppListFragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, tagAppListFragment).commitAllowingStateLoss();
            }
        }
    }
}
