/*
 * Lets a signed-in user change the password using an old-password field and a new-password field.
 * Each field is capped at 16 characters and has its own clear icon, and the new field has an eye
 * toggle. The text watchers keep hasOldPwd and hasNewPwd current, and updateSubmitButton uses only
 * these two flags. Submit sends the stored cookie and both passwords through ApiRequestFactory. On
 * success, the response cookie replaces the stored one, the SDK session result becomes true,
 * openForgotPassword is called and the screen closes; errors and failed responses set the session
 * result to false.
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
import com.rendador.LoginResponseParser;
import com.rendador.RequestBuilder;
import com.melrevik.util.ToastUtil;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PrefsUtil;
import com.zendevan.R;
import com.zendevan.UserSdk;
import com.zendevan.library1.model.Response2345;
import com.zendevan.util.CapsuleButton;
import com.zendevan.util.MaxLengthFilter;
import com.zendevan.util.TitleBar;

/**
 * 登录后的修改密码
 */
public class ModifyPasswordActivity extends ImmersiveActivity {

    private ImageView eyeButton;
    EditText oldPwdEdit;
    EditText newPwdEdit;
    private CapsuleButton submitButton;
    private FrameLayout clearOldLayout;
    private FrameLayout clearNewLayout;
    private TitleBar titleBar;
    /**
     * Whether the new password is shown as plain text; only togglePasswordVisibility flips it.
     */
    private boolean passwordVisible = false;
    /**
     * True while the old-password field has text; together with hasNewPwd it decides whether
     * submit is enabled.
     */
    private boolean hasOldPwd = false;
    private boolean hasNewPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_belongto_uc2345);

        findViewById(R.id.ll_content).setBackgroundColor(UserSdk.getInstance().getPageColor());

        clearOldLayout = (FrameLayout)findViewById(R.id.iv_restpwd_clear_old_layout);
        clearNewLayout = (FrameLayout)findViewById(R.id.iv_restpwd_clear_new_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("修改登录密码");
        oldPwdEdit = (EditText) findViewById(R.id.etOldPwd);
        newPwdEdit = (EditText) findViewById(R.id.etNewPwd);
        eyeButton = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        submitButton = (CapsuleButton) findViewById(R.id.btnModifyPwd);

        // One tip string, loaded once, is shared by the length filters on both fields.
        final String errorMailTip = super.getString(R.string.psw_ultralimit_tips);
        // setFilters replaces any filters set by the layout, so this filter alone limits the old
        // password to 16 characters.
        oldPwdEdit.setFilters(new InputFilter[] {
                new MaxLengthFilter(16, errorMailTip)
        });

        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Updates the flag, shows the clear icon only while there is text, then
                // re-evaluates the submit button.
                hasOldPwd = !TextUtils.isEmpty(text);
                if (!TextUtils.isEmpty(text)&&text.length()>0){
                    clearOldLayout.setVisibility(View.VISIBLE);

                }else {
                    clearOldLayout.setVisibility(View.GONE);
                }
                updateSubmitButton();
            }
        });
        // The clear icon is visible only while the field has focus and is non-empty; losing focus
        // always hides it.
        oldPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs) {
                if(!hasFoucs){
                    clearOldLayout.setVisibility(View.GONE);
                }else {
                    if(TextUtils.isEmpty(oldPwdEdit.getText())){
                        clearOldLayout.setVisibility(View.GONE);
                    }else {
                        clearOldLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        newPwdEdit.setFilters(new InputFilter[] {
                new MaxLengthFilter(16, errorMailTip)
        });
        // Same focus rule as the old field, applied to the new field's clear icon.
        newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs) {
                if(!hasFoucs){
                    clearNewLayout.setVisibility(View.GONE);
                }else {
                    if(TextUtils.isEmpty(newPwdEdit.getText())){
                        clearNewLayout.setVisibility(View.GONE);
                    }else {
                        clearNewLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Same rule as the old field: the flag and the clear icon follow whether there is
                // text.
                hasNewPwd = !TextUtils.isEmpty(text);
                if (!TextUtils.isEmpty(text)&&text.length()>0){
                    clearNewLayout.setVisibility(View.VISIBLE);

                }else {
                    clearNewLayout.setVisibility(View.GONE);

                }

                updateSubmitButton();
            }
        });

        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePasswordVisibility();
            }
        });
        clearOldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the watcher, which clears hasOldPwd and disables submit.
                oldPwdEdit.setText("");
                clearOldLayout.setVisibility(View.GONE);
            }
        });
        clearNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing runs the new field's watcher, which clears hasNewPwd and disables
                // submit.
                newPwdEdit.setText("");
                clearNewLayout.setVisibility(View.GONE);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cookie is read fresh from PrefsUtil on each tap. Both passwords are sent
                // exactly as typed, with no local check beyond the length filters.
                RequestBuilder request = ApiRequestFactory
                        .getInstance()
                        .buildChangePasswordRequest(
                                PrefsUtil.getString(getApplication(),
                                        "Cookie"),
                                oldPwdEdit.getText().toString(),
                                        newPwdEdit.getText().toString());
                // If no request is built, the tap does nothing.
                if (request == null) {
                    return;
                }
                request.setCallback(new LoginResponseParser() {
                    // Every outcome sets the session result when a session exists: false for
                    // errors and failed responses, true for success.
                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        if(UserSdk.getInstance().getSession()!=null){
                            UserSdk.getInstance().getSession().setResult(false);
                        }
                    }

                    @Override
                    public void parseLoginResponse(Response2345 response) {
                        super.parseLoginResponse(response);
                        // The server message is shown as it arrives.
                        ToastUtil.show(response.msg);
                        if(UserSdk.getInstance().getSession()!=null){
                            UserSdk.getInstance().getSession().setResult(false);
                        }
                    }

                    @Override
                    public void parseResponse(Response2345 response) {
                        super.parseResponse(response);
                        ToastUtil.show("修改密码成功");
                        // Stores the cookie returned with the response under the same key, so
                        // later requests read the new one.
                        PrefsUtil.putString(getApplication(),
                                "Cookie",response.cookie);
                        if(UserSdk.getInstance().getSession()!=null){
                            UserSdk.getInstance().getSession().setResult(true);
                        }
                        // openForgotPassword is called before finish closes this screen.
                        UserSdk.getInstance().openForgotPassword();
                        finish();
                    }
                });

            }
        });
    }

    /**
     * Only the new-password field switches. Visible uses TYPE_TEXT_VARIATION_VISIBLE_PASSWORD and
     * hidden goes back to TYPE_TEXT_VARIATION_PASSWORD, while the eye icon and the flag change
     * with it.
     */
    private void togglePasswordVisibility() {
        if (!passwordVisible) {
            eyeButton.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            passwordVisible = true;
            newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else {
            newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eyeButton.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            passwordVisible = false;
        }
    }

    /**
     * Submit is enabled only when both fields are non-empty.
     */
    private void updateSubmitButton() {
        if (hasOldPwd&&hasNewPwd) {
            submitButton.setEnabled(true);
        } else {

            submitButton.setEnabled(false);
        }
    }
}
