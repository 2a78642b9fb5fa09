/*
 * Shows a paged list of bookable game apps and runs a phone-and-captcha booking dialog when a
 * row's button is tapped. The list comes from a BookingAppListLoader returned as the paged
 * presenter. Each dialog button forwards to the BookingPresenter built in onCreate, which answers
 * through the BookingView callbacks further down. The current dialog and selectedAppId are fields
 * shared by the dialog listeners and those callbacks, so the callbacks always act on the most
 * recently opened dialog. A phone saved in AppSettings2 decides whether a dialog opens in confirm
 * mode or in verify mode.
 */
package com.melrevik.ui.home.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.melrevik.R;
import com.melrevik.data.model.GameBookingApp;
import com.melrevik.os.AppContext;
import com.melrevik.ui.common.applist.AppListFragment2;
import com.melrevik.ui.common.applist.viewbinder.GameBookingListItemViewBinder;
import com.melrevik.ui.gamebooking.BookingDialog;
import com.melrevik.ui.gamebooking.BookingPresenter;
import com.melrevik.ui.gamebooking.BookingPresenterImpl;
import com.melrevik.ui.gamebooking.BookingView;
import com.melrevik.ui.topic.model.TopicInfo;
import com.melrevik.util.ActivityUtils;
import com.melrevik.util.AppIconUtils;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.ToastUtil;
import com.rendador.BookingAppListLoader;
import com.rendador.DensityUtil;
import com.rendador.PagedListPresenter;

public class BookGameListFragment extends AppListFragment2 implements BookingView {

    /**
     * List type read from the "type_buffer" argument in initView and copied into the click event
     * args as listType; it stays null when the fragment has no arguments.
     */
    private String typeBuffer;

    private BookingDialog bookingDialog;
    private BookingPresenter bookingPresenter;
    /**
     * App id of the open dialog, read by every dialog listener; it is never 0 once set, because
     * showBookingDialog returns early for 0.
     */
    private int selectedAppId;

    @Override
    protected PagedListPresenter createPresenter() {
        // The same loader object serves as the paged presenter; createAdapter passes it
        // clickConfig and this fragment.
        return createAdapter();
    }

    public static BookGameListFragment newInstance(String client) {
        BookGameListFragment fragment = new BookGameListFragment();
        Bundle bundle = new Bundle();
        // Stored under the key that initView reads back into typeBuffer.
        bundle.putString("type_buffer", client);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookingPresenter = new BookingPresenterImpl(this);
        // The presenter is bound to this fragment as its view, and its handler is initialized
        // right after construction.
        bookingPresenter.initHandler();
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        // Read before super.initView so typeBuffer is already set during the base class setup.
        if (getArguments() != null) {
            typeBuffer = getArguments().getString("type_buffer");
        }
        super.initView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected boolean isWithLine() {
        return false;
    }

    protected BookingAppListLoader createAdapter() {
        return new BookingAppListLoader(clickConfig, this);
    }

    @Override
    protected void initAppBinder() {
        GameBookingListItemViewBinder gameBookingListItemViewBinder = new
                GameBookingListItemViewBinder();
        gameBookingListItemViewBinder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    Object object = v.getTag();
                    // Only an Integer tag opens the dialog; a null view or any other tag is
                    // ignored.
                    if (object instanceof Integer) {
                        showBookingDialog((Integer) object);
                    }
                }
            }
        });
        // GameBookingApp items in the list are drawn by this binder.
        adapter.register(GameBookingApp.class, gameBookingListItemViewBinder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no load is pending, existing rows are redrawn on return instead of being reloaded.
        if (!needLoad && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void applyClickEventArgs(HomeCallback ea) {
        super.applyClickEventArgs(ea);
        // A null argument keeps whatever the base class set and skips the list-specific values.
        if (ea == null) {
            return;
        }
        ea.listType = typeBuffer;
        ea.clickEventPrefix = "game_xinyou_list_click_";
        ea.downloadEventPrefix = "game_xinyou_list_download_";
        ea.clickToEvent = "game_xinyou_appdetail_download_";
    }

    @Override
    public View getHeaderView() {
        FragmentActivity activity = super.getActivity();
        if (activity == null) {
            return null;
        }
        // Inflated with a null parent, so the layout_* attributes on the root of the layout are
        // not applied.
        View headerView = activity.getLayoutInflater().inflate(R.layout.layout_game_booking_interval,
                null);
        return headerView;
    }

    private void showBookingDialog(final int appId) {
        final Activity act = getActivity();
        // Returns without a dialog when the fragment is detached, the activity is finishing, or
        // the id is 0.
        if (!isAdded() || ActivityUtils.isActivityFinished(act) || appId == 0) {
            return;
        }
        selectedAppId = appId;
        // A new dialog replaces the field on each call; the listeners read the field, not a local
        // copy.
        bookingDialog = new BookingDialog(act);
        bookingDialog.setCanceledOnTouchOutside(false);
        bookingDialog.setListener(new BookingDialog.BookingListener() {
            @Override
            public void onCloseClicked() {
                if (bookingPresenter == null || bookingDialog == null) {
                    return;
                }
                // Cancel is tracked before cancel(), which fires the OnCancelListener that
                // releases the presenter.
                bookingPresenter.trackCancel(selectedAppId);
                bookingDialog.cancel();
            }

            @Override
            public void onGetCaptchaClicked() {
                if (bookingPresenter == null || bookingDialog == null) {
                    return;
                }
                String phone = bookingDialog.getPhoneInputText();
                // Only emptiness is checked here; any other phone problem is reported back through
                // showError.
                if (TextUtils.isEmpty(phone)) {
                    bookingDialog.setWarning(AppContext.getInstance().getString(R.string
                            .wrong_phone_numer));
                } else {
                    bookingPresenter.requestCaptcha(phone, selectedAppId);
                }
            }

            @Override
            public void onCommitClicked() {
                if (bookingPresenter == null || bookingDialog == null) {
                    return;
                }
                String captcha = bookingDialog.getCaptchaInputText();
                String phone = bookingDialog.getPhoneInputText();
                if (TextUtils.isEmpty(phone)) {
                    bookingDialog.setWarning(AppContext.getInstance().getString(R.string
                            .wrong_phone_numer));
                } else if (TextUtils.isEmpty(captcha)) {
                    bookingDialog.setWarning(AppContext.getInstance().getString(R.string
                            .wrong_captcha));
                } else {
                    // Verify-mode submit passes 0 with the typed phone and captcha;
                    // onSurePhoneClicked passes 1 with the saved phone and no captcha.
                    bookingPresenter.submitBooking(0, phone, captcha,
                            selectedAppId);
                }
            }

            @Override
            public void onChangePhoneClicked() {
                if (bookingDialog != null) {
                    // Switches the dialog back to input mode and clears the saved phone, so the
                    // next dialog also opens in verify mode.
                    bookingDialog.setVerifyMode(true);
                    bookingDialog.refreshStage();
                    AppSettings2.setLastPhone("");
                }
            }

            @Override
            public void onSurePhoneClicked() {
                if (bookingPresenter != null) {
                    bookingPresenter.submitBooking(1, AppSettings2
                            .getLastPhone(), null, selectedAppId);
                }
            }
        });

        bookingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Every cancel path, including the close button and onBookingSuccess, ends here
                // and releases the presenter.
                bookingPresenter.release();
            }
        });

        String phone = AppSettings2.getLastPhone();
        // The dialog is shown before its stage is set. A saved phone that passes isValidPhone
        // gives confirm mode with the masked number; otherwise the dialog opens in verify mode and
        // the stored value is cleared so it is not offered again.
        bookingDialog.show();
        if (!TextUtils.isEmpty(phone) && AppIconUtils.isValidPhone(phone)) {
            bookingDialog.setVerifyMode(false);
            bookingDialog.refreshStage();
            bookingDialog.showMaskedPhone(phone);
        } else {
            bookingDialog.setVerifyMode(true);
            bookingDialog.refreshStage();
            AppSettings2.setLastPhone("");
        }
    }

    /**
     * 当列表未全屏时显示-点击加载更多
     * 当列表全屏 显示-已经到底了
     */
    @Override
    public void onPageLoad() {
        if (isAdded() && footView != null) {
            // Each row is taken as 75dp. Worked case: a 1500px list at density 3 fits 1500 / 225 =
            // 6 rows. A count of 10 (12 items minus 2) exceeds that, so the bottom footer is
            // shown; a count of 4 calls checkLoadingViews. A null adapter gives a count of 0 and
            // always takes the second branch.
            int height = DensityUtil.dpToPx(75.0F);
            int count = adapter == null ? 0 : adapter.getItemCount() - 2;
            if (recyclerView.getHeight() / height < count) {
                showFootReachBottom();
            } else {
                checkLoadingViews();
            }
        }
    }

    @Override
    public void showError(CharSequence errorMsg) {
        // The same guard in showError, showLoading and setResendText drops presenter callbacks
        // when the fragment is detached or no dialog is showing.
        if (!isAdded() || bookingDialog == null || !bookingDialog.isShowing()) {
            return;
        }
        bookingDialog.setWarning(errorMsg);
    }

    @Override
    public void setHeaderTitleVisible(boolean isEnabled) {
    }

    @Override
    public void showLoading() {
        if (!isAdded() || bookingDialog == null || !bookingDialog.isShowing()) {
            return;
        }
        // Loading clears any earlier warning text.
        bookingDialog.setWarning("");
    }

    @Override
    public void setResendText(boolean isEnabled, CharSequence number) {
        if (!isAdded() || bookingDialog == null || !bookingDialog.isShowing()) {
            return;
        }
        // The enabled flag and text from the presenter go straight to the captcha button.
        bookingDialog.setGetCaptchaState(isEnabled, number);
    }

    @Override
    public void showToast(CharSequence contents) {
        // Null or empty messages produce no toast.
        if (!TextUtils.isEmpty(contents)) {
            ToastUtil.show(contents.toString());
        }
    }

    @Override
    public void setHeaderAlpha(int progress) {

    }

    @Override
    public void showTopic(@NonNull TopicInfo info) {

    }

    @Override
    public void onBookingSuccess() {
        if (isAdded()) {
            if (bookingDialog != null) {
                // Cancelling also triggers the cancel listener, so the presenter is released after
                // a successful booking. The rows are then redrawn.
                bookingDialog.cancel();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
