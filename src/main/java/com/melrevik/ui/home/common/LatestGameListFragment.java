/*
 * Shows a paged game list for a type passed in the fragment arguments, loaded by a
 * TopicListLoader. App items get one binder, and TopicItem items get one of two binders chosen by
 * `showType`. A click on the horizontal booking card opens a BookingDialog, which either collects
 * a phone and captcha or offers the saved phone, and passes them to a BookingPresenter. As the
 * BookingView, the fragment receives the presenter's results and shows them in the open dialog.
 * The presenter is created in onCreate, and `release` is called on it whenever the dialog is
 * cancelled.
 */
package com.melrevik.ui.home.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.data.model.TopicItem;
import com.melrevik.os.AppContext;
import com.melrevik.ui.common.applist.AppListFragment2;
import com.melrevik.ui.common.applist.viewbinder.AppListViewBinder;
import com.melrevik.ui.common.applist.viewbinder.GameBookingHorizontalViewBinder;
import com.melrevik.ui.common.applist.viewbinder.GameHotCardViewBinder;
import com.melrevik.ui.gamebooking.BookingDialog;
import com.melrevik.ui.gamebooking.BookingPresenter;
import com.melrevik.ui.gamebooking.BookingPresenterImpl;
import com.melrevik.ui.gamebooking.BookingView;
import com.melrevik.ui.topic.model.TopicInfo;
import com.melrevik.ui.widget.multitype.ItemBinder;
import com.melrevik.ui.widget.multitype.ItemTypeSelector;
import com.melrevik.util.ActivityUtils;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ToastUtil;
import com.rendador.PagedListPresenter;
import com.rendador.TopicListLoader;

public class LatestGameListFragment extends AppListFragment2 implements BookingView {

    /**
     * This is read from the `type_buffer` argument in initView. It stays null if no arguments were
     * set.
     */
    private String gameType;
    /**
     * This is the source id of the card whose dialog was opened last. The dialog listeners read
     * it, so opening a new dialog redirects them to the new id.
     */
    private int bookingId;
    private BookingPresenter bookingPresenter;
    /**
     * This is replaced each time isSpecialSource opens a dialog, and the null checks in the
     * BookingView callbacks rely on it.
     */
    private BookingDialog bookingDialog;

    @Override
    protected PagedListPresenter createPresenter() {
        // This delegates to createListPresenter, so a subclass can supply a different loader
        // there.
        return createListPresenter();
    }

    public static LatestGameListFragment newInstance(String type) {
        LatestGameListFragment fragment = new LatestGameListFragment();
        Bundle args = new Bundle();
        // The key must match the one initView reads, or gameType stays null.
        args.putString("type_buffer", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookingPresenter = new BookingPresenterImpl(this);
        // The presenter is built once per fragment, with this fragment as its view, and
        // initHandler runs before any dialog can call it.
        bookingPresenter.initHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the inherited `needLoad` flag is false, the existing rows are redrawn without a
        // reload.
        if (!needLoad && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        // gameType is read before delegating so it is set before the base setup runs;
        // applyClickEventArgs copies it into clickConfig.listType.
        if (getArguments() != null) {
            gameType = getArguments().getString("type_buffer");
        }
        super.initView(inflater, rootView, savedInstanceState);
    }

    protected TopicListLoader createListPresenter() {
        // The loader receives the shared clickConfig, whose list type and event prefixes are set
        // in applyClickEventArgs.
        return new TopicListLoader(clickConfig, this);
    }

    @Override
    protected void initAppBinder() {
        viewBinder = new AppListViewBinder<>();
        setupViewBinder(viewBinder);
        viewBinder.setShowOnlineTime(true);
        adapter.register(App.class, viewBinder);

        GameHotCardViewBinder gameHotCardViewBinder = new GameHotCardViewBinder();
        // The hot card binder gets the fixed list type 191. The booking binder gets no list type.
        gameHotCardViewBinder.setHomeCallback(clickConfig)
                .setListType(191)
                .setActivity(getActivity());
        GameBookingHorizontalViewBinder horizontalIntervalViewBinder = new GameBookingHorizontalViewBinder();
        horizontalIntervalViewBinder.setHomeCallback(clickConfig).setActivity(getActivity());
        horizontalIntervalViewBinder.setAdapterClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag carries the source id, and this guard prevents a failed cast when a view
                // has no tag or a tag that is not an Integer.
                if (view == null || !(view.getTag() instanceof Integer)) {
                    return;
                }
                int sourceId = (int) view.getTag();
                isSpecialSource(sourceId);
            }
        });

        // All TopicItems share one registration, and the selector below picks one of the two
        // binders for each item.
        adapter.registerOneToMany(TopicItem.class)
                .to(gameHotCardViewBinder, horizontalIntervalViewBinder)
                .withSelector(new ItemTypeSelector<TopicItem>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemBinder<TopicItem, ?, ?>> selectBinder(@NonNull TopicItem topicItem) {
                        // show type 7 is the horizontal booking card
                        if (topicItem.showType == 7) {
                            return GameBookingHorizontalViewBinder.class;
                        } else {
                            return GameHotCardViewBinder.class;
                        }
                    }
                });
    }

    @Override
    public void applyClickEventArgs(HomeCallback clickConfig) {
        super.applyClickEventArgs(clickConfig);
        if (clickConfig == null) {
            return;
        }
        // This runs after the base defaults are applied, so these values override them. The list
        // type becomes gameType, which may be null.
        clickConfig.listType = gameType;
        clickConfig.clickEventPrefix = "game_xinyou_list_click_";
        clickConfig.downloadEventPrefix = "game_xinyou_list_download_";
        clickConfig.clickToEvent = "game_xinyou_appdetail_download_";
    }

    @Override
    protected boolean isWithLine() {
        return false;
    }

    @Override
    public View getHeaderView() {
        FragmentActivity activity = super.getActivity();
        if(activity == null) {
            return null;
        }
        // Returns null while the fragment is detached. The header is inflated with no parent.
        return activity.getLayoutInflater().inflate(R.layout.layout_game_booking_interval, null);
    }

    @Override
    public void setHeaderAlpha(int progress) {

    }

    @Override
    protected int getFromWhere() {
        // The fixed value 190 is reported as the list's origin.
        return 190;
    }

    @Override
    public void showTopic(@NonNull TopicInfo topicInfo) {

    }

    @Override
    public void onBookingSuccess() {
        // Each BookingView callback checks isAdded, because results may arrive after the fragment
        // has left its activity.
        if (isAdded()) {
            if (null != bookingDialog) {
                // Cancelling also fires the cancel listener, which calls release.
                bookingDialog.cancel();
            }
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showError(CharSequence errorMsg) {
        if (isAdded()) {
            // The message is applied only while the dialog is showing. Otherwise it is dropped.
            if (null != bookingDialog && bookingDialog.isShowing()) {
                bookingDialog.setWarning(errorMsg);
            }
        }
    }

    @Override
    public void showLoading() {
        if (isAdded()) {
            if (null != bookingDialog && bookingDialog.isShowing()) {
                // An empty string clears any earlier warning while a request runs.
                bookingDialog.setWarning("");
            }
        }
    }

    @Override
    public void setResendText(boolean on, CharSequence msg) {
        if (isAdded()) {
            if (null != bookingDialog && bookingDialog.isShowing()) {
                bookingDialog.setGetCaptchaState(on, msg);
            }
        }
    }

    @Override
    public void showToast(CharSequence msg) {
        // A null or empty message produces no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg.toString());
        }
    }

    @Override
    public void setHeaderTitleVisible(boolean needFullState) {

    }

    /**
     * Opens a booking dialog for the given source id. It does nothing when the fragment is
     * detached, the activity is invalid, or the id is 0. For example, a card tagged 0 opens
     * nothing.
     */
    private void isSpecialSource(int qid) {
        FragmentActivity activity = getActivity();
        if (!isAdded() || ActivityUtils.isInvalid(activity)) {
            return;
        }
        if (qid == 0) {
            return;
        }
        // The id is stored before the listener is attached, because every listener callback
        // submits or tracks this id.
        bookingId = qid;
        bookingDialog = new BookingDialog(activity);
        bookingDialog.setCanceledOnTouchOutside(false);
        bookingDialog.setListener(new BookingDialog.BookingListener() {

            @Override
            public void onCloseClicked() {
                if (null != bookingPresenter && null != bookingDialog) {
                    // The cancel is reported first, then the dialog is cancelled, which also
                    // triggers release.
                    bookingPresenter.trackCancel(bookingId);
                    bookingDialog.cancel();
                }
            }

            @Override
            public void onGetCaptchaClicked() {
                if (null != bookingPresenter && null != bookingDialog) {
                    String phone = bookingDialog.getPhoneInputText();
                    // An empty phone shows a warning instead of sending a captcha request.
                    if (TextUtils.isEmpty(phone)) {
                        String format = AppContext.getContext().getString(R.string.wrong_phone_numer);
                        bookingDialog.setWarning(format);
                    } else {
                        bookingPresenter.requestCaptcha(phone, bookingId);
                    }
                }
            }

            @Override
            public void onCommitClicked() {
                if (null != bookingPresenter && null != bookingDialog) {
                    String captcha = bookingDialog.getCaptchaInputText();
                    String phone = bookingDialog.getPhoneInputText();
                    // The phone is checked before the captcha, so when both are empty only the
                    // phone warning appears.
                    if (TextUtils.isEmpty(phone)) {
                        String msg = AppContext.getContext().getString(R.string.wrong_phone_numer);
                        bookingDialog.setWarning(msg);
                    } else if (TextUtils.isEmpty(captcha)) {
                        String msg = AppContext.getContext().getString(R.string.wrong_captcha);
                        bookingDialog.setWarning(msg);
                    } else {
                        // Mode 0 is used with a typed phone and captcha; onSurePhoneClicked uses
                        // mode 1 with the saved phone and a null captcha.
                        bookingPresenter.submitBooking(0, phone, captcha, bookingId);
                    }
                }
            }

            @Override
            public void onChangePhoneClicked() {
                if (null != bookingDialog) {
                    // Switching to verify mode and clearing the saved phone means a later dialog
                    // also starts in verify mode.
                    bookingDialog.setVerifyMode(true);
                    bookingDialog.refreshStage();
                    AppSettings2.setBookingPhone("");
                }
            }

            @Override
            public void onSurePhoneClicked() {
                if (null != bookingPresenter) {
                    // The saved phone is submitted as is, with no captcha, and is not re-checked
                    // here.
                    bookingPresenter.submitBooking(1, AppSettings2.getBookingPhone(), null, bookingId);
                }
            }
        });
        bookingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Called for every cancel, including those made by the close button and after a
                // successful booking.
                bookingPresenter.release();
            }
        });
        // The saved phone decides the starting stage, which is configured after the dialog is
        // shown.
        String phoneHis = AppSettings2.getBookingPhone();
        bookingDialog.show();
        // An empty saved phone, or one failing isPhoneNumber, starts verify mode and clears the
        // setting. A valid saved phone starts confirm mode and shows it masked.
        if (TextUtils.isEmpty(phoneHis) || !AppIconUtils.isPhoneNumber(phoneHis)) {
            bookingDialog.setVerifyMode(true);
            bookingDialog.refreshStage();
            AppSettings2.setBookingPhone("");
        } else {
            bookingDialog.setVerifyMode(false);
            bookingDialog.refreshStage();
            bookingDialog.showMaskedPhone(phoneHis);
        }
    }
}
