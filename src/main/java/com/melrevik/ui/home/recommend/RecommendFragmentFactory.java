/*
 * Builds the fragment for one recommend-page tab from its BaseIconInfo. typeId picks the fragment
 * class, and typeVal supplies its parameters, sometimes as a pipe-separated string. An unknown
 * typeId, an empty or wrongly shaped typeVal, or a number that fails to parse leaves no fragment
 * chosen, and a plain RecommendListFragment without arguments is returned instead. The cached flag
 * is only stored and returned here.
 */
package com.melrevik.ui.home.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melrevik.data.model.BaseIconInfo;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.ui.common.applist.ClassifyAppListFragment;
import com.melrevik.ui.home.common.LatestGameListFragment;
import com.melrevik.ui.home.common.TagAppListFragment;
import com.melrevik.ui.home.common.VariableGameListFragment;
import com.melrevik.ui.home.common.WonderListFragment;
import com.melrevik.ui.topic.TopicFragment;
import com.melrevik.ui.topic.WebViewTopicFragment;
import com.rendador.TabItem;

public class RecommendFragmentFactory extends TabItem{
    /**
     * Not read by createFragment. setCached returns this so the calls can be chained.
     */
    private boolean cached = false;

    public boolean isCached() {
        return cached;
    }

    public RecommendFragmentFactory setCached(boolean cached) {
        this.cached = cached;
        return this;
    }

    /**
     * Must be set before createFragment, which reads iconInfo.typeId with no null check.
     */
    private BaseIconInfo iconInfo;

    public BaseIconInfo getIconInfo() {
        return iconInfo;
    }

    public void setIconInfo(BaseIconInfo iconInfo) {
        this.iconInfo = iconInfo;
    }

    @Override
    public Fragment createFragment() {
        // fragment stays null whenever a case cannot be built, which triggers the fallback at the
        // end. bundle is filled only by the topic case and applied after the switch.
        BaseFragment fragment = null;
        Bundle bundle = null;
        switch (iconInfo.typeId) {
            // The tab's own recommend list gets from_where 11.
            case -1:
                RecommendListFragment recommendListFragment = new RecommendListFragment();
                Bundle recommendateBundle = new Bundle();
                recommendateBundle.putInt("from_where", 11);
                recommendListFragment.setArguments(recommendateBundle);
                fragment = recommendListFragment;
                break;
            case 12:
                RecommendClassifyFragment classifyFragment = new RecommendClassifyFragment();
                fragment = classifyFragment;
                break;
            case 11:
                // "az_djyx" and "az_xpyx" get their own list classes. Every other typeVal,
                // "az_zjbb" included, gets WonderListFragment.
                BaseFragment awesomeFragment;
                if ("az_djyx".equals(iconInfo.typeVal)) {
                    awesomeFragment = new VariableGameListFragment();
                } else if ("az_xpyx".equals(iconInfo.typeVal)) {
                    awesomeFragment = new LatestGameListFragment();
                } else {
                    awesomeFragment = new WonderListFragment();
                }
                Bundle awesomeBundle = new Bundle();
                awesomeBundle.putString("type_buffer", iconInfo.typeVal);
                // Only "az_zjbb" gets from_where 171; every other typeVal in this case gets 12.
                if ("az_zjbb".equals(iconInfo.typeVal)) {
                    awesomeBundle.putInt("from_where", 171);
                } else {
                    awesomeBundle.putInt("from_where", 12);
                }
                awesomeFragment.setArguments(awesomeBundle);
                fragment = awesomeFragment;
                break;
            case 20:
                if (iconInfo.typeVal.isEmpty()) {
                    break;
                }

                TagAppListFragment listFragment = TagAppListFragment.newInstance(iconInfo.typeVal, 
                        null, 0, false, 0);
                // The arguments newInstance set are kept, and from_where is added to them. If it
                // set none, a new Bundle is used, so from_where is always present.
                Bundle tagsArguments = listFragment.getArguments();
                if (tagsArguments == null) {
                    tagsArguments = new Bundle();
                }
                tagsArguments.putInt("from_where", 12);
                listFragment.setArguments(tagsArguments);
                fragment = listFragment;
                break;
            case 19:
                if (iconInfo.typeVal.isEmpty()) {
                    break;
                }

                // The pipe is escaped because split takes a regex. Exactly five fields are needed,
                // and the third one (index 2) becomes categoryId. For example "a|b|c|d|e" gives
                // "c". Trailing empty fields are dropped by split, so "a|b|c||" yields only three
                // parts and falls back.
                String[] ids = iconInfo.typeVal.split("\\|");
                if (ids.length != 5) {
                    break;
                }
                String classifyType = ids[2];
                ClassifyAppListFragment classifyAppListFragment = new ClassifyAppListFragment();
                Bundle classifyListArguments = new Bundle();
                classifyListArguments.putString("categoryId", classifyType);
                classifyListArguments.putInt("from_where", 12);
                classifyAppListFragment.setArguments(classifyListArguments);
                fragment = classifyAppListFragment;
                break;
            case 18:
                if (iconInfo.typeVal.isEmpty()) {
                    break;
                }

                // Exactly four fields are needed: topic kind, topic id, an unused third field and
                // a template number. For example "tpl|12|x|3" gives a TopicFragment with topicId
                // 12 and topicTemplate 3. "web|12|x|3" gives a WebViewTopicFragment with only
                // topicId.
                String[] typeVal = iconInfo.typeVal.split("\\|");
                if (typeVal.length != 4) {
                    break;
                }

                String topicType = typeVal[0];
                String topicId = typeVal[1];
                String topicTemp = typeVal[3];

                // fragment is assigned only after every parseInt succeeds. A bad number therefore
                // leaves it null and leads to the fallback, even if bundle was already created. A
                // topic kind other than "web" or "tpl" falls back the same way.
                try {
                    if ("web".equals(topicType)) {
                        WebViewTopicFragment topicFragment = new WebViewTopicFragment();
                        bundle = new Bundle();
                        bundle.putInt("topicId", Integer.parseInt(topicId));
                        fragment = topicFragment;
                    } else if ("tpl".equals(topicType)) {
                        TopicFragment topicFragment = new TopicFragment();
                        bundle = new Bundle();
                        bundle.putInt("topicId", Integer.parseInt(topicId));
                        bundle.putInt("topicTemplate", Integer.parseInt(topicTemp));
                        fragment = topicFragment;
                    }
                } catch (NumberFormatException e) {

                }
                break;

            default:
                break;
        }
        // The fallback fragment gets no arguments, not even from_where.
        if (fragment == null) {
            return new RecommendListFragment();
        }
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
