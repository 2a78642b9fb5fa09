/*
 * Shows a non-cancelable captcha dialog whose width is three quarters of the screen. onCreate
 * inflates the layout and looks up the code input, image, progress bar, error text and two
 * buttons. The getters hand these views to the caller, which does all loading and submission
 * itself. The getters return null until the dialog has been created, for example by show(),
 * because the fields are only filled in onCreate.
 */
package com.zendevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendevan.R;

public class CaptchaDialog extends Dialog {
    private EditText codeInput;
    private ImageView captchaImage;
    private ProgressBar progressBar;
    private TextView errorInfo;
    private Button cancelButton,sureButton;
    /**
     * themeResId is passed straight to Dialog, so the window style comes from the caller.
     */
    public CaptchaDialog(Context context, int themeResId) {
        super(context,themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_captcha_belongto_uc2345);
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is 75% of the default display width; a 1080-pixel-wide display gives
            // (int)(1080*0.75) = 810, and the height follows the content.
            layoutParams.width = (int)(d.getWidth()*0.75);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        codeInput = findViewById(R.id.etVerifyCode);
        captchaImage = findViewById(R.id.verifyCode);
        progressBar = findViewById(R.id.progressbar);
        errorInfo = findViewById(R.id.etErrorInfo);
        cancelButton = findViewById(R.id.btnCancel);
        sureButton = findViewById(R.id.btnSure);
        // Back presses and outside touches won't dismiss it, so the caller must close it from its
        // own button handlers.
        setCancelable(false);
    }

    public ImageView getCaptchaImage() {
        return captchaImage;
    }

    public EditText getCodeInput() {
        return codeInput;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getErrorInfo() {
        return errorInfo;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getSureButton() {
        return sureButton;
    }
}
