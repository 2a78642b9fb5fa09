/*
 * Lets a user set a login password for the first time. Typing in the password field shows or hides
 * a clear button and enables the next button once the text reaches 6 characters, while an input
 * filter caps it at 16. Pressing next sends the new password with the saved "Cookie" preference
 * and the LoginConfig app id. A delivered reply with code 200 replaces that saved cookie and
 * closes the screen.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendador.ApiRequestFactory;
import com.rendador.LoginConfig;
import com.rendador.LoginResponseParser;
import com.rendador.RequestBuilder;
import com.melrevik.util.ToastUtil;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PrefsUtil;
import com.zendevan.ProgressHelper;
import com.zendevan.UserSdk;
import com.zendevan.R;
import com.zendevan.library1.model.Response2345;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.MaxLengthFilter;
import com.zendevan.util.TitleBar;

import java.net.HttpURLConnection;

public class PwdFirstSetActivity extends ImmersiveActivity implements View.OnClickListener {

    private ImageView        eyeIcon;
    private FrameLayout      clearLayout;
    private EditText         passwordEdit;
    private CapsuleButton    nextButton;
    /**
     * Tracks which input type is active; togglePasswordVisibility flips it together with the input
     * type and the eye icon, so the three stay in step as long as nothing else changes the input
     * type.
     */
    private boolean          passwordVisible = false ;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password__belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("设置登录密码" );

        passwordEdit = (EditText) findViewById(R.id.et_new_password);

        clearLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_account_layout);
        clearLayout.setOnClickListener( this );

        eyeIcon = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        eyeIcon.setOnClickListener( this );

        // Input beyond 16 characters is handled by MaxLengthFilter, which is given the over-limit
        // tip string to use.
        passwordEdit.setFilters( new InputFilter[] { new MaxLengthFilter( 16, getString (R.string.psw_ultralimit_tips)) });

        // onTextChanged shows the clear layout for any non-empty text and hides it when empty;
        // afterTextChanged drives the next button.
        passwordEdit.addTextChangedListener( new TextWatcher() {

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearLayout.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged( Editable s) {
                // Enables next from 6 characters up: 5 typed characters leave it off, and the 6th
                // turns it on.
                boolean nextEnabled = !TextUtils.isEmpty(s) && s.length() >= 6;
                nextButton.setEnabled(nextEnabled);
            }
        });

        nextButton = (CapsuleButton) findViewById(R.id.btn_next);
        nextButton.setOnClickListener( this );
    }

    @Override
    public void onClick( View v) {
        // A click is dropped when ProgressHelper.isRecentCall(300L) returns true, which guards all
        // three buttons with one check.
        if (ProgressHelper.isRecentCall(300L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_restpwd_clear_account_layout) {
            // Setting empty text also fires the watcher, which disables next.
            passwordEdit.setText("" );
            clearLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_pwd_reset_eye) {
            togglePasswordVisibility();
        } else if (id == R.id.btn_next) {
            submitPassword();
        }
    }

    private void submitPassword() {
        final String newPwd = passwordEdit.getText().toString();
        // Only emptiness is rechecked here; the 6-character minimum is enforced solely through the
        // next button's enabled state.
        if (!validatePassword(newPwd)) {
            return ;
        }

        // The cookie saved under "Cookie" is sent along with the app id and new password; a null
        // builder means no request is made and the click does nothing.
        RequestBuilder request = ApiRequestFactory.getInstance().buildPasswordChangeRequest(
                PrefsUtil.get(getApplication(), "Cookie"), LoginConfig.appId, newPwd);
        if (request == null) {
            return ;
        }
        // The parser's onSuccess is routed to handleFailure and onDelivered to handleSuccess, and
        // each helper first calls the matching super method before acting on the Response2345.
        request.setCallback( new LoginResponseParser() {

            @Override
            public void onSuccess( Object response) {
                handleFailure((Response2345) response);
            }

            @Override
            public void onDelivered( Object response) {
                handleSuccess((Response2345) response);
            }

            public void handleSuccess( Response2345 response) {
                super .onDelivered(response);
                // Only code 200 stores the returned cookie, shows the success toast and finishes;
                // any other delivered code ends without feedback.
                if (HttpURLConnection.HTTP_OK == response.code) {
                    PrefsUtil.put(getApplication(), "Cookie", response.cookie);
                    ToastUtil.show( "设置密码成功" );
                    finish();
                }
            }

            public void handleFailure( Response2345 response) {
                super .onSuccess(response);
                ToastUtil.show( "设置密码失败:" + response.msg);
            }
        });

    }

    /**
     * Switches between the visible-password and password input types and swaps the eye drawable to
     * match the new state.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible == false) {
            eyeIcon.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            passwordVisible = true ;
            passwordEdit.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eyeIcon.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            passwordVisible = false ;
        }
    }

    /**
     * Returns false and shows a prompt for empty input; any non-empty string passes.
     */
    private boolean validatePassword( String newPwd) {
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.show( "请输入密码" );
            return false ;
        }
        return true ;
    }
}
