/*
 * Shows a game booking topic page and passes user actions to a BookingPresenter. The presenter
 * talks back through the BookingView methods. onCreate reads the topic id and title-bar flag from
 * the arguments and creates the presenter. initView binds the views and asks the presenter to load
 * the topic, and the presenter then drives the loading, failure and topic display. Scroll events
 * send cached screen positions and heights to the presenter, which sets the header alpha and title
 * visibility. Booking runs through a BookingDialog whose buttons forward phone and captcha input
 * to the presenter. A topic with template 1 switches the page to a dark color scheme.
 */
package com.melrevik.ui.gamebooking;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.base.activity.ViewClickListener;
import com.melrevik.ui.detail.ScreenDialogFragment;
import com.melrevik.ui.home.StatusBarUtil;
import com.melrevik.ui.topic.model.TopicInfo;
import com.melrevik.ui.widget.NotifyingScrollView;
import com.melrevik.ui.widget.ToggleText;
import com.melrevik.util.ActivityUtils;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ToastUtil;
import com.rendador.BadgeDrawable;
import com.rendador.DensityUtil;

public class GameBookingFragment extends BaseFragment implements View.OnClickListener,
        ViewClickListener, BookingView {
    @Bind(R.id.title_bkg)
    View mTitleBkg;
    @Bind(R.id.shadow_view)
    View mShadowView;
    @Bind(R.id.iv_curve)
    ImageView mCurveView;
    @Bind(R.id.title_bar)
    View mTitleBar;
    @Bind(R.id.btn_back)
    ImageView mBackBtn;
    @Bind(R.id.iv_icon)
    SimpleDraweeView mIcon;
    @Bind(R.id.image)
    SimpleDraweeView mGamePortrait;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.tv_game_name)
    TextView mGameName;
    @Bind(R.id.tv_online_time)
    TextView mOnlineTime;
    @Bind(R.id.tv_book_num)
    TextView mBookedNum;
    @Bind(R.id.introduce_content)
    TextView mIntroduceContent;
    @Bind(R.id.btn_book)
    TextView mBookBtn;
    @Bind(R.id.layout_loading)
    View mLoadingView;
    @Bind(R.id.iv_expand)
    ToggleText mExpand;
    @Bind(R.id.preview_container)
    LinearLayout mPreviewContainer;
    @Bind(R.id.layout_game_welfare)
    TextView mWelfareContent;
    @Bind(R.id.first_interval)
    View mFirstInterval; //福利与游戏简介
    @Bind(R.id.second_interval)
    View mSecondInterval; //游戏简介与游戏预览
    @Bind(R.id.third_interval)
    View mThirdInterval; //游戏预览与相关推荐 or 礼包
    @Bind(R.id.fourth_interval)
    View mFourthInterval; //其余模块间分割线
    /**
     * Not bound by ButterKnife. It is looked up in setupSectionTitles and recolored by showTopic
     * for the dark template, so it must be set before a topic arrives.
     */
    TextView welfareTitle;
    private TextView introduceTitle;
    private TextView previewTitle;
    @Bind(R.id.root_view)
    View mRootView;


    public interface BookingCallback {
        void onBack();
    }

    /**
     * Set in onAttach and cleared in onDetach, so the back click checks it for null first.
     */
    private BookingCallback callback;
    private int topicId;
    /**
     * Defaults to 2, and showTopic sets it to 1 only when the topic template parses to 1. Nothing
     * in this class sets it back to 2. Its value decides whether setHeaderTitleVisible swaps
     * colors, how showToast builds its toast, and whether onViewClick restores full screen.
     */
    private int templateType = 2;
    /* 游戏名称高度 */
    private int gameNameHeight;
    /* 游戏图标高度 */
    private int iconHeight;
    /* 阴影屏幕上的y位置 */
    private int shadowTop = Integer.MIN_VALUE;
    /* 游戏图标屏幕上的y位置 */
    private int iconTop = Integer.MIN_VALUE;
    /* 阴影高度 */
    private int shadowHeight;
    /**
     * Replaced each time showBookingDialog runs. The presenter callbacks check that it is
     * non-null, and most also check that it is showing, before they touch it.
     */
    private BookingDialog bookingDialog;
    /**
     * Created in onCreate, so it already exists when initView calls loadTopic.
     */
    private BookingPresenter presenter;
    /* 游戏简介行数*/
    private int introduceLineCount;
    /**
     * Starts at 2 and is lowered to the introduction's real line count when the text is shorter.
     * Once lowered it stays lowered for later topics. It sets both the collapsed height and the
     * target of the collapse animation.
     */
    private int collapsedLines = 2;
    private boolean hiddenTitleBar = false;

    public static GameBookingFragment newInstance(int topicId) {
        return newInstance(topicId, false);
    }

    /**
     * Both values go into the argument bundle under the keys that onCreate reads back, so they are
     * restored when the system recreates the fragment.
     */
    public static GameBookingFragment newInstance(int topicId, boolean hiddenTitleBar) {
        GameBookingFragment fragment = new GameBookingFragment();
        Bundle args = new Bundle();
        args.putInt("topic_id", topicId);
        args.putBoolean("key_hidden_titlebar", hiddenTitleBar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            topicId = getArguments().getInt("topic_id");
            hiddenTitleBar = getArguments().getBoolean("key_hidden_titlebar", false);
        }
        // The handler is set up before initView can trigger the first loadTopic.
        presenter = new BookingPresenterImpl(this);
        presenter.initHandler();
    }

    @Override
    protected void initView(LayoutInflater inflater, View view, Bundle savedInstanceState) {
        // The layout is inflated into the container view before binding, because every @Bind field
        // must be filled before setupViews touches it.
        View contentView = inflateView(inflater, R.layout.fragment_game_booking, (ViewGroup) view);
        ButterKnife.bind(this, contentView);
        setupViews(contentView);
        if (presenter != null) {
            presenter.loadTopic(topicId);
        }
    }

    /**
     * Order matters. setupTitleBar sets shadowHeight before any scroll can report it.
     * setupLayoutListener registers before the first layout pass. setupSectionTitles fills the
     * title fields that showTopic recolors.
     */
    private void setupViews(View rootView) {
        setupTitleBar(rootView);
        setupLayoutListener(rootView);
        setupSectionTitles(rootView);
        setupClickListeners(rootView);
    }

    private void setupClickListeners(View rootView) {
        mBackBtn.setOnClickListener(this);
        mBookBtn.setOnClickListener(this);
        mIntroduceContent.setOnClickListener(this);
        mExpand.setOnClickListener(this);

        // The scroll listener is attached here, so scroll-driven header updates start as soon as
        // the views are set up.
        setupScrollListener(rootView);

        // The retry button is looked up from the root view. Its click goes through onClick, which
        // calls loadTopic again.
        if (rootView != null) {
            rootView.findViewById(R.id.btn_retry).setOnClickListener(this);
        }
    }

    private void setupScrollListener(View rootView) {
        if (rootView == null) return;
        ((NotifyingScrollView) rootView.findViewById(R.id.scroll_container)).setOnScrollChangedListener(new NotifyingScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Integer.MIN_VALUE marks "not measured yet". Both positions are taken on the
                // first scroll event, once the views are laid out, and then cached. Later events
                // send the same reference values while scrollY changes.
                if (shadowTop == Integer.MIN_VALUE) {
                    int[] location = new int[2];
                    mShadowView.getLocationOnScreen(location);
                    shadowTop = location[1];
                }
                if (iconTop == Integer.MIN_VALUE) {
                    int[] location = new int[2];
                    mIcon.getLocationOnScreen(location);
                    iconTop = location[1];
                }
                // gameNameHeight and iconHeight stay 0 until the global layout listener has run
                // once.
                presenter.onScrollChanged(scrollView.getScrollY(), shadowTop, iconTop, shadowHeight, iconHeight, gameNameHeight);
            }
        });
    }

    private void setupSectionTitles(View rootView) {
        if (rootView == null) return;

        // The title starts hidden. setHeaderTitleVisible shows it later when the presenter asks.
        mTitle.setVisibility(View.GONE);

        // Each section header reuses one layout with a show-all view and a title view. The
        // show-all view is hidden and the title gets the section name.
        View welfareView = rootView.findViewById(R.id.welfare_title);
        View tvShowAll = welfareView.findViewById(R.id.tv_show_all);
        tvShowAll.setVisibility(View.GONE);
        welfareTitle = (TextView) welfareView.findViewById(R.id.tv_topic_title);
        welfareTitle.setText(R.string.welfare_title);

        View introduceView = rootView.findViewById(R.id.introduce_title);
        tvShowAll = introduceView.findViewById(R.id.tv_show_all);
        tvShowAll.setVisibility(View.GONE);
        introduceTitle = (TextView) introduceView.findViewById(R.id.tv_topic_title);
        introduceTitle.setText(R.string.game_introduce);

        View previewView = rootView.findViewById(R.id.preview_title);
        tvShowAll = previewView.findViewById(R.id.tv_show_all);
        tvShowAll.setVisibility(View.GONE);
        previewTitle = (TextView) previewView.findViewById(R.id.tv_topic_title);
        previewTitle.setText(R.string.game_previews);
    }

    /**
     * 布局获取到高度后才能得到值
     */
    private void setupLayoutListener(final View rootView) {
        if (rootView == null) return;

        // This listener runs once. It reads the heights after the first layout, when they are no
        // longer 0, and then removes itself.
        final ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                gameNameHeight = mGameName.getHeight();
                iconHeight = mIcon.getHeight();
                // The observer is fetched again and checked with isAlive, because the observer
                // captured at registration can die before the callback runs.
                ViewTreeObserver current = rootView.getViewTreeObserver();
                if (current.isAlive()) {
                    // removeOnGlobalLayoutListener only exists from API 16, so older versions use
                    // the deprecated name.
                    if (Build.VERSION.SDK_INT < 16) {
                        current.removeGlobalOnLayoutListener(this);
                    } else {
                        current.removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    private void setupTitleBar(View rootView) {
        // The white background starts fully transparent, and setHeaderAlpha raises it as the page
        // scrolls. mutate() keeps the alpha change from leaking into drawables that share the same
        // state.
        int titleBkgColor = ContextCompat.getColor(AppContext.AppContext(), android.R.color.white);
        mTitleBkg.setBackgroundColor(titleBkgColor);
        mTitleBkg.getBackground().mutate().setAlpha(0);
        mTitleBar.getBackground().mutate().setAlpha(0);
        View rightContainer = mTitleBar.findViewById(R.id.right_container);
        rightContainer.setVisibility(View.GONE);

        // The shadow fades from shadow_color at the top to transparent at the bottom.
        int[] colors = new int[]{
                ContextCompat.getColor(AppContext.AppContext(), R.color.shadow_color),
                ContextCompat.getColor(AppContext.AppContext(), android.R.color.transparent)
        };
        GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        BadgeDrawable.setBackground(mShadowView, shadowDrawable);
        ViewGroup.LayoutParams shadowLp = mShadowView.getLayoutParams();
        // shadowHeight is taken from the layout params here and is recomputed below when the
        // status bar space is added.
        shadowHeight = shadowLp.height;

        // From KitKat on, the mask view is sized to the status bar height and the shadow is
        // stretched by the same amount. For example, a 56 px shadow with a 24 px status bar gives
        // a shadowHeight of 80, and that value goes to the presenter.
        if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = StatusBarUtil.getStatusBarHeight();
            View maskView = rootView.findViewById(R.id.mask_view);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) maskView.getLayoutParams();
            lp.height = statusHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(lp);

            shadowLp.height += statusHeight;
            shadowHeight = shadowLp.height;
            mShadowView.setLayoutParams(shadowLp);
        }
        // The hidden flag only hides the bar and the shadow. Their sizes are still computed above.
        mTitleBar.setVisibility(hiddenTitleBar ? View.GONE : View.VISIBLE);
        mShadowView.setVisibility(hiddenTitleBar ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BookingCallback, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof BookingCallback) {
            callback = (BookingCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void setHeaderAlpha(@IntRange(from = 0L, to = 0xFFL) int alpha) {
        mTitleBkg.getBackground().mutate().setAlpha(alpha);
    }

    @Override
    public void setHeaderTitleVisible(boolean enabled) {
        // Only under template 2 does the title color and back icon change: dark text and a dark
        // arrow when shown, white when hidden. Under template 1 only the visibility changes.
        // INVISIBLE keeps the title's space in the bar.
        if (enabled) {
            mTitle.setVisibility(View.VISIBLE);
            if (templateType == 2) {
                int color = ContextCompat.getColor(AppContext.AppContext(), R.color.color_text1);
                mTitle.setTextColor(color);
                int backIconId = R.drawable.titlebar_back;
                mBackBtn.setImageResource(backIconId);
            }
        } else {
            mTitle.setVisibility(View.INVISIBLE);
            if (templateType == 2) {
                int color = ContextCompat.getColor(AppContext.AppContext(), android.R.color.white);
                mTitle.setTextColor(color);
                int backIconId = R.drawable.titlebar_back_white;
                mBackBtn.setImageResource(backIconId);
            }
        }
    }

    @Override
    public void showLoadFailed() {
        // The loading view stays visible, and the progress bar is swapped for the failure layout
        // that holds the retry button.
        mLoadingView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        mLoadingView.findViewById(R.id.ll_loaded_fail).setVisibility(View.VISIBLE);
    }

    @Override
    public void showFetching() {
        // Resets the loading view to the progress state, hiding any earlier failure layout.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        mLoadingView.findViewById(R.id.ll_loaded_fail).setVisibility(View.GONE);
    }

    @Override
    public void showTopicLoaded() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showTopic(@NonNull TopicInfo info) {
        // Views may be unbound once the fragment is no longer added, so nothing is shown then.
        if (!isAdded()) return;
        if (info != null) {
            if (!TextUtils.isEmpty(info.template)) {
                // The template string is parsed as an integer. Only 1 switches to the dark scheme,
                // and any other value keeps the defaults.
                int type = Integer.valueOf(info.template);
                if (type == 1) {
                    templateType = 1;
                    Context context = AppContext.AppContext();
                    int white = ContextCompat.getColor(context, android.R.color.white);
                    int black = ContextCompat.getColor(context, R.color.gray20);
                    int title = ContextCompat.getColor(context, R.color.color_text1);
                    int content = ContextCompat.getColor(context, R.color.color_default_screen_bg);

                    // setBackgroundColor replaces the header background, so the new black one is
                    // set to alpha 0 to start transparent like the white one.
                    mTitleBkg.setBackgroundColor(black);
                    mTitleBkg.getBackground().mutate().setAlpha(0);
                    mCurveView.setImageResource(R.drawable.appointment_head_bg_black);
                    mGameName.setTextColor(white);
                    mBookedNum.setTextColor(ContextCompat.getColor(AppContext.AppContext(), R.color.gray60));
                    mFirstInterval.findViewById(R.id.interval).setBackgroundColor(title);
                    mSecondInterval.findViewById(R.id.interval).setBackgroundColor(title);
                    mThirdInterval.findViewById(R.id.interval).setBackgroundColor(title);
                    mFourthInterval.findViewById(R.id.interval).setBackgroundColor(title);
                    welfareTitle.setTextColor(white);
                    introduceTitle.setTextColor(white);
                    previewTitle.setTextColor(white);
                    mWelfareContent.setTextColor(content);
                    mIntroduceContent.setTextColor(content);
                    View rootView = getView();
                    if (rootView != null) {
                        rootView.findViewById(R.id.book_background).setBackgroundColor(black);
                    }
                    mRootView.setBackgroundColor(black);
                    // Full-screen layout is applied only when isUserVisible() reports true.
                    // onViewClick applies it again for template 1.
                    if (isUserVisible()) {
                        StatusBarUtil.setFullScreenLayout(getActivity(), true);
                    }
                }
            }
            //title
            mTitle.setText(info.mGameName);
            //portrait
            mGamePortrait.setImageURI(Uri.parse(info.mPortraitUrl));
            //icon
            mIcon.setImageURI(Uri.parse(info.mGameIcon));
            //name
            mGameName.setText(info.mGameName);
            //time
            mOnlineTime.setText(info.mOnlineTime);
            //book num
            mBookedNum.setText(info.mBookedNum);
            //welfare
            mWelfareContent.setText(info.mWelfareContent);
            //introduce
            mIntroduceContent.setText(info.mIntroduce);
            // Links in the introduction stay clickable, while taps outside links are passed to the
            // parent by ClickLinkMovementMethod.
            mIntroduceContent.setMovementMethod(ClickLinkMovementMethod.getInstance());
            // Posted so the line count is read after the text has been laid out. For example, 5
            // lines gives a collapsed height of 2 × lineHeight, and 1 line lowers collapsedLines
            // to 1, giving 1 × lineHeight.
            mIntroduceContent.post(new Runnable() {
                @Override
                public void run() {
                    introduceLineCount = mIntroduceContent.getLineCount();
                    if (introduceLineCount < collapsedLines) {
                        collapsedLines = introduceLineCount;
                    }
                    ViewGroup.LayoutParams layoutParams = mIntroduceContent.getLayoutParams();
                    layoutParams.height = mIntroduceContent.getLineHeight() * collapsedLines;
                    mIntroduceContent.setLayoutParams(layoutParams);

                }
            });

            //previews
            showPreviews(info.mPreviews, info.isPortrait);
        }
    }

    /**
     * Clears any earlier previews, then adds views only for the comma-separated entries that are
     * valid URLs. Entries at index 0 to 3 get a right margin. The first valid entry at index 4 or
     * later is added without a margin and ends the loop. For "a,b,c,d,e,f", all valid, five images
     * are added.
     */
    private void showPreviews(@NonNull String previews, boolean isOrientPortrait) {
        mPreviewContainer.removeAllViews();
        if (!TextUtils.isEmpty(previews)) {
            String[] previewArray = previews.split(",");
            if (previewArray.length > 0) {
                // One LayoutParams object, holding the margin, is shared by every view added with
                // a margin.
                int watermark = getResources().getDimensionPixelSize(R.dimen.app_detail_tag_margin_top_right);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = watermark;
                for (int i = 0; i < previewArray.length; i++) {
                    String previewImg = previewArray[i];
                    if (URLUtil.isValidUrl(previewImg)) {
                        View v;
                        if (isOrientPortrait) {
                            v = View.inflate(getActivity(), R.layout.layout_screen_img_portrait, null);
                        } else {
                            v = View.inflate(getActivity(), R.layout.layout_screen_img_landscape, null);
                        }
                        ImageView imageview = (ImageView) v.findViewById(R.id.screen_pic);
                        imageview.setImageURI(UriUtil.parseUriOrNull(previewImg));
                        // The index is stored under the screen_pic key and the whole preview
                        // string as the plain tag. onClick needs both to open the viewer. The
                        // index counts all entries, including invalid ones.
                        imageview.setTag(R.id.screen_pic, i);
                        imageview.setTag(previews);
                        imageview.setOnClickListener(this);

                        if (i < 4) {
                            mPreviewContainer.addView(v, layoutParams);
                        } else {
                            mPreviewContainer.addView(v);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the back, book, expand, introduction, preview images and retry buttons all
        // arrive here and are told apart by view id.
        int id = v.getId();

        if (id == R.id.btn_back) {
            if (callback != null) {
                callback.onBack();
            }
        } else if (id == R.id.btn_book) {
            // A topic id of 0 means no topic was passed in, so booking is skipped. Otherwise a
            // statistic event with the id is reported before the dialog opens.
            if (topicId != 0) {
                StatisticReporter.report("zhuanti_yuyue_order_" + topicId);
                showBookingDialog();
            }
        } else if (id == R.id.iv_expand || id == R.id.introduce_content) {
            // The arrow icon and the animation direction follow the toggle's new state, so expand
            // and collapse alternate.
            mExpand.toggle();
            if (mExpand.isExpanded()) {
                mExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(AppContext.AppContext(), R.drawable.public_arrow_up), null);
                animateIntroduce(true);
            } else {
                mExpand.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(AppContext.AppContext(), R.drawable.public_arrow_down), null);
                animateIntroduce(false);
            }
        } else if (id == R.id.screen_pic) {
            Object tag = v.getTag();
            Object tag2 = v.getTag(v.getId());
            // Views without both tags are ignored, which avoids a cast of null.
            if ((tag == null) || (tag2 == null)) {
                return;
            }
            String picLocation = (String) tag;
            int integer = (int) tag2;

            ScreenDialogFragment screenFra = ScreenDialogFragment.newInstance();
            Bundle args = new Bundle();
            args.putInt("big_image_index", integer);
            // The big and small image lists get the same comma-separated string, and the index
            // picks the image to open first.
            args.putCharSequence("big_images_url", picLocation);
            args.putCharSequence("small_images_url", picLocation);
            screenFra.setArguments(args);
            screenFra.show(getActivity().getSupportFragmentManager(), "dialog");
        } else if (id == R.id.btn_retry) {
            presenter.loadTopic(topicId);
        }

    }

    private void showBookingDialog() {
        FragmentActivity activity = getActivity();
        // Showing a dialog over a finishing activity fails, so no dialog is shown when the
        // fragment is detached or the activity is finishing.
        if (!isAdded() || ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        // A fresh dialog is made on every book click. It must not be touched outside its touch
        // area to close, so closing goes through onCloseClicked.
        bookingDialog = new BookingDialog(activity);
        bookingDialog.setCanceledOnTouchOutside(false);
        bookingDialog.setListener(new BookingDialog.BookingListener() {
            @Override
            public void onCloseClicked() {
                if (presenter != null && bookingDialog != null) {
                    // The cancel is tracked before the dialog closes. Closing triggers the cancel
                    // listener, which releases the presenter.
                    presenter.trackCancel(topicId);
                    bookingDialog.cancel();
                }
            }

            @Override
            public void onGetCaptchaClicked() {
                if (presenter != null && bookingDialog != null) {
                    String phone = bookingDialog.getPhoneInputText();
                    // An empty phone number shows a warning in the dialog instead of requesting a
                    // captcha.
                    if (TextUtils.isEmpty(phone)) {
                        bookingDialog.setWarning(AppContext.AppContext().getString(R.string.wrong_phone_numer));
                    } else {
                        presenter.requestCaptcha(phone, topicId);
                    }
                }
            }

            @Override
            public void onCommitClicked() {
                if (presenter != null && bookingDialog != null) {
                    String captcha = bookingDialog.getCaptchaInputText();
                    String phone = bookingDialog.getPhoneInputText();
                    // Phone and captcha are both required. The phone is checked first, so an empty
                    // phone reports the phone warning even when the captcha is also empty.
                    if (TextUtils.isEmpty(phone)) {
                        bookingDialog.setWarning(AppContext.AppContext().getString(R.string.wrong_phone_numer));
                    } else if (TextUtils.isEmpty(captcha)) {
                        bookingDialog.setWarning(AppContext.AppContext().getString(R.string.wrong_captcha));
                    } else {
                        // Sends mode 0 with the typed phone and captcha. onSurePhoneClicked sends
                        // mode 1 with the saved phone and no captcha.
                        presenter.submitBooking(0, phone, captcha, topicId);
                    }
                }
            }

            @Override
            public void onChangePhoneClicked() {
                if (bookingDialog != null) {
                    // Switching phones clears the saved number and returns the dialog to verify
                    // mode, so the next open also starts in verify mode.
                    bookingDialog.setVerifyMode(true);
                    bookingDialog.refreshStage();
                    AppSettings2.setBookedPhone("");
                }
            }

            @Override
            public void onSurePhoneClicked() {
                if (presenter != null) {
                    presenter.submitBooking(1, AppSettings2.getBookedPhone(), null, topicId);
                }
            }
        });
        bookingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Every cancel releases the presenter, whether it comes from the close button,
                // booking success or the back key.
                presenter.release();
            }
        });
        String phone = AppSettings2.getBookedPhone();
        bookingDialog.show();
        // A saved phone that is empty or fails AppIconUtils.isValidPhone is cleared, and the
        // dialog asks for verification. A valid one is shown masked for confirmation.
        if (TextUtils.isEmpty(phone) || !AppIconUtils.isValidPhone(phone)) {
            bookingDialog.setVerifyMode(true);
            bookingDialog.refreshStage();
            AppSettings2.setBookedPhone("");
        } else {
            bookingDialog.setVerifyMode(false);
            bookingDialog.refreshStage();
            bookingDialog.showMaskedPhone(phone);
        }

    }


    /**
     * 展开收起动画
     *
     * @param isExpand true: 展开
     */
    public void animateIntroduce(final boolean isExpand) {

        // Any running animation is cleared so the new one starts from the current height, which
        // may be a mid-animation height.
        mIntroduceContent.clearAnimation();

        final int start = mIntroduceContent.getHeight();
        // Target height is lineHeight × lines + paddingTop, and toExpand is the change from the
        // current height. For example, lineHeight 40, 6 lines, padding 0 and start 80 give +160,
        // so the height grows from 80 to 240. Collapsing from 240 to 2 lines gives −160.
        final float toExpand = isExpand ? mIntroduceContent.getLineHeight() * introduceLineCount + mIntroduceContent.getPaddingTop() - start :
                mIntroduceContent.getLineHeight() * collapsedLines + mIntroduceContent.getPaddingTop() - start;
        Animation expandAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                ViewGroup.LayoutParams params = mIntroduceContent.getLayoutParams();
                float number = toExpand * interpolatedTime;
                // The height moves in proportion to the interpolated time and is rounded up with
                // ceil, so it reaches the full target at time 1.
                params.height = (int) Math.ceil(start + number);

                mIntroduceContent.setLayoutParams(params);
            }
        };
        expandAnimation.setDuration(200);
        mIntroduceContent.startAnimation(expandAnimation);
    }

    @Override
    public void onBookingSuccess() {
        // The fragment may already be detached or the activity finishing when the presenter
        // reports success; the dialog and button are then left alone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Cancelling the dialog also triggers its cancel listener, which releases the presenter.
        if (bookingDialog != null) {
            bookingDialog.cancel();
        }
        // The book button is disabled and shows the success text, so the same topic can't be
        // booked again from this view.
        mBookBtn.setEnabled(false);
        mBookBtn.setText(R.string.game_book_successfully);
    }

    @Override
    public void showError(CharSequence error) {
        // Errors are only shown as a warning inside a dialog that is still showing.
        if (!isAdded() || bookingDialog == null || !bookingDialog.isShowing()) {
            return;
        }
        bookingDialog.setWarning(error);
    }

    @Override
    public void showLoading() {
        if (!isAdded() || bookingDialog == null || !bookingDialog.isShowing()) {
            return;
        }
        // An empty warning clears any earlier message while a request runs.
        bookingDialog.setWarning("");
    }

    @Override
    public void setResendText(boolean enabled, CharSequence text) {
        if (!isAdded() || bookingDialog == null || !bookingDialog.isShowing()) {
            return;
        }
        // Sets the enabled state and label of the dialog's get-captcha button.
        bookingDialog.setGetCaptchaState(enabled, text);
    }

    @Override
    public void showToast(CharSequence msg) {
        if (!isAdded()) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            // Under the dark template the toast uses a custom view on a 4 dp rounded toast_bg
            // background. It is shown only when ToastUtil.canShow allows it. Other templates use
            // ToastUtil.show.
            if (templateType == 1) {
                View view = LayoutInflater.from(AppContext.AppContext()).inflate(R.layout.layout_toast, null);
                TextView tvMessage = (TextView) view.findViewById(R.id.toast_text);
                tvMessage.setText(msg);
                BadgeDrawable.Builder builder = new BadgeDrawable.Builder()
                        .setColors(new int[]{ContextCompat.getColor(AppContext.AppContext(), R.color.toast_bg)})
                        .setRadius(DensityUtil.dp2px(AppContext.AppContext(), 4));
                BadgeDrawable.setBackground(view, builder.build());
                Toast toast = new Toast(AppContext.AppContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_LONG);
                if (ToastUtil.canShow(toast)) {
                    toast.show();
                }
            } else {
                ToastUtil.show(msg.toString());
            }
        }
    }

    @Override
    public void onViewClick(View view) {

        // Hides the clicked view. Under template 1 it also applies full-screen layout again.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        if (templateType == 1) {
            StatusBarUtil.setFullScreenLayout(getActivity(), true);
        }
    }

    /**
     * Keeps link clicks in the text, and passes taps that hit no link to the parent view's click
     * handling.
     */
    private static class ClickLinkMovementMethod extends LinkMovementMethod {

        private static ClickLinkMovementMethod instance;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            // Move events are consumed, so dragging over the text neither scrolls it nor starts
            // link handling.
            if (event.getAction() == MotionEvent.ACTION_MOVE)
                return true;

            boolean ret = super.onTouchEvent(widget, buffer, event);
            // An ACTION_UP that the link handling did not consume is treated as a click on the
            // parent ViewGroup.
            if (!ret && event.getAction() == MotionEvent.ACTION_UP) {
                ViewParent parent = widget.getParent();
                if (parent instanceof ViewGroup) {
                    return ((ViewGroup) parent).performClick();
                }
            }
            return ret;
        }

        /**
         * One shared instance is created on first call. It holds no per-view state, so every
         * TextView can use it.
         */
        public static ClickLinkMovementMethod getInstance() {
            if (instance == null)
                instance = new ClickLinkMovementMethod();
            return instance;
        }
    }

}
