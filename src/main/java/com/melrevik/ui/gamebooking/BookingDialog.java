/*
 * Shows a two-stage booking dialog: a verify stage with phone and captcha inputs, and a check
 * stage with a masked phone number and change and confirm actions. Each stage lives in a ViewStub
 * that is inflated the first time refreshStage selects it. The stage comes from verifyMode, which
 * callers set with setVerifyMode before they call refreshStage. Every click, including close, is
 * forwarded to the BookingListener and the dialog does not act on it itself. The verify-stage
 * getters and setters return null or do nothing unless that stage is inflated and visible.
 */
package com.melrevik.ui.gamebooking;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.util.AppIconUtils;
import com.rendador.BadgeDrawable;
import com.rendador.DensityUtil;

public class BookingDialog extends Dialog implements View.OnClickListener {
    private ViewStub verifyStub, checkStub;
    private LinearLayout verifyLayout, checkLayout;
    private EditText phoneInput;
    private EditText captchaInput;
    private TextView getCaptchaButton;
    private TextView tipTwo;
    private TextView tipOne;
    private TextView userPhoneText;
    private TextView warningText;
    private TextView commitButton;
    /**
     * Chooses which stage refreshStage shows; it starts in the verify stage, and a change takes
     * effect only on the next refreshStage call.
     */
    private boolean verifyMode = true;

    public BookingDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_booking);
        verifyStub = (ViewStub) findViewById(R.id.vs_verify);
        checkStub = (ViewStub) findViewById(R.id.vs_check_phone);
        tipTwo = (TextView) findViewById(R.id.tv_game_banking_tip_two);
        tipOne = (TextView) findViewById(R.id.tv_game_banking_tip_one);
        tipOne.setText(Html.fromHtml(AppContext.getContext().getString(R.string.dialog_game_booking_tip)));
        // Must run after the stubs and tipTwo are looked up, because refreshStage returns early
        // while any of them is null.
        refreshStage();
        ((ImageView) findViewById(R.id.iv_close_dialog)).setOnClickListener(this);
    }

    /**
     * Callable before onCreate, when it does nothing; afterwards it switches the tip text and the
     * stub visibility. Setting visibility on a ViewStub that has already inflated applies to the
     * inflated layout, so switching back and forth works without inflating again.
     */
    public void refreshStage() {
        if (tipTwo == null || verifyStub == null || checkStub == null) {
            return;
        }

        if (verifyMode) {
            tipTwo.setText(AppContext.getContext().getString(R.string.please_verify_phone_num));
            inflateVerifyLayout();
            verifyStub.setVisibility(View.VISIBLE);
            checkStub.setVisibility(View.GONE);
        } else {
            tipTwo.setText(AppContext.getContext().getString(R.string.please_check_phone_num));
            inflateCheckLayout();
            verifyStub.setVisibility(View.GONE);
            checkStub.setVisibility(View.VISIBLE);
        }
    }

    public void setVerifyMode(boolean verifyMode) {
        this.verifyMode = verifyMode;
    }

    /**
     * Accepts only numbers that AppIconUtils.isLongPhone approves. It keeps the first three
     * characters and everything from index 7, so "abcdefghijk" becomes "abc **** hijk". It has no
     * visible effect until the check stage has been inflated, because userPhoneText is null before
     * then.
     */
    public void showMaskedPhone(String phoneNumber) {
        if (!AppIconUtils.isLongPhone(phoneNumber)) {
            return;
        }
        phoneNumber = phoneNumber.substring(0, 3) + " **** " + phoneNumber.substring(7);
        if (userPhoneText != null) {
            userPhoneText.setText(phoneNumber);
        }
    }

    private void inflateCheckLayout() {
        // A ViewStub can be inflated only once, so a non-null checkLayout means the stage already
        // exists and the method returns.
        if (checkStub == null || checkLayout != null) {
            return;
        }
        checkLayout = (LinearLayout) checkStub.inflate();
        TextView changePhone = (TextView) checkLayout.findViewById(R.id.tv_game_banking_change_phone_num);
        TextView surePhone = (TextView) checkLayout.findViewById(R.id.tv_game_banking_sure_phone_num);
        userPhoneText = (TextView) checkLayout.findViewById(R.id.tv_user_phone_num);
        changePhone.setOnClickListener(this);
        surePhone.setOnClickListener(this);
    }

    private void inflateVerifyLayout() {
        // The same single-inflation guard as the check stage.
        if (verifyStub == null || verifyLayout != null) {
            return;
        }
        verifyLayout = (LinearLayout) verifyStub.inflate();
        phoneInput = (EditText) verifyLayout.findViewById(R.id.phone_number);
        captchaInput = (EditText) verifyLayout.findViewById(R.id.captcha);
        warningText = (TextView) verifyLayout.findViewById(R.id.warning);
        commitButton = (TextView) verifyLayout.findViewById(R.id.tv_game_booking_commit);
        // The commit button starts dimmed and disabled; the captcha watcher below is the only code
        // that enables it.
        commitButton.setAlpha(0.3f);
        commitButton.setEnabled(false);
        getCaptchaButton = (TextView) verifyLayout.findViewById(R.id.get_captcha);
        BadgeDrawable.Builder backgroundDrawableBuilder = new BadgeDrawable.Builder();

        // Builds the captcha button background through the BadgeDrawable builder from a 3 dp
        // radius and three color resources.
        StateListDrawable backgroundDrawable = backgroundDrawableBuilder
                .radius(DensityUtil.dipToPx(AppContext.getContext(), 3))
                .colors(ContextCompat.getColor(AppContext.getContext(), R.color.main_blue)
                        , ContextCompat.getColor(AppContext.getContext(), R.color.color_bluetext_pressed)
                        , ContextCompat.getColor(AppContext.getContext(), R.color.color_default_list_pressed))
                .build();
        BadgeDrawable.apply(getCaptchaButton, backgroundDrawable);
        getCaptchaButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty captcha enables commit whatever its length; the six-character rule
                // is checked later in the presenter's submitBooking.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    commitButton.setAlpha(0.3f);
                    commitButton.setEnabled(false);
                } else {
                    commitButton.setAlpha(1f);
                    commitButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set, including the close button, which does not
        // dismiss the dialog itself.
        if (v == null || listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close_dialog:
                listener.onCloseClicked();
                break;
            case R.id.tv_game_banking_change_phone_num:
                listener.onChangePhoneClicked();
                break;
            case R.id.tv_game_banking_sure_phone_num:
                listener.onSurePhoneClicked();
                break;
            case R.id.get_captcha:
                listener.onGetCaptchaClicked();
                break;
            case R.id.tv_game_booking_commit:
                listener.onCommitClicked();
                break;
        }
    }

    /**
     * Callbacks for the five clickable controls; the dialog only reports clicks and leaves
     * validation and dismissal to the implementer.
     */
    public interface BookingListener {

        void onCloseClicked();

        void onChangePhoneClicked();

        void onSurePhoneClicked();

        void onGetCaptchaClicked();

        void onCommitClicked();
    }

    private BookingListener listener;

    public String getCaptchaInputText() {
        // Returns null in the check stage or before the verify stage is inflated, so callers must
        // handle null as well as an empty string.
        if (captchaInput == null || verifyLayout == null || verifyLayout.getVisibility() != View.VISIBLE || captchaInput.getText() == null) {
            return null;
        }
        return captchaInput.getText().toString();
    }

    /**
     * Used for the resend countdown; the call is ignored while the verify stage is not visible, so
     * no countdown text reaches a hidden button.
     */
    public void setGetCaptchaState(boolean enable, CharSequence text) {
        if (getCaptchaButton == null || verifyLayout == null || verifyLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        getCaptchaButton.setEnabled(enable);
        getCaptchaButton.setText(text);
    }

    public String getPhoneInputText() {
        if (phoneInput == null || verifyLayout == null || verifyLayout.getVisibility() != View.VISIBLE || phoneInput.getText() == null) {
            return null;
        }
        return phoneInput.getText().toString();
    }

    /**
     * Uses the same visibility guard as the other verify-stage setters, and a warning set while
     * the stage is hidden is not kept for later.
     */
    public void setWarning(CharSequence warning) {
        if (warningText == null || verifyLayout == null || verifyLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        warningText.setText(warning);
    }


    public void setListener(BookingListener listener) {
        this.listener = listener;
    }
}
