package com.melrevik.ui.gamebooking;

import butterknife.ButterKnife;

import com.melrevik.R;

/**
 * GameBookingFragment BindView
 */
public class GameBookingFragment$$ViewBinder<T extends GameBookingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTitleBkg = finder.findRequiredView(source, R.id.title_bkg, "field 'mTitleBkg'");
        target.mShadowView = finder.findRequiredView(source, R.id.shadow_view, "field 'mShadowView'");
        target.mCurveView = finder.castView(finder.findRequiredView(source, R.id.iv_curve, "field 'mCurveView'"), R.id.iv_curve, "field 'mCurveView'");
        target.mTitleBar = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mBackBtn = finder.castView(finder.findRequiredView(source, R.id.btn_back, "field 'mBackBtn'"), R.id.btn_back, "field 'mBackBtn'");
        target.mIcon = finder.castView(finder.findRequiredView(source, R.id.iv_icon, "field 'mIcon'"), R.id.iv_icon, "field 'mIcon'");
        target.mGamePortrait = finder.castView(finder.findRequiredView(source, R.id.image, "field 'mGamePortrait'"), R.id.image, "field 'mGamePortrait'");
        target.mTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'"), R.id.tv_title, "field 'mTitle'");
        target.mGameName = finder.castView(finder.findRequiredView(source, R.id.tv_game_name, "field 'mGameName'"), R.id.tv_game_name, "field 'mGameName'");
        target.mOnlineTime = finder.castView(finder.findRequiredView(source, R.id.tv_online_time, "field 'mOnlineTime'"), R.id.tv_online_time, "field 'mOnlineTime'");
        target.mBookedNum = finder.castView(finder.findRequiredView(source, R.id.tv_book_num, "field 'mBookedNum'"), R.id.tv_book_num, "field 'mBookedNum'");
        target.mIntroduceContent = finder.castView(finder.findRequiredView(source, R.id.introduce_content, "field 'mIntroduceContent'"), R.id.introduce_content, "field 'mIntroduceContent'");
        target.mBookBtn = finder.castView(finder.findRequiredView(source, R.id.btn_book, "field 'mBookBtn'"), R.id.btn_book, "field 'mBookBtn'");
        target.mLoadingView = finder.findRequiredView(source, R.id.layout_loading, "field 'mLoadingView'");
        target.mExpand = finder.castView(finder.findRequiredView(source, R.id.iv_expand, "field 'mExpand'"), R.id.iv_expand, "field 'mExpand'");
        target.mPreviewContainer = finder.castView(finder.findRequiredView(source, R.id.preview_container, "field 'mPreviewContainer'"), R.id.preview_container, "field 'mPreviewContainer'");
        target.mWelfareContent = finder.castView(finder.findRequiredView(source, R.id.layout_game_welfare, "field 'mWelfareContent'"), R.id.layout_game_welfare, "field 'mWelfareContent'");
        target.mFirstInterval = finder.findRequiredView(source, R.id.first_interval, "field 'mFirstInterval'");
        target.mSecondInterval = finder.findRequiredView(source, R.id.second_interval, "field 'mSecondInterval'");
        target.mThirdInterval = finder.findRequiredView(source, R.id.third_interval, "field 'mThirdInterval'");
        target.mFourthInterval = finder.findRequiredView(source, R.id.fourth_interval, "field 'mFourthInterval'");
        target.mRootView = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    }

    @Override
    public void unbind(T target) {
        target.mTitleBkg = null;
        target.mShadowView = null;
        target.mCurveView = null;
        target.mTitleBar = null;
        target.mBackBtn = null;
        target.mIcon = null;
        target.mGamePortrait = null;
        target.mTitle = null;
        target.mGameName = null;
        target.mOnlineTime = null;
        target.mBookedNum = null;
        target.mIntroduceContent = null;
        target.mBookBtn = null;
        target.mLoadingView = null;
        target.mExpand = null;
        target.mPreviewContainer = null;
        target.mWelfareContent = null;
        target.mFirstInterval = null;
        target.mSecondInterval = null;
        target.mThirdInterval = null;
        target.mFourthInterval = null;
        target.mRootView = null;
    }
}
