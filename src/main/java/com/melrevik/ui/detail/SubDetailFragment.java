/*
 * Shows one app's detail sub-page: the App passed in the arguments is read when the fragment
 * attaches, and a presenter is created for it at the same moment. initData then looks up every
 * view, fills the static sections (gift list, activity notice, safety and charge labels, version
 * info, screenshots, tags, summary) and starts the presenter's requests. Comments, related apps,
 * the recommended ad and total comment counts come back later through the view callbacks, and each
 * checks isAdded before touching views. Install and download changes reach it through DataCenter
 * and refresh every download view it owns, while a gift-hide message arrives through EventBus. The
 * order matters: onAttach must set currentApp and presenter, and bindViews must assign the view
 * fields, before bindAppInfo reads them.
 */
package com.melrevik.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.model.AllCount;
import com.melrevik.data.model.App;
import com.melrevik.data.model.ClassifyTag;
import com.melrevik.data.model.CommentCount;
import com.melrevik.data.model.CommentDetailInfo;
import com.melrevik.library.util.statistic.ClickEvent;
import com.melrevik.library.util.statistic.StatisticEventBuilder;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.gift.PagingController;
import com.melrevik.ui.applist.AppListActivity;
import com.melrevik.ui.search.entity.RecommendAd;
import com.melrevik.ui.widget.FlowLayout;
import com.melrevik.ui.widget.MarketDialog;
import com.melrevik.ui.widget.NotifyingScrollView;
import com.melrevik.ui.widget.ToggleText;
import com.melrevik.ui.widget.download.DownloadCountLayout;
import com.melrevik.ui.widget.download.DownloadProgressView;
import com.melrevik.ui.widget.download.DownloadSpeedLayout;
import com.melrevik.ui.widget.download.DownloadStatusView;
import com.melrevik.ui.widget.download.SizeView;
import com.melrevik.ui.widget.download.SpeedView;
import com.melrevik.util.AppParamUtil;
import com.melrevik.util.ExpandUtil;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ViewUtils2;
import com.melrevik.util.log.AdExposureReporter;
import com.rendador.AnimationUtil;
import com.rendador.AppDetailPresenter2;
import com.rendador.CommentView;
import com.rendador.DeviceUtils;
import com.rendador.FrescoLoader;
import com.rendador.GuessYouLikePresenter;
import com.rendador.IntHolder;
import com.rendador.IntPair;
import com.rendador.SearchRecommendView;
import com.rendador.ViewListener;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 子详情页
 */
public class SubDetailFragment extends GuessULikeFragment implements DataObserver,PagingController, ReportDialogFragment.ReportListener,CommentView,SearchRecommendView{
    /**
     * Views of the recommended-ad card. They are assigned only in showRecommendAd, and
     * bindDownloadState returns at once while downloadStatusView is still null.
     */
    DownloadStatusView downloadStatusView;
    DownloadProgressView downloadProgressView;
    DownloadSpeedLayout downloadSpeedLayout;
    DownloadCountLayout downloadCountLayout;
    SizeView sizeView;
    SpeedView speedView;
    /**
     * View references filled by bindViews from the inflated layout; they stay null until initData
     * has run.
     */
    private TextView summaryText;
    private ToggleText descText;
    private TextView versionText;
    private TextView languageText;
    private TextView authorText;
    private LinearLayout authorLayout;
    private TextView updateText;
    private LinearLayout screenContainer;
    private RelativeLayout summaryLayout;
    private LinearLayout summaryContainer;
    private TextView safetyText;
    private TextView adText;
    private TextView chargeText;
    private TextView supportSystemText;
    private LinearLayout commentLayout;
    private LinearLayout commentContainer;
    private TextView moreButton;
    private RelativeLayout historyLayout;
    private RelativeLayout reportLayout;
    private LinearLayout historyContainer;
    private LinearLayout appInfoLayout;
    private LinearLayout noticeLayout;
    private TextView noticeTitleText;
    private TextView gotoDetailText;
    private FlowLayout tagContainer;
    private FrameLayout giftLayout;
    private LinearLayout refinedLayout;
    private TextView showAllButton;
    private LinearLayout refinedContainer;
    private View securityLayout;
    private LinearLayout authorityLayout;
    private TextView authorityText;
    private NotifyingScrollView scrollView;

    /**
     * Page index taken from the arguments and handed back to scrollListener with every scroll, so
     * the listener can tell which page moved.
     */
    private int position;
    /**
     * Top padding, in pixels, applied to the sub_detail_top view in bindViews.
     */
    private int headerHeight;
    /**
     * True only when an app was supplied and its giftTotal is zero or below; with no app it stays
     * false, so hasGift then returns true.
     */
    private boolean hasNoGift = false;
    /**
     * Measured in the post-layout Runnable in showSummary and passed to ExpandUtil.animate; both
     * stay 0 until that Runnable has run.
     */
    private int summaryHeight = 0;
    private int summaryLineCount;
    /**
     * Created lazily by initPresenter once currentApp is known; later calls reuse the same
     * instance.
     */
    private AppDetailPresenter2 presenter;
    private App currentApp;
    /**
     * Holds the comments currently shown, at most the first three from the latest list.
     */
    private List<CommentDetailInfo> comments;
    /**
     * Builder for the related-app rows, kept so refreshDownloadViews can refresh their download
     * state.
     */
    private GuessLikeViewBuilder adapter2;
    /**
     * Makes loadRelatedApps run once per fragment instance; onDestroy sets it back to false.
     */
    boolean dataLoaded = false;

    /**
     * Returns a fragment without arguments; onAttach reads the app, position and header height
     * only when the caller has set arguments with the keys "app", "position" and "HeaderHeight".
     */
    public static SubDetailFragment newInstance(){
        return new SubDetailFragment();
    }

    /**
     * Hands the parent the same presenter that initPresenter builds, which is null when no app was
     * supplied.
     */
    @Override
    protected GuessYouLikePresenter createLoader() {
        return initPresenter();
    }

    /**
     * Builds the presenter at most once and only when currentApp is set, so repeat calls are
     * harmless. It copies the app's sid into selectedIndex and registers this fragment as both the
     * comment view and the recommend view, so presenter results come back through the callbacks
     * below.
     */
    private GuessYouLikePresenter initPresenter(){
        if(presenter == null){
            if(currentApp != null){
                selectedIndex = currentApp.sid;
                presenter = new AppDetailPresenter2(
                        selectedIndex,"SubDetailFragment",currentApp);
                presenter.setView((CommentView) this);
                presenter.setRecommendView(this);
            }
        }
        return presenter;
    }

    /**
     * Runs before the view exists, so it sets up only state and registrations, not views.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The isRegistered check keeps a second attach from registering the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Registers for DataCenter events; onDataChanged uses them to redraw download buttons.
        dataCenter = DataCenter.getInstance(getActivity());
        dataCenter.registerObserver(this);
        if(getArguments() != null){
            // The inherited app field and currentApp are set to the same deserialized object.
            app = currentApp = (App)getArguments().getSerializable("app");
            position = getArguments().getInt("position");
            headerHeight = getArguments().getInt("HeaderHeight");
            // For example, giftTotal 0 gives hasNoGift true, while giftTotal 3 gives false and
            // bindAppInfo will add the gift list.
            hasNoGift = currentApp != null && currentApp.giftTotal <= 0;
            // Creating the presenter here ensures it exists before bindAppInfo calls it in
            // initData.
            initPresenter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.sub_detail_fragment, container, false);
        return view;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // bindViews must run first, because bindScrollListeners and bindAppInfo use the view
        // fields it assigns. Without an app, every section keeps its layout defaults.
        super.initData(bundle);
        bindViews();
        bindScrollListeners();
        if(currentApp != null){
            bindAppInfo();
        }
    }

    /**
     * Fills every static section from currentApp and starts the presenter's requests. It relies on
     * presenter being non-null, which holds because currentApp is non-null here and onAttach then
     * ran initPresenter.
     */
    private void bindAppInfo(){
        if(currentApp.giftTotal > 0){
            // Only apps that report gifts get the gift list inflated; giftLayout stays null
            // otherwise.
            addGiftFragment();
        }
        bindActivityInfo();
        bindSafetyCharge();
        versionText.setText(NetworkUtil.formatVersion(currentApp.version));
        languageText.setText(currentApp.language);
        updateText.setText(currentApp.publicDate);
        supportSystemText.setText("安卓" + currentApp.sysIng);
        // The author row is made visible only when an author name exists; otherwise it is left as
        // the layout defines it.
        if(!TextUtils.isEmpty(currentApp.author)){
            authorLayout.setVisibility(View.VISIBLE);
            authorText.setText(currentApp.author);
        }
        // With at least one past version, the row carries a statistics tag for clickListener to
        // report; with none, the whole history container is removed from layout.
        if(currentApp.historyTotal > 0){ //历史版本
            historyLayout.setTag(StatisticEventBuilder.create("appdetail_history"));
            historyLayout.setOnClickListener(clickListener);
        }else{
            historyContainer.setVisibility(View.GONE);
        }
        // The permission row is shown only when a permission URL exists; openAuthorityDetail
        // passes that URL on.
        if(!TextUtils.isEmpty(currentApp.permissionUrl)){
            authorityLayout.setVisibility(View.VISIBLE);
        }
        bindTagsAndSummary();
        // These requests return through showRecommendAd and the comment and list callbacks further
        // down.
        presenter.loadRecommendAd(currentApp.packageName,currentApp.type_id);
        presenter.refresh(false);
        // Related apps are requested only on the first bind of this instance.
        if(!dataLoaded) {
            presenter.loadRelatedApps(currentApp);
            dataLoaded = true;
        }
    }

    @Override
    public void trackExposureForOwner(){
        if(guessLayout != null){
            trackExposure(guessLayout, 1, "appdetail_userlike_show");
        }
    }

    /**
     * Returns early when the fragment has no root view, which leaves every view field unassigned.
     */
    private void bindViews(){
        View view = getView();
        if(view == null) return;
        summaryLayout = (RelativeLayout)view.findViewById(R.id.rl_summary);
        summaryContainer = (LinearLayout) view.findViewById(R.id.ll_summary);
        safetyText = (TextView)view.findViewById(R.id.safety);
        adText = (TextView) view.findViewById(R.id.ad);
        chargeText = (TextView) view.findViewById(R.id.charge);
        securityLayout = view.findViewById(R.id.ll_security);
        noticeLayout = (LinearLayout)view.findViewById(R.id.ll_notice);
        gotoDetailText = (TextView) view.findViewById(R.id.goto_detail);
        noticeTitleText = (TextView) view.findViewById(R.id.tv_notice_title);
            scrollView = (NotifyingScrollView) view.findViewById(R.id.sub_detail_scrollview);
        // Turns off the over-scroll glow and stretch at the scroll view's ends.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pushes content down by headerHeight so the first rows start below the header passed in
        // the arguments.
        view.findViewById(R.id.sub_detail_top).setPadding(0, headerHeight, 0, 0);
        tagContainer = (FlowLayout) view.findViewById(R.id.ll_tag_container);
        summaryText = (TextView) view.findViewById(R.id.appdetail_summary);
        descText = (ToggleText) view.findViewById(R.id.tt_desc);
        versionText = (TextView) view.findViewById(R.id.versionleft);
        languageText = (TextView) view.findViewById(R.id.languageleft);
        authorText = (TextView) view.findViewById(R.id.authorleft);
        authorLayout = (LinearLayout) view.findViewById(R.id.ll_author);
        updateText = (TextView) view.findViewById(R.id.updateright);
        screenContainer = (LinearLayout) view.findViewById(R.id.ll_screen_container);
        supportSystemText = (TextView) view.findViewById(R.id.tv_support_system);
        commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment);
        commentContainer = (LinearLayout) view.findViewById(R.id.ll_comment_container);
        moreButton = (TextView) view.findViewById(R.id.more_btn);
        // Hands the same root view to the inherited initViews.
        initViews(view);
            historyLayout = (RelativeLayout) view.findViewById(R.id.rl_history_versions);
        reportLayout = (RelativeLayout) view.findViewById(R.id.rl_app_report);
        historyContainer = (LinearLayout) view.findViewById(R.id.ll_history_versions);
        appInfoLayout = (LinearLayout) view.findViewById(R.id.ll_app_info);
        refinedLayout = (LinearLayout) view.findViewById(R.id.ll_refined);
        refinedContainer = (LinearLayout) view.findViewById(R.id.refined_list_container);
        showAllButton = (TextView) view.findViewById(R.id.btn_show_all);
            authorityLayout = (LinearLayout) view.findViewById(R.id.ll_authority);
        authorityText = (TextView) view.findViewById(R.id.tv_authority);
    }

    /**
     * Forwards every scroll change, tagged with this page's position, to the listener set by the
     * owner, and closes the soft keyboard on any touch.
     */
    private void bindScrollListeners(){
        scrollView.setOnScrollChangedListener(new NotifyingScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int dx, int dy, int oldDx, int oldDy) {
                if(scrollListener != null)
                    scrollListener.onScrollViewScrolled(scrollView, dx, dy, oldDx, oldDy,position);
            }
        });

        scrollView.setOnTouchListener( new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DeviceUtils.hideSoftInput(getActivity());
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });

        // These four views share clickListener, which tells them apart by view id.
        reportLayout.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        showAllButton.setOnClickListener(clickListener);
        authorityText.setOnClickListener(clickListener);
    }

    /**
     * Inflates the gift stub and puts a SubDetailGiftFragment in it, passing the app sid as a
     * string under "app.id". A ViewStub can be inflated only once, so this runs once per view.
     * commitAllowingStateLoss lets the transaction go through even after state has been saved, at
     * the cost of the change possibly being lost on restore.
     */
    private void addGiftFragment(){
        View view = getView();
        if(view != null){
            ViewStub viewStub = (ViewStub)view.findViewById(R.id.vs_gift);
            giftLayout = (FrameLayout)viewStub.inflate().findViewById(R.id.fl_sub_detail_giftlist);
            SubDetailGiftFragment fragment = new SubDetailGiftFragment();
            Bundle bundle = new Bundle();
            bundle.putString("app.id", "" + currentApp.sid);
            fragment.setArguments(bundle);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction =fm.beginTransaction();
            transaction.replace(R.id.fl_sub_detail_giftlist,fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Decides the notice row from actTitle and actType. An empty title hides the row. Type 1 shows
     * the title, and when actUrl is set it also shows the link and makes both the link and the row
     * open the activity page. Type 2 shows the title only. Any other type leaves the row
     * untouched.
     */
    private void bindActivityInfo(){
        if(!TextUtils.isEmpty(currentApp.actTitle)){
            if(currentApp.actType == 1){ //有活动详情，有标题
                noticeLayout.setVisibility(View.VISIBLE);
                noticeTitleText.setText(currentApp.actTitle);
                if(TextUtils.isEmpty(currentApp.actUrl)){
                    gotoDetailText.setVisibility(View.GONE);
                }else {
                    gotoDetailText.setVisibility(View.VISIBLE);
                    gotoDetailText.setOnClickListener(clickListener);
                    noticeLayout.setOnClickListener(clickListener);
                }
            }else if(currentApp.actType == 2){ //有活动标题，没有详情
                noticeLayout.setVisibility(View.VISIBLE);
                noticeTitleText.setVisibility(View.VISIBLE);
                noticeTitleText.setText(currentApp.actTitle);
                gotoDetailText.setVisibility(View.GONE);
            }
        }else{
            noticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When safe, ad and charge are all -1, the whole block is hidden. Otherwise the safety label
     * stays only for safe == 1. Charge values 1 to 5 pick a label string, 0 keeps the layout text
     * and any other value hides it. Ad value 1 sets the ad label, 0 keeps it and anything else
     * hides it. For example, safe 1, ad -1, charge 2 shows the block with the safety label and the
     * free label, and hides the ad label.
     */
    private void bindSafetyCharge(){
        if(currentApp.safe == -1 && currentApp.ad == -1 && currentApp.charge == -1){
            securityLayout.setVisibility(View.GONE);
        }else{
            if(currentApp.safe != 1){
                safetyText.setVisibility(View.GONE);
            }
            if(currentApp.charge != 0){
                if(currentApp.charge == 1){
                    chargeText.setText(getString(R.string.part_free));
                }else if(currentApp.charge == 2){
                    chargeText.setText(getString(R.string.free));
                }else if(currentApp.charge == 3){
                    chargeText.setText(getString(R.string.item_based));
                }else if(currentApp.charge == 4){
                    chargeText.setText(getString(R.string.part_payment));
                }else if(currentApp.charge == 5){
                    chargeText.setText(getString(R.string.unlock_payment));
                }else{
                    chargeText.setVisibility(View.GONE);
                }
            }
            if(currentApp.ad == 1){
                adText.setText(getString(R.string.ad));
            }else if(currentApp.ad != 0){
                adText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips the description between collapsed and expanded, swaps the arrow drawable to match, and
     * animates the summary container between two lines and its full size. It uses summaryHeight
     * and summaryLineCount, which are measured in showSummary's Runnable. The toggle listeners are
     * attached only there, so this never runs on unmeasured values.
     */
    private void toggleSummary(){
        descText.toggle();
        StatisticReporter.reportEvent("appdetail_describe_click");
        if(descText.isExpanded()){
            descText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getResources().getDrawable(R.drawable.public_arrow_up),
                    null);
            if(currentApp != null && !TextUtils.isEmpty(currentApp.summary)){
                ExpandUtil.animate(true,summaryContainer,summaryText, 2,summaryHeight,200,summaryLineCount);
            }
        }else{
            descText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getResources().getDrawable(R.drawable.public_arrow_down),
                    null);
            if(currentApp != null && !TextUtils.isEmpty(currentApp.summary)){
                ExpandUtil.animate(false, summaryContainer, summaryText, 2,summaryHeight,200,summaryLineCount);
            }
        }
    }

    @Override
    protected int getFromWhere2() {
        // A fixed source value the parent class reads for this page.
        return 64;
    }

    @Override
    protected String getSourceTag() {
        // A fixed tag the parent class reads to identify this page.
        return "subdetailfragment";
    }

    @Override
    public void showCommentCount(CommentCount commentCount) {
    }

    @Override
    public void showCommentList(List<CommentDetailInfo> commentDetailInfoList, boolean isRefresh) {
        if (AnimationUtil.isEmpty(commentDetailInfoList)) {
            return;
        } else {
            if (isAdded() && !isRefresh) {
                if (comments == null) {
                    // Created on first use and cleared before each fill, so old items never stay
                    // next to new ones.
                    comments = new ArrayList();
                }
                comments.clear();
                if(commentDetailInfoList.size()< 3){
                    comments.addAll(commentDetailInfoList);
                }else{
                    comments.addAll(commentDetailInfoList.subList(0,3));
                }
                // Removing old rows first keeps repeated calls from stacking duplicate comment
                // views.
                commentContainer.removeAllViews();
                if(comments.size()>0) {
                    for(CommentDetailInfo comment : comments){
                        commentContainer.addView(CommentItemViews.bindView(null, comment, "SubDetailFragment", -1));
                    }
                    commentLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void showAllCount(AllCount allCount) {
        if(isAdded()){
            if(allCount != null){
                int countTotal = allCount.dataCount_1 + allCount.dataCount_2 + allCount.dataCount_3;
                if(countTotal > 0){
                    EventBus.getDefault().post(new IntPair(countTotal, selectedIndex));
                }
            }
        }
    }

    @Override
    public void showLoading2() {

    }

    @Override
    public void hideLoading2() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void hideError() {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void onLoadStart() {
        if(isAdded()){
            commentContainer.removeAllViews();
            commentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onRefreshStart() {
        if(isAdded()){
            final MarketDialog dialog = new MarketDialog(getActivity());
            dialog.setTitleText("温馨提示")
                    .addMessageRes(R.string.comment_tips)
                    .setDoubleButtons("再看看", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    }, "去登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            UserCenterManager.getInstance().openUserCenter();
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public boolean hasMore(){
        // Always reports more data, but loadMore does nothing, so the paging calls have no effect
        // here.
        return true;
    }

    @Override
    public void loadMore(){

    }

    @Override
    public void showMoreLoading() {

    }

    @Override
    public void hideMoreLoading() {

    }

    @Override
    public void showApps(List<App> list) {
        if(isAdded() && list != null && !list.isEmpty()){
            adapter2 = new GuessLikeViewBuilder(list, 186, getActivity());
            adapter2.setClickListener(appClickListener);
            adapter2.setClickHandler(downloadListener);

            // Old rows go first, so a second result replaces the list instead of adding to it.
            refinedContainer.removeAllViews();
            for(int index = 0 ; index < list.size(); index++){
                View view = adapter2.createView(list.get(index), index+1);
                refinedContainer.addView(view);
            }
            StatisticReporter.reportEvent("appdetail_recommend_show");
            refinedLayout.setVisibility(View.VISIBLE);
            refinedContainer.setVisibility(View.VISIBLE);
            trackExposure(refinedContainer, 0, "appdetail_jxh_show");
            reloadItem(1);
        }
    }

    @Override
    public void clearResults() {
        if(isAdded()){
            reloadItem(1);
        }
    }

    @Override
    public void showRecommendAd(final RecommendAd recommendDetailInfo) {
        if(recommendDetailInfo == null || !super.isAdded() || super.getView() == null){
            return;
        }
        final FragmentActivity activity = super.getActivity();
        if(activity == null) return;

        ViewStub viewStub = (ViewStub)super.getView().findViewById(R.id.detail_ad);
        View view = viewStub.inflate();

        // Material type 1 shows one picture from adPic index 0. Type 2 shows three pictures from
        // indexes 0, 1 and 2, so its list needs at least three entries. Any other type leaves both
        // layouts as inflated.
        if(recommendDetailInfo.materialInfo.materialType == 1){
            view.findViewById(R.id.ad_type_one).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ad_type_two).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.ad_content)).setText(recommendDetailInfo.materialInfo.adText);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView)view.findViewById(R.id.ad_pic);
            simpleDraweeView.setImageURI(UriUtil.parseUriOrNull(recommendDetailInfo.materialInfo.adPic.get(0)));
        }else if(recommendDetailInfo.materialInfo.materialType == 2){
            view.findViewById(R.id.ad_type_one).setVisibility(View.GONE);
            view.findViewById(R.id.ad_type_two).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.ad_title)).setText(recommendDetailInfo.materialInfo.adText);
            SimpleDraweeView portrait = (SimpleDraweeView)view.findViewById(R.id.ad_portrait_one);
            portrait.setImageURI(UriUtil.parseUriOrNull(recommendDetailInfo.materialInfo.adPic.get(0)));
            portrait = (SimpleDraweeView)view.findViewById(R.id.ad_portrait_two);
            portrait.setImageURI(UriUtil.parseUriOrNull(recommendDetailInfo.materialInfo.adPic.get(1)));
            portrait = (SimpleDraweeView)view.findViewById(R.id.ad_portrait_three);
            portrait.setImageURI(UriUtil.parseUriOrNull(recommendDetailInfo.materialInfo.adPic.get(2)));
        }

        // Exposure is reported only when the ad's app carries extraInfo.
        if(!TextUtils.isEmpty(recommendDetailInfo.mApp.extraInfo)){
            AdExposureReporter.getInstance().reportExposureForOwner(recommendDetailInfo.mApp.extraInfo, this);
        }

        // A click on the card opens the detail page for the ad's app with source 120. The push
        // event is passed along and the click event reported only when they are non-empty.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubDetailFragment.super.getContext(), DetailActivity.class);

                if (!TextUtils.isEmpty(recommendDetailInfo.mApp.detailDownloadPushEvent)) {
                    intent.putExtra("clicktoevent", recommendDetailInfo.mApp.detailDownloadPushEvent);
                }
                intent.putExtra("from_where", 120);
                intent.putExtra(App.class.getSimpleName(), recommendDetailInfo.mApp);
                startActivity(intent);

                if(!TextUtils.isEmpty(recommendDetailInfo.mApp.clickToDetailEvent)){
                    StatisticReporter.reportEvent(recommendDetailInfo.mApp.clickToDetailEvent);
                }

            }
        });
        // The ad mark is shown or hidden from the ad's own flag.
        view.findViewById(R.id.ad_mark).setVisibility(recommendDetailInfo.mShowAdMark ? View.VISIBLE : View.GONE);

        SimpleDraweeView icon = (SimpleDraweeView)view.findViewById(R.id.iv_app_icon);
        icon.setImageURI(UriUtil.parseUriOrNull(recommendDetailInfo.mApp.icon));
        ((TextView)view.findViewById(R.id.tv_title)).setText(recommendDetailInfo.mApp.title);
        ((TextView)view.findViewById(R.id.tv_size)).setText(recommendDetailInfo.mApp.fileLength);
        // Every download view is tagged with the same URL, and the status view also carries the
        // App, the source 120 and the activity. bindDownloadState and the download task depend on
        // these tags.
        downloadStatusView = (DownloadStatusView)view.findViewById(R.id.tv_download);
        downloadStatusView.setTag(R.id.download_item, recommendDetailInfo.mApp);
        downloadStatusView.setTag(R.id.download_url, recommendDetailInfo.mApp.url);
        downloadStatusView.setTag(R.id.download_source, Integer.valueOf(120));
        downloadProgressView = (DownloadProgressView)view.findViewById(R.id.pb_progress);
        downloadProgressView.setTag(R.id.download_url, recommendDetailInfo.mApp.url);
        downloadCountLayout = (DownloadCountLayout)view.findViewById(R.id.rl_size_download_count);
        downloadCountLayout.setTag(R.id.download_url, recommendDetailInfo.mApp.url);
        downloadSpeedLayout = (DownloadSpeedLayout)view.findViewById(R.id.ll_download_size_speed);
        downloadSpeedLayout.setTag(R.id.download_url, recommendDetailInfo.mApp.url);
        sizeView = (SizeView)view.findViewById(R.id.tv_download_size);
        sizeView.setTag(R.id.download_url, recommendDetailInfo.mApp.url);
        speedView = (SpeedView)view.findViewById(R.id.tv_speed);
        speedView.setTag(R.id.download_url, recommendDetailInfo.mApp.url);
        ViewUtils2.setTag(downloadStatusView, R.id.hold_activty, activity);
        // Registers the status view with the inherited downloadManager so download changes can
        // reach it; bindDownloadState then sets its first state.
        downloadManager.addStatusView(downloadStatusView);
        bindDownloadState();
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and resets dataLoaded, so a new view on this instance requests
        // related apps again. It also hides any authority tip and empties the inherited adapter.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dataLoaded = false;

        if(presenter != null){
            presenter.hideAuthorityTip();
        }
        if(adapter != null){
            adapter.setApps((List)null);
        }
    }

    /**
     * EventBus calls this on the main thread for every posted object, and only IntHolder is
     * handled. giftLayout is assigned only when the gift stub was inflated, that is, when
     * giftTotal was above zero.
     */
    public void onEventMainThread(Object object){
        if(object instanceof IntHolder){ //隐藏礼包
            giftLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasGift(){
        // Derived from hasNoGift, so it is true both when gifts exist and when no app was given.
        return !hasNoGift;
    }

    @Override
    public void submit(String reason, String content, String contact) {
        if(currentApp != null){
            presenter.submitReport(reason, content, contact, currentApp.packageName, currentApp.version);
        }
    }

    @Override
    public void onPageChanged(int pageNumber) {
    }

    @Override
    public void onScrolled(int y, int lastY) {
        if(scrollView == null) return;
        scrollView.scrollTo(0, -y);
        if(scrollListener != null)
            scrollListener.onScrollViewScrolled(scrollView,0,0,0,0,position);
    }

    @Override
    public void onDataChanged(DataEvent eventType, Object object) {
        if(getActivity() == null) return;
        if(object instanceof Pair<?,?>){
            if(((String)((Pair) object).first).equals("pref.app.install") ||
                    ((String)((Pair) object).first).equals("pref.app.remove") ){
                refreshDownloadViews();
            }else if(((String)((Pair) object).first).equals("pref.upgrade.num")){
                refreshDownloadViews();
            }else if(((String)((Pair) object).first).equals("pref.download.status.change")){
                refreshDownloadViews();
            }
        }
        else if(object instanceof String){
            if("pref.add.new.download".equals(object)){
                refreshDownloadViews();
            }else if("pref.download.load.completed".equals(object)){
                refreshDownloadViews();
            }
        }
    }

    /**
     * Redraws every download view this page owns: the inherited adapter, the related-app rows when
     * they exist, and the ad card.
     */
    private void refreshDownloadViews(){
        refreshAdapter();
        if(adapter2 != null){
            adapter2.refreshViews();
        }
        bindDownloadState();
    }

    /**
     * Shared click handler for the history, report, notice, summary, more, show-all, tag and
     * authority views; it branches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rl_history_versions:
                    Object obj = v.getTag();
                    // The history row's tag was set in bindAppInfo and is reported only when it is
                    // a ClickEvent.
                    if(obj != null && obj instanceof ClickEvent){
                        StatisticReporter.reportClick((ClickEvent)obj);
                    }
                    Intent intent = new Intent(AppContext.get(), HistoryVersionActivity.class);
                    // Passes the sid and the current versionCode so the history screen knows which
                    // app and version it is listing.
                    intent.putExtra("sid",selectedIndex);
                    intent.putExtra("versionCode", currentApp.versionCode);
                    startActivity(intent);
                    break;
                case R.id.rl_app_report:
                    ReportDialogFragment dialog = new ReportDialogFragment();
                    // This fragment is the listener, so the dialog's result comes back through
                    // submit.
                    dialog.setReportListener(SubDetailFragment.this);
                    dialog.show(getActivity().getSupportFragmentManager(), "ReportDialogFragment");
                    StatisticReporter.reportEvent("appdetail_report");
                    break;

                // The notice row and its link both open the activity page; bindActivityInfo
                // attaches this listener only when actUrl is set.
                case R.id.ll_notice:
                case R.id.goto_detail:
                    intent = new Intent(getActivity(), ActDetailActivity.class);
                    intent.putExtra("acturl", currentApp.actUrl);
                    intent.putExtra("app",currentApp);
                    startActivity(intent);
                    StatisticReporter.reportEvent("appdetail_act");
                    break;
                // The summary container and the description toggle both expand or collapse the
                // summary.
                case R.id.ll_summary:
                case R.id.tt_desc:
                toggleSummary();
                    break;
                case R.id.more_btn:
                    StatisticReporter.reportEvent("appdetail_comment_more");
                    // Switches the host activity's ViewPager to page 1, so the activity's layout
                    // must contain R.id.viewPager.
                    ViewPager viewPager = (ViewPager)getActivity().findViewById(R.id.viewPager);
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.btn_show_all:
                    openRefinedList();
                    StatisticReporter.reportEvent("appdetail_recommend_all");
                    break;
                case R.id.tv_temp_tag:
                    StatisticReporter.reportEvent("appdetail_tag");
                    // The tag view carries its ClassifyTag, set in addTags, which gives the name
                    // and tagId for the list screen.
                    ClassifyTag tag = (ClassifyTag) v.getTag();
                    intent = new Intent(getActivity(), AppListActivity.class);
                    intent.putExtra("name", tag.tag).putExtra("from_where", 62);
                    intent.putExtra("tagId", tag.tagId);
                    intent.putExtra("sourceFrom", AppParamUtil.parseSourceFrom(currentApp.sourceFrom));
                    intent.putExtra("classtype", "" + currentApp.type_id);
                    intent.putExtra("isDetailTag",true);
                    startActivity(intent);
                    break;
                case R.id.tv_authority:
                openAuthorityDetail();
                break;
            }
        }
    };

    private void openAuthorityDetail(){
        // Uses the fragment manager that hosts this fragment, and does nothing without an app or a
        // manager.
        FragmentManager fragmentManager = getFragmentManager();
        if(currentApp == null || fragmentManager == null) return;
        AppAuthorityDetailFragment dialogFragment =
                AppAuthorityDetailFragment.newInstance(currentApp.permissionUrl);
        dialogFragment.show(fragmentManager, "authority");
        StatisticReporter.reportEvent("appdetail_permissions");
    }

    private void openRefinedList(){
        // Opens the full related list under the app's first tag. With no tags, or a null first
        // entry, it does nothing.
        if(currentApp == null){
            return;
        }else{
            ClassifyTag tag = null;
            if(currentApp.tagList != null && !currentApp.tagList.isEmpty()){
                tag = currentApp.tagList.get(0);
            }
            if(tag == null) return;

            Intent intent = new Intent(getActivity(), AppListActivity.class);
            intent.putExtra("name", AppContext.get().getString(R.string.sub_detail_refined_list_title));
            intent.putExtra("from_where", 186);
            intent.putExtra("tagId", tag.tagId);
            intent.putExtra("classtype", "" + currentApp.type_id);
            intent.putExtra("isDetailTag",true);
            intent.putExtra("categoryId", currentApp.category_id);
            intent.putExtra("sourceFrom", AppParamUtil.parseSourceFrom(currentApp.sourceFrom));
            intent.putExtra("isFromDetailAppSubRecommend",true);
            startActivity(intent);
        }
    }

    private View.OnClickListener appClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            StatisticReporter.reportEvent("appdetail_recommend_click");
            App app = (App)v.getTag(R.id.download_item);
            Intent intent = new Intent(AppContext.get(), DetailActivity.class);
            intent.putExtra("sid", app.sid);
            intent.putExtra("from_where", 186);
            intent.putExtra(App.class.getSimpleName(), app);
            if(getActivity() != null && isAdded()){
                getActivity().startActivity(intent);
            }else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.get().startActivity(intent);
            }
        }
    };

    /**
     * Reports a download event for a related-app row when the bound identifier equals the download
     * label; the second callback is left empty.
     */
    private ViewListener downloadListener = new ViewListener(){
        @Override
        public void onViewBound(View view, int id, String identifier) {
            if (!TextUtils.isEmpty(identifier) && "下载".equals(identifier)) {
                StatisticReporter.reportEvent("appdetail_recommend_download");
            }
        }

        @Override
        public void onAction() {
        }
    };

    private View.OnClickListener screenClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The tag is the screenshot's index in the URL list, set in bindScreenshots. Both
            // image lists must be present, and the dialog receives the index and both
            // comma-separated strings.
            if(v == null) return;
            Object obj = v.getTag();
            if(obj == null) return;

            int position = (Integer)obj;
            if(currentApp == null || currentApp.bigimgInfo== null || currentApp.smallimgInfo == null) return;

            ScreenDialogFragment dialog = ScreenDialogFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("big_image_index", position);
            bundle.putCharSequence("big_images_url", currentApp.bigimgInfo);
            bundle.putCharSequence("small_images_url", currentApp.smallimgInfo);
            dialog.setArguments(bundle);
            dialog.show(getActivity().getSupportFragmentManager(), "dialog");
        }
    };

    /**
     * Screenshots are rebuilt, tags are replaced or the tag area hidden, and the summary is set
     * only when it is non-empty.
     */
    private void bindTagsAndSummary(){
        bindScreenshots();
        tagContainer.removeAllViews();
        if(currentApp.tagList != null && !currentApp.tagList.isEmpty()){
            tagContainer.setVisibility(View.VISIBLE);
            addTags(tagContainer, currentApp.tagList);
        }else{
            tagContainer.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(currentApp.summary)){
            showSummary(currentApp.summary);
        }
    }

    private void bindScreenshots(){
        screenContainer.removeAllViews();
        if(!TextUtils.isEmpty(currentApp.smallimgInfo)){
            // i counts every entry in the split list, valid or not, and the five-item stop check
            // runs only for valid URLs. With seven valid URLs, entries 0 to 3 are added with a
            // right margin, entry 4 without one, and the loop ends. If entry 1 is invalid, entries
            // 0, 2, 3 and 4 are added, four in all.
            String[] urls = currentApp.smallimgInfo.split(",");
            if(urls != null && urls.length > 0){
                int margin = getResources().getDimensionPixelSize(R.dimen.app_detail_tag_margin_top_right);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = margin;
                for (int i = 0; i < urls.length; i++) {
                    if(URLUtil.isValidUrl(urls[i])) {
                        View v;
                        int width,height;
                        // softImgType 0 means portrait, and any other value falls back to
                        // landscape. The two sizes passed to FrescoLoader.loadImage are swapped between
                        // the orientations.
                        if(currentApp.softImgType == 0){//竖图
                            v = View.inflate(getActivity(), R.layout.layout_screen_img_portrait, null);
                            width = 130;
                            height = 217;
                        }else{//默认横图
                            v = View.inflate(getActivity(), R.layout.layout_screen_img_landscape, null);
                            width = 217;
                            height = 130;
                        }
                        SimpleDraweeView screen = (SimpleDraweeView) v.findViewById(R.id.screen_pic);
                        FrescoLoader.loadImage(screen,urls[i],width,height);
                        // The raw list index is stored, so the dialog opens the matching big image
                        // even when earlier entries were skipped.
                        screen.setTag(i);
                        screen.setOnClickListener(screenClickListener);

                        // at most five screenshots; the last one has no right margin
                        if(i >= 4){
                            screenContainer.addView(v);
                            break;
                        }
                        screenContainer.addView(v,params);
                    }
                }
            }
        }
    }

    private void addTags(FlowLayout tagContainer, List<ClassifyTag> tagList) {
        // Adds at most ten tags, counting only those with text; empty tags are skipped and do not
        // count. With twelve tags of which one is empty, the first ten non-empty ones are shown.
        // Each label is trimmed and its view carries the ClassifyTag for clickListener.
        if (AnimationUtil.isAnyNull(tagContainer, tagList)) return;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (inflater == null) return;
        int index = 0;
        for (int i = 0; i < tagList.size(); i++) {
            ClassifyTag tag = tagList.get(i);
            if (!TextUtils.isEmpty(tag.tag)) {
                index += 1;
                if (index > 10) {
                    break;
                }
                String tagString = tag.tag.trim();
                View view = inflater.inflate(R.layout.template_tv, tagContainer, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_temp_tag);
                tv.setText(tagString);
                tv.setTag(tag);
                tv.setOnClickListener(clickListener);
                tagContainer.addView(view);
            }
        }
    }

    protected void showSummary(String summary){
        // Shows the summary prefixed with the bracketed category title, and makes the bracket part
        // a clickable span.
        SpannableString spannableString;
        String cateString="["+currentApp.category_title+"]"+summary;
        spannableString = new SpannableString(cateString);
        CategorySpan cateSpan = new CategorySpan(this);
        // The span runs through the first closing bracket. For category "Tools" and summary "abc"
        // the text is "[Tools]abc" and the span covers characters 0 to 7. A null category title
        // appears as the text null.
        spannableString.setSpan(cateSpan, 0, cateString.indexOf(']') + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        summaryText.setText(spannableString);
        summaryText.setMovementMethod(SafeLinkMovementMethod.getInstance());
        // Measuring is posted so it runs after layout, when the line count and heights are real.
        // summaryHeight is the app-info layout's height plus its top padding. The container is
        // then clamped to two text lines, and only then are the toggle listeners attached and the
        // summary shown.
        summaryText.post(new Runnable() {
            @Override
            public void run() {
                summaryLineCount = summaryText.getLineCount();
                summaryHeight = appInfoLayout.getHeight() + appInfoLayout.getPaddingTop();
                descText.setOnClickListener(clickListener);
                summaryContainer.setOnClickListener(clickListener);
                summaryText.setOnClickListener(clickListener);
                ViewGroup.LayoutParams p = summaryContainer.getLayoutParams();
                p.height = summaryText.getLineHeight() * 2;
                summaryContainer.setLayoutParams(p);
                summaryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sets the ad card's download button from the tags stored in showRecommendAd, and returns
     * while those tags are missing. A running task binds and updates all six views. Without a
     * task, the label is chosen in order: update available, then installed, then plain download.
     * Only the plain-download case adds a click hook that reports the app's push event. The
     * progress and speed views are then hidden.
     */
    private void bindDownloadState(){
        if(downloadStatusView == null) return;
        Object obj = ViewUtils2.getTag(downloadStatusView, R.id.hold_activty);
        if(!(obj instanceof Activity)) return;
        Activity activity = (Activity)obj;
        obj = downloadStatusView.getTag(R.id.download_item);
        if(!(obj instanceof App)) return;

        final App app = (App)obj;
        DownloadTask task = downloadManager.getTask(app.url);
        if(task != null){
            task.bindViews(downloadProgressView, downloadStatusView,
                    downloadCountLayout, downloadSpeedLayout,
                    sizeView, speedView);
            task.updateViews(activity);
        }else{
            if(DataCenter.getInstance(AppContext.get()).getAppManager().hasUpdate(app.packageName)){ //有更新
                downloadStatusView.setText(R.string.update);
            }else if(DataCenter.getInstance(AppContext.get()).getAppManager().isInstalled(app.packageName)){ //已安装
                downloadStatusView.setText(R.string.download_start);
            }else{ //表示下载
                downloadStatusView.setText(R.string.appstore_download);
                downloadStatusView.setTag(R.id.download_result_click, new ViewListener(){
                    @Override
                    public void onViewBound(View view, int id, String identifier) {
                        if (!TextUtils.isEmpty(identifier) && "下载".equals(identifier)
                                && !TextUtils.isEmpty(app.downloadClickPushEvent)) {
                            StatisticReporter.reportEvent(app.downloadClickPushEvent);
                        }
                    }

                    @Override
                    public void onAction() {

                    }
                });
            }
            downloadStatusView.setStyle(101);
            downloadStatusView.setEnabled(true);
            downloadStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            downloadProgressView.setVisibility(View.GONE);
            downloadCountLayout.setVisibility(View.VISIBLE);
            downloadSpeedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clickable category prefix in the summary. It holds the fragment through a WeakReference, so
     * the span does not keep the fragment reachable.
     */
    static class CategorySpan extends ClickableSpan {
        WeakReference<SubDetailFragment> fragmentRef;

        public CategorySpan(SubDetailFragment fragment){
            super();
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void onClick(View widget) {
            SubDetailFragment fragment = fragmentRef.get();
            if(fragment != null && fragment.isAdded()){
                Intent intent = new Intent(fragment.getActivity(), AppListActivity.class);
                intent.putExtra("name", fragment.currentApp.category_title);
                intent.putExtra("categoryId", fragment.currentApp.category_id);
                intent.putExtra("from_where", 61);
                intent.putExtra("isDetailTag", true);
                intent.putExtra("sourceFrom", AppParamUtil.parseSourceFrom(fragment.currentApp.sourceFrom));
                fragment.startActivity(intent);
                StatisticReporter.reportEvent("appdetail_summary_classify");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            SubDetailFragment fragment = fragmentRef.get();
            if(ds != null && fragment != null && fragment.isAdded()){
                ds.setColor(fragment.getResources().getColor(R.color.main_blue));
                ds.setUnderlineText(false);
            }
        }
    }

    /**
     * Ignores move events and hands taps outside a link to the parent view.
     */
    private static class SafeLinkMovementMethod extends LinkMovementMethod{
        /**
         * Created on the first getInstance call and then shared by every caller.
         */
        private static SafeLinkMovementMethod instance;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event){
            int action = event.getAction();
            if(action == MotionEvent.ACTION_MOVE){
               return true;
            }
            boolean result = super.onTouchEvent(widget, buffer, event);
            if(result == false && event.getAction() == MotionEvent.ACTION_UP){
                ViewParent parent = widget.getParent();
                if(parent instanceof ViewGroup){
                    return ((ViewGroup) parent).performClick();
                }
            }
            return result;
        }

        public static SafeLinkMovementMethod getInstance(){
            if(instance == null){
                instance = new SafeLinkMovementMethod();
            }
            return instance;
        }
    }
}
