/*
 * Builds the soft list screen's header above a sectioned list: three topic images and a row of
 * five shortcut slots. buildIconAds creates five local shortcut entries and overwrites them with
 * server icons only when exactly five are supplied. bindIconAds then shows each entry in the slot
 * matching its position and wires the shared click listener. softIcons is read from
 * IconNavigationHelper when the header is created and replaced by bindAllIcons when new icon data
 * arrives, which rebuilds and rebinds the slots. onTopicsLoaded fills the topic images once at
 * least three topics exist, and configureParams supplies the data key and statistic prefixes for
 * the list.
 */
package com.melrevik.ui.home.soft;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.model.AllIconEntity;
import com.melrevik.data.model.BaseIconInfo;
import com.melrevik.data.model.IconAd;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticEventBuilder;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.common.applist.SeniorAppListFragment2;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.util.DrawableUtil;
import com.melrevik.util.IconNavigationHelper;
import com.rendador.PagedListPresenter;
import com.rendador.SectionListPresenter;
import com.rendador.SectionPage;
import com.rendador.TabPageView;
import com.rendador.TopicResultPage;

import java.util.ArrayList;
import java.util.List;

public class SoftListFragment extends SeniorAppListFragment2{
    private RelativeLayout midLayout1, midLayout2, midLayout3, midLayout4, midLayout5;
    private ImageView midImage1, midImage2, midImage3, midImage4, midImage5;
    private TextView positionOneText, positionTwoText, positionThreeText, positionFourText, positionFiveText;
    /**
     * Server icon list for the five slots. It is set in createHeaderView, replaced in bindAllIcons
     * and read by buildIconAds.
     */
    private List<BaseIconInfo> softIcons;

    @Override
    protected PagedListPresenter createPresenter() {
        // Delegates to createAdapter, so a subclass can change the presenter by overriding that
        // one method.
        return createAdapter();
    }

    protected SectionListPresenter<TabPageView<TopicResultPage>,SectionPage> createAdapter() {
        return new SectionListPresenter<>(dataSource, getListType(), this);
    }

    @Override
    public void onCreate(@Nullable Bundle pSavedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class runs its
        // own onCreate.
        setFromWhere(31);
        super.onCreate(pSavedInstanceState);
    }

    @Override
    public View createHeaderView() {
        // Loaded first because buildIconAds, called further down, reads softIcons.
        softIcons =  IconNavigationHelper.getIcons(1);

        View headerView = getActivity().getLayoutInflater().inflate(R.layout.soft_top_grid_header, recyclerView, false);
        bannerLayout = headerView.findViewById(R.id.grid_area);
        topicImages = new ArrayList<>();
        SimpleDraweeView gameBig = (SimpleDraweeView) headerView.findViewById(R.id.game_big);
        // Each topic image stores its statistic key as a tag keyed by its own view id. The click
        // listener set in onTopicsLoaded reads it back with v.getTag(v.getId()).
        gameBig.setTag(gameBig.getId(), "soft_topic_1");
        SimpleDraweeView gameSmall1 = (SimpleDraweeView) headerView.findViewById(R.id.game_small1);
        gameSmall1.setTag(gameSmall1.getId(), "soft_topic_2");
        SimpleDraweeView gameSmall2 = (SimpleDraweeView) headerView.findViewById(R.id.game_small2);
        gameSmall2.setTag(gameSmall2.getId(), "soft_topic_3");
        // Order matters. Index 0 is the big image that imgType 1 topics always go to, and indices
        // 1 and 2 are the small images.
        topicImages.add(gameBig);
        topicImages.add(gameSmall1);
        topicImages.add(gameSmall2);

        // The entries are built here but bound only after the slot views below are looked up,
        // because bindIconAds writes into those fields.
        ArrayList<IconAd> iconAds = buildIconAds();


        positionOneText = (TextView) headerView.findViewById(R.id.position_one);
        positionTwoText = (TextView) headerView.findViewById(R.id.position_two);
        positionThreeText = (TextView) headerView.findViewById(R.id.position_three);
        positionFourText = (TextView) headerView.findViewById(R.id.position_four);
        positionFiveText = (TextView) headerView.findViewById(R.id.position_five);

        midLayout1 = (RelativeLayout) headerView.findViewById(R.id.ll_mid_1);
        midLayout2 = (RelativeLayout) headerView.findViewById(R.id.ll_mid_2);
        midLayout3 = (RelativeLayout) headerView.findViewById(R.id.ll_mid_3);
        midLayout4 = (RelativeLayout) headerView.findViewById(R.id.ll_mid_4);
        midLayout5 = (RelativeLayout) headerView.findViewById(R.id.ll_mid_5);

        midImage1 = (ImageView) headerView.findViewById(R.id.iv_mid_1);
        midImage2 = (ImageView) headerView.findViewById(R.id.iv_mid_2);
        midImage3 = (ImageView) headerView.findViewById(R.id.iv_mid_3);
        midImage4 = (ImageView) headerView.findViewById(R.id.iv_mid_4);
        midImage5 = (ImageView) headerView.findViewById(R.id.iv_mid_5);

        bindIconAds(iconAds);

        return headerView;
    }

    /**
     * For each entry, the slot is chosen by position 1 to 5, and any other position is ignored. A
     * non-null src takes priority: its drawable is used if DrawableUtil returns one, and otherwise
     * the slot keeps its current image. With no src, drawableTopId is used when it is positive.
     * The slot is then made visible, given btn_title as its text and tagged with the entry for
     * tagClickListener.
     */
    private void bindIconAds(ArrayList<IconAd> iconAds) {
        // A null list leaves every slot as it is.
        if (iconAds != null) {
            IconAd midAd;
            Drawable drawable = null;
            for (int i = 0; i < iconAds.size(); i++) {
                midAd = iconAds.get(i);
                if (midAd.src != null) {
                    drawable = DrawableUtil.getDrawable(midAd.src);
                }

                switch (midAd.position) {
                    case 1:
                        if (midAd.src != null) {
                            if (drawable != null) {
                                midImage1.setImageDrawable(drawable);
                            }
                        } else {
                            if (midAd.drawableTopId > 0)
                                midImage1.setImageResource(midAd.drawableTopId);
                        }
                        midLayout1.setTag(midAd);
                        midLayout1.setVisibility(View.VISIBLE);
                        positionOneText.setText(midAd.btn_title);
                        midLayout1.setOnClickListener(tagClickListener);
                        break;
                    case 2:
                        if (midAd.src != null) {
                            if (drawable != null) {
                                midImage2.setImageDrawable(drawable);
                            }
                        } else {
                            if (midAd.drawableTopId > 0)
                                midImage2.setImageResource(midAd.drawableTopId);
                        }
                        midLayout2.setTag(midAd);
                        midLayout2.setVisibility(View.VISIBLE);
                        positionTwoText.setText(midAd.btn_title);

                        midLayout2.setOnClickListener(tagClickListener);
                        break;
                    case 3:

                        if (midAd.src != null) {
                            if (drawable != null) {
                                midImage3.setImageDrawable(drawable);
                            }
                        } else {
                            if (midAd.drawableTopId > 0)
                                midImage3.setImageResource(midAd.drawableTopId);
                        }
                        midLayout3.setTag(midAd);
                        midLayout3.setVisibility(View.VISIBLE);
                        positionThreeText.setText(midAd.btn_title);
                        midLayout3.setOnClickListener(tagClickListener);
                        break;
                    case 4:

                        if (midAd.src != null) {
                            if (drawable != null) {
                                midImage4.setImageDrawable(drawable);
                            }
                        } else {
                            if (midAd.drawableTopId > 0)
                                midImage4.setImageResource(midAd.drawableTopId);
                        }
                        midLayout4.setTag(midAd);
                        midLayout4.setVisibility(View.VISIBLE);
                        positionFourText.setText(midAd.btn_title);
                        midLayout4.setOnClickListener(tagClickListener);
                        break;
                    case 5:

                        if (midAd.src != null) {
                            if (drawable != null) {
                                midImage5.setImageDrawable(drawable);
                            }
                        } else {
                            if (midAd.drawableTopId > 0) {
                                midImage5.setImageResource(midAd.drawableTopId);
                            }
                        }
                        midLayout5.setTag(midAd);
                        midLayout5.setVisibility(View.VISIBLE);
                        positionFiveText.setText(midAd.btn_title);
                        midLayout5.setOnClickListener(tagClickListener);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Creates the local entries for slots 1 to 5 in list order, so list index i holds position i +
     * 1. The server override below relies on that order.
     */
    private ArrayList<IconAd> buildIconAds() {
        ArrayList<IconAd> list = new ArrayList<>();
        IconAd soft_position_one = new IconAd();
        soft_position_one.position = 1;
        soft_position_one.btn_title = getString(R.string.title_recommend_shoufa);
        // Slot 1 sets btn_title but no title and no source. Slots 2 to 5 set both titles and
        // source 34.
        soft_position_one.typeId = 18;
        soft_position_one.typeVal = "tpl|548|0|2";
        soft_position_one.drawableTopId = R.drawable.public_midicon_bg;
        soft_position_one.clickEvent = StatisticEventBuilder.create(
                "soft_list_mid_1");

        IconAd soft_position_two = new IconAd();
        soft_position_two.position = 2;
        soft_position_two.title = getString(R.string.title_btn_recommend_women);
        soft_position_two.btn_title = getString(R.string.title_btn_recommend_women);
        soft_position_two.typeId = 11;
        soft_position_two.typeVal = getString(R.string.type_soft_girl);
        soft_position_two.drawableTopId = R.drawable.public_midicon_bg;
        soft_position_two.clickEvent = StatisticEventBuilder.create(
                "soft_list_mid_"+2);
        soft_position_two.source = 34;


        IconAd soft_position_three = new IconAd();
        soft_position_three.position = 3;
        soft_position_three.title = getString(R.string.title_recommend_camera);
        soft_position_three.btn_title = getString(R.string.title_recommend_camera);
        soft_position_three.typeId = 19;
        soft_position_three.typeVal = getString(R.string.type_soft_camera);
        soft_position_three.drawableTopId = R.drawable.public_midicon_bg;
        soft_position_three.clickEvent =  StatisticEventBuilder.create(
                "soft_list_mid_"+3);
        soft_position_three.source = 34;

        IconAd soft_position_four = new IconAd();
        soft_position_four.position = 4;
        soft_position_four.title = getString(R.string.title_recommend_shopping);
        soft_position_four.btn_title = getString(R.string.title_recommend_shopping);
        soft_position_four.typeId = 20;
        soft_position_four.typeVal = getString(R.string.type_soft_shop);
        soft_position_four.drawableTopId = R.drawable.public_midicon_bg;
        soft_position_four.clickEvent = StatisticEventBuilder.create(
                "soft_list_mid_"+4);
        soft_position_four.source = 34;

        IconAd soft_position_five = new IconAd();
        soft_position_five.position = 5;
        soft_position_five.title = getString(R.string.title_recommend_movie);
        soft_position_five.btn_title = getString(R.string.title_recommend_movie);
        soft_position_five.typeId = 19;
        soft_position_five.typeVal = getString(R.string.type_soft_movie);
        soft_position_five.drawableTopId = R.drawable.public_midicon_bg;
        soft_position_five.clickEvent = StatisticEventBuilder.create(
                "soft_list_mid_"+5);
        soft_position_five.source = 34;

        list.add(soft_position_one);
        list.add(soft_position_two);
        list.add(soft_position_three);
        list.add(soft_position_four);
        list.add(soft_position_five);
        // Server icons override the local defaults only when all five are present
        if (softIcons!=null && softIcons.size()==5) {
            for (int i=0;i<softIcons.size();i++) {
                BaseIconInfo baseIconInfo = softIcons.get(i);
                // An invalid icon leaves that slot's local values in place. A valid icon replaces
                // btn_title, src, typeId and typeVal at the same index, while title, position,
                // drawableTopId and clickEvent are kept. Source becomes 34 only for typeId 11, 16,
                // 17, 19 or 20; otherwise the existing source stays. For example, a valid icon at
                // index 0 with typeId 16 gives slot 1 source 34.
                if (IconNavigationHelper.isValidIcon(baseIconInfo)) {
                    list.get(i).btn_title = baseIconInfo.imgName;
                    list.get(i).src = baseIconInfo.src;
                    list.get(i).typeId = baseIconInfo.typeId;
                    list.get(i).typeVal = baseIconInfo.typeVal;
                    if (baseIconInfo.typeId == 11
                            || baseIconInfo.typeId == 16
                            || baseIconInfo.typeId == 20
                            || baseIconInfo.typeId == 17
                            || baseIconInfo.typeId == 19) {
                        list.get(i).source = 34;
                    }
                }
            }
        }
        return list;
    }
    @Override
    protected void onTopicsLoaded(ArrayList mTopics) {
        // Needs the header images and at least three topics. With fewer topics, the images are
        // left untouched.
        if (topicImages != null && topicImages.size() > 0) {
            if (mTopics != null && mTopics.size() >= 3) {
                for (int i = 0; i < mTopics.size() ; i ++) {
                    final TopicItem topicItem= (TopicItem)mTopics.get(i);
                    SimpleDraweeView imageView = null;

                    // A topic with imgType 1 goes to the big image at index 0. Any other topic
                    // goes to the image at its own list index, and such topics past the third are
                    // skipped. Two topics can therefore land on the same image, and the later
                    // one's URL and listener win.
                    if (topicItem.imgType == 1) {
                        imageView = topicImages.get(0);
                    } else {
                        if(i< topicImages.size()) {
                            imageView = topicImages.get(i);
                        }
                    }
                    if(imageView!=null) {
                        // A null URL keeps the current image but the click listener is still
                        // replaced.
                        if (topicItem.imgMidUrl != null) {
                            imageView.setImageURI(UriUtil.parseUriOrNull(topicItem.imgMidUrl));
                        }
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The reported key is the tag stored on this image in
                                // createHeaderView.
                                TopicLauncher.shareTopic(getActivity(), topicItem, "type_game");
                                StatisticReporter.report(v.getTag(v.getId()));
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void configureParams(HomeCallback pHomeCallback) {
        // A null callback is left unconfigured.
        if (pHomeCallback == null) {
            return;
        }
        pHomeCallback.key = "softdata_new25";
        pHomeCallback.listType = "type_soft";
        pHomeCallback.enabled = true;
        pHomeCallback.clickEventPrefix = "soft_jingxuan_appdetail_";
        pHomeCallback.downloadEventPrefix = "soft_jingxuan_download_";
        pHomeCallback.topicEventPrefix = "soft_jingxuan_topic_";
        pHomeCallback.clickToEvent = "soft_jingxuan_appdetail_download_";
    }

    @Override
    protected void bindAllIcons(AllIconEntity pAllIconEntity) {
        // Runs only after the header exists, which midImage5 being non-null shows, and only when
        // the entity carries a soft icon list. That list replaces softIcons, then the slot entries
        // are rebuilt and rebound. Slots made visible earlier stay visible.
        if (midImage5 != null && pAllIconEntity != null
                && pAllIconEntity.softIcon != null) {
            softIcons = pAllIconEntity.softIcon;
            ArrayList<IconAd> iconAds = buildIconAds();
            bindIconAds(iconAds);
        }
    }

    /**
     * The three header topic images in slot order. This is null until createHeaderView fills it,
     * and onTopicsLoaded checks for that.
     */
    private ArrayList<SimpleDraweeView> topicImages;
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the IconAd that bindIconAds set on the slot. Only views bound there get
            // this listener.
            IconAd para = (IconAd) v.getTag();
            IconNavigationHelper.openIconAd(getActivity(), para, 1);
            StatisticReporter.report(para.clickEvent);
        }
    };
    @Override
    protected int getFragmentType() {
        return 4;
    }
    @Override
    protected String getListType() {
        return "az_rj_new";
    }
}
