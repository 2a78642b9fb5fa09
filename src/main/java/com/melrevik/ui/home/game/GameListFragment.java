/*
 * Builds the games featured list with a header that holds five shortcut slots and a row of up to
 * three topic banners. buildAdIcons makes five default IconAd entries and overlays them with
 * server icon data when exactly five entries are present. bindAdIcons then fills each header slot
 * by its position and wires a shared click listener that opens the entry and reports its click
 * event. bindAllIcons repeats that pair when new icon data arrives after the header exists, and
 * onTopicsLoaded fills the banner row from the first three topics.
 */
package com.melrevik.ui.home.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.data.model.AllIconEntity;
import com.melrevik.data.model.BaseIconInfo;
import com.melrevik.data.model.IconAd;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.library.util.statistic.StatisticEventBuilder;
import com.melrevik.ui.common.applist.SeniorAppListFragment2;
import com.melrevik.ui.home.common.HomeCallback;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.util.DrawableUtil;
import com.melrevik.util.IconNavigationHelper;
import com.melrevik.util.AppSettings2;
import com.rendador.SectionPage;
import com.rendador.TopicResultPage;
import com.rendador.TabPageView;
import com.rendador.PagedListPresenter;
import com.rendador.SectionListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏精选
 */
public class GameListFragment extends SeniorAppListFragment2 {
    /**
     * Server icon data read by buildAdIcons; loaded from IconNavigationHelper when the header is
     * built and replaced in bindAllIcons.
     */
    private List<BaseIconInfo> iconInfos;
    private RelativeLayout midLayout1;
    private RelativeLayout midLayout2;
    private RelativeLayout midLayout3;
    private RelativeLayout midLayout4;
    private RelativeLayout midLayout5;

    // display 3 topics
    private LinearLayout bannerContainer;

    private TextView positionOneText;
    private TextView positionTwoText;
    private TextView positionThreeText;
    private TextView positionFourText;
    private TextView positionFiveText;

    private ImageView midIconView1;
    private ImageView midIconView2;
    private ImageView midIconView3;
    private ImageView midIconView4;
    private ImageView midIconView5;

    private ImageView badgeTwoImage;

    /**
     * Both presenter hooks return a new SectionListPresenter over the inherited dataSource, using
     * this fragment's list type.
     */
    protected PagedListPresenter createListPresenter() {
        return createPresenter();
    }

    protected SectionListPresenter<TabPageView<TopicResultPage>, SectionPage> createPresenter() {
        return new SectionListPresenter<>(dataSource, getListType(), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before the base onCreate runs, so the value is already in place during base setup.
        setFromWhere(21);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getListType() {
        return "az_yx_new";
    }

    @Override
    protected int getTopicCount() {
        // Matches onTopicsLoaded, which needs at least three topics and shows only the first
        // three.
        return 3;
    }

    @Override
    public View createHeaderView() {
        // Must be loaded before buildAdIcons, which overlays its defaults with these entries.
        iconInfos = IconNavigationHelper.getIcons(2);
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.game_top_grid_header, recyclerView, false);
        // bannerLayout is an inherited field; here it is pointed at the grid area of this header.
        bannerLayout = headerView.findViewById(R.id.grid_area);

        // Holds the topic banners added in onTopicsLoaded.
        bannerContainer = (LinearLayout) headerView.findViewById(R.id.banner_container);

        ArrayList<IconAd> midIconAds = buildAdIcons();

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
        midIconView1 = (ImageView) headerView.findViewById(R.id.iv_mid_1);
        midIconView2 = (ImageView) headerView.findViewById(R.id.iv_mid_2);
        midIconView3 = (ImageView) headerView.findViewById(R.id.iv_mid_3);
        midIconView4 = (ImageView) headerView.findViewById(R.id.iv_mid_4);
        midIconView5 = (ImageView) headerView.findViewById(R.id.iv_mid_5);
        badgeTwoImage = (ImageView) headerView.findViewById(R.id.iv_badge_two);

        // Binding runs last because it writes into every view looked up above.
        bindAdIcons(midIconAds);

        return headerView;
    }

    /**
     * Fills each of the five header slots from the entry whose position matches it; entries with
     * other positions are skipped and a null list leaves the header as it is. A slot shows the
     * drawable loaded from src when src is set and the load succeeds, otherwise the drawableTopId
     * resource if it is positive. Either way the slot becomes visible, shows btn_title, carries
     * the IconAd as its tag and gets the shared click listener.
     */
    private void bindAdIcons(ArrayList<IconAd> midIconAds) {
        if (midIconAds != null) {
            Drawable midIconDrawable = null;
            for (IconAd midIcon : midIconAds) {
                if (midIcon.src != null) {
                    // Reassigned only when src is set, and every use below sits under the same src
                    // check, so a drawable loaded for an earlier entry is never applied to this
                    // one.
                    midIconDrawable = DrawableUtil.loadDrawable(midIcon.src);
                }
                switch (midIcon.position) {
                    case 1:
                        //点击区域1
                        if (midIcon.src != null) {
                            if (midIconDrawable != null) {
                                midIconView1.setImageDrawable(midIconDrawable);
                            }
                        } else {
                            if (midIcon.drawableTopId > 0) {
                                midIconView1.setImageResource(midIcon.drawableTopId);
                            }
                        }
                        midLayout1.setTag(midIcon);
                        midLayout1.setVisibility(View.VISIBLE);
                        positionOneText.setText(midIcon.btn_title);
                        midLayout1.setOnClickListener(topBannerClickListener);
                        break;
                    case 2:
                        //点击区域2
                        if (midIcon.src != null) {
                            if (midIconDrawable != null) {
                                midIconView2.setImageDrawable(midIconDrawable);
                            }
                        } else {
                            if (midIcon.drawableTopId > 0) {
                                midIconView2.setImageResource(midIcon.drawableTopId);
                            }
                        }
                        midLayout2.setTag(midIcon);
                        midLayout2.setVisibility(View.VISIBLE);
                        positionTwoText.setText(midIcon.btn_title);
                        midLayout2.setOnClickListener(topBannerClickListener);
                        // The badge is only ever shown here; it is hidden by the click listener on
                        // this slot.
                        if (AppSettings2.isGameBadgeVisible()) {
                            badgeTwoImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        //点击区域3
                        if (midIcon.src != null) {
                            if (midIconDrawable != null) {
                                midIconView3.setImageDrawable(midIconDrawable);
                            }
                        } else {
                            if (midIcon.drawableTopId > 0) {
                                midIconView3.setImageResource(midIcon.drawableTopId);
                            }
                        }
                        midLayout3.setTag(midIcon);
                        midLayout3.setVisibility(View.VISIBLE);
                        positionThreeText.setText(midIcon.btn_title);
                        midLayout3.setOnClickListener(topBannerClickListener);
                        break;
                    case 4:
                        if (midIcon.src != null) {
                            if (midIconDrawable != null) {
                                midIconView4.setImageDrawable(midIconDrawable);
                            }
                        } else {
                            if (midIcon.drawableTopId > 0) {
                                midIconView4.setImageResource(midIcon.drawableTopId);
                            }
                        }
                        //点击区域4
                        midLayout4.setTag(midIcon);
                        midLayout4.setVisibility(View.VISIBLE);
                        positionFourText.setText(midIcon.btn_title);
                        midLayout4.setOnClickListener(topBannerClickListener);
                        break;
                    case 5:
                        if (midIcon.src != null) {
                            if (midIconDrawable != null) {
                                midIconView5.setImageDrawable(midIconDrawable);
                            }
                        } else {
                            if (midIcon.drawableTopId > 0) {
                                midIconView5.setImageResource(midIcon.drawableTopId);
                            }
                        }
                        //点击区域5
                        midLayout5.setTag(midIcon);
                        midLayout5.setVisibility(View.VISIBLE);
                        positionFiveText.setText(midIcon.btn_title);
                        midLayout5.setOnClickListener(topBannerClickListener);
                        break;
                }
            }
        }
    }

    /**
     * Builds the five defaults in slot order, positions 1 to 5, all with the same placeholder
     * background and a click event named after the slot. The first has no title, typeVal or
     * source; the other four start with source 24.
     */
    private ArrayList<IconAd> buildAdIcons() {
        ArrayList<IconAd> midIconAds = new ArrayList<>();
        IconAd iconGiftPosition1 = new IconAd();
        iconGiftPosition1.position = 1;
        iconGiftPosition1.btn_title = getString(R.string.title_btn_recommend_gift);
        iconGiftPosition1.typeId = 15;
        iconGiftPosition1.drawableTopId = R.drawable.public_midicon_bg;
        iconGiftPosition1.clickEvent = StatisticEventBuilder.build("game_list_mid_1");

        IconAd iconNewGamePosition2 = new IconAd();
        iconNewGamePosition2.position = 2;
        iconNewGamePosition2.title = getString(R.string.title_recommend_newgame);
        iconNewGamePosition2.btn_title = getString(R.string.title_btn_recommend_newgame);
        iconNewGamePosition2.typeId = 17;
        iconNewGamePosition2.typeVal = getString(R.string.type_new_game);
        iconNewGamePosition2.drawableTopId = R.drawable.public_midicon_bg;
        iconNewGamePosition2.clickEvent = StatisticEventBuilder.build("game_list_mid_2");
        iconNewGamePosition2.source = 24;

        IconAd iconSingletonPosition3 = new IconAd();
        iconSingletonPosition3.position = 3;
        iconSingletonPosition3.title = getString(R.string.title_recommend_single);
        iconSingletonPosition3.btn_title = getString(R.string.title_btn_recommend_single);
        iconSingletonPosition3.typeId = 16;
        iconSingletonPosition3.typeVal = getString(R.string.type_single_game);
        iconSingletonPosition3.drawableTopId = R.drawable.public_midicon_bg;
        iconSingletonPosition3.clickEvent = StatisticEventBuilder.build("game_list_mid_3");
        iconSingletonPosition3.source = 24;

        IconAd iconBiwanPosition4 = new IconAd();
        iconBiwanPosition4.position = 4;
        iconBiwanPosition4.title = getString(R.string.title_game_biwan);
        iconBiwanPosition4.btn_title = getString(R.string.title_game_biwan);
        iconBiwanPosition4.typeId = 11;
        iconBiwanPosition4.typeVal = getString(R.string.type_game_bw);
        iconBiwanPosition4.drawableTopId = R.drawable.public_midicon_bg;
        iconBiwanPosition4.clickEvent = StatisticEventBuilder.build("game_list_mid_4");
        iconBiwanPosition4.source = 24;

        IconAd iconTuiyouPosition5 = new IconAd();
        iconTuiyouPosition5.position = 5;
        iconTuiyouPosition5.title = getString(R.string.title_game_tuiyou);
        iconTuiyouPosition5.btn_title = getString(R.string.title_game_tuiyou);
        iconTuiyouPosition5.typeId = 22;
        iconTuiyouPosition5.drawableTopId = R.drawable.public_midicon_bg;
        iconTuiyouPosition5.clickEvent = StatisticEventBuilder.build("game_list_mid_5");
        iconTuiyouPosition5.source = 24;

        midIconAds.add(iconGiftPosition1);
        midIconAds.add(iconNewGamePosition2);
        midIconAds.add(iconSingletonPosition3);
        midIconAds.add(iconBiwanPosition4);
        midIconAds.add(iconTuiyouPosition5);

        // The overlay depends on size alone: with four or six entries every slot keeps its
        // defaults. With five, entry i maps to slot i + 1 by list index, and an entry failing
        // isValidIcon leaves that slot's default untouched.
        if (iconInfos != null && iconInfos.size() == 5) {
            for (int i = 0; i < iconInfos.size(); i++) {
                BaseIconInfo iconInfo = iconInfos.get(i);
                if (IconNavigationHelper.isValidIcon(iconInfo)) {
                    midIconAds.get(i).btn_title = iconInfo.imgName;
                    midIconAds.get(i).src = iconInfo.src;
                    midIconAds.get(i).typeId = iconInfo.typeId;
                    midIconAds.get(i).typeVal = iconInfo.typeVal;

                    // Source is forced to 24 only for these type ids and otherwise keeps its
                    // default, so slot 1 given typeId 15 ends with no source while slot 3 given
                    // typeId 15 keeps 24.
                    if (iconInfo.typeId == 11 || iconInfo.typeId == 16
                            || iconInfo.typeId == 20
                            || iconInfo.typeId == 17
                            || iconInfo.typeId == 19) {
                        midIconAds.get(i).source = 24;
                    }
                }
            }
        }
        return midIconAds;
    }

    /**
     * A field initializer, so the listener exists before createHeaderView binds the slots to it.
     */
    private View.OnClickListener topBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null) {

                if (view.getId() == R.id.ll_mid_2) {
                    // Hiding the badge and saving the click time happen only on a click while the
                    // badge is visible, and only for the second slot.
                    if (badgeTwoImage.getVisibility() == View.VISIBLE) {
                        badgeTwoImage.setVisibility(View.GONE);
                        AppSettings2.setGameBadgeClickTime(System.currentTimeMillis());
                    }
                }

                // The cast relies on every view using this listener carrying an IconAd tag set by
                // bindAdIcons.
                IconAd iconAd = (IconAd) view.getTag();
                IconNavigationHelper.openIconAd(getActivity(), iconAd, 2);
                // This is the click event built in buildAdIcons for the slot.
                StatisticReporter.report(iconAd.clickEvent);
            }
        }
    };

    @Override
    public void configureParams(HomeCallback callback) {
        // A null callback leaves nothing configured.
        if (callback == null) {
            return;
        }
        callback.key = "gamedata_new25";
        callback.listType = "type_game";
        callback.enabled = true;
        callback.clickEventPrefix = "game_jingxuan_appdetail_";
        callback.downloadEventPrefix = "game_jingxuan_download_";
        callback.topicEventPrefix = "game_jingxuan_topic_";
        callback.clickToEvent = "game_jingxuan_appdetail_download_";

    }

    @Override
    protected void onTopicsLoaded(ArrayList topicList) {
        // Fewer than three topics leaves the banner row as it was.
        if (topicList != null && topicList.size() >= 3) {

            int padding = this.getResources().getDimensionPixelSize(R.dimen.default_8dp);
            // Three equal banners share the screen width minus four paddings. At 1080 px width and
            // 24 px padding that is (1080 - 96) / 3 = 328 wide and 328 * 3 / 2 = 492 tall.
            int width = (getActivity().getWindow().getWindowManager().getDefaultDisplay().
                    getWidth() - padding * 4) / 3;
            // suppose the ratio of width:height is 2:3
            int height = width * 3 / 2;

            // One LayoutParams instance is shared by all added banners, so each gets the same size
            // and right margin.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(width, height);

            // Cleared first so a repeated load replaces the banners instead of appending more.
            bannerContainer.removeAllViews();

            int count = 3;
            for (int i = 0; i < count; i++) {
                TopicItem topicItem = (TopicItem) topicList.get(i);

                layoutParams.rightMargin = padding;

                // Topics that are null or have no gameBanner are skipped, so the row can hold
                // fewer than three banners while still being made visible below.
                if (topicItem != null) {
                    if (!TextUtils.isEmpty(topicItem.gameBanner)) {
                        final View view = View.inflate(getActivity(), R.layout.layout_game_top_item, null);
                        final ImageView imageView = (ImageView) view.findViewById(R.id.banner_img);
                        final TextView titleTextView = (TextView) view.findViewById(R.id.banner_title);

                        imageView.setImageURI(UriUtil.parseUriOrNull(topicItem.gameBanner));
                        imageView.setTag(topicItem);
                        // The index tag lets the click listener report which banner, 0 to 2, was
                        // tapped.
                        imageView.setTag(R.id.position, i);
                        imageView.setOnClickListener(midIconClickListener);

                        titleTextView.setText(topicItem.title);

                        bannerContainer.addView(view, layoutParams);
                    }
                }
            }
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindAllIcons(AllIconEntity entity) {
        // midIconView5 is assigned in createHeaderView, so a null view means the header is not
        // built yet and the update is dropped.
        if (midIconView5 != null) {
            if (entity != null && entity.gameIcon != null) {
                // iconInfos must be replaced before buildAdIcons, which reads this field; every
                // slot is then rebuilt from defaults and rebound.
                iconInfos = entity.gameIcon;
                ArrayList<IconAd> midIconAds = buildAdIcons();
                bindAdIcons(midIconAds);
            }
        }
    }

    private View.OnClickListener midIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.position);
            Object data = v.getTag();

            // Only views that carry both tags, as set in onTopicsLoaded, are handled.
            if (tag == null || data == null) return;

            int position = (Integer) tag;

            // Only TopicItem data opens anything; any other tagged data is ignored.
            if (data instanceof TopicItem) { // 点击了热门专题
                TopicItem topicItem = (TopicItem) data;
                // Positions are 0-based, so the first banner reports game_topic_1.
                StatisticReporter.report("game_topic_" + (position + 1));
                TopicLauncher.shareTopic(getActivity(), topicItem, "type_game");
            }
        }
    };
}
