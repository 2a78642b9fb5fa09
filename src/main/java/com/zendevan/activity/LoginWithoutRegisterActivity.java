/*
 * A login screen offers two tabbed login pages, by message and by account, plus WeChat and QQ
 * buttons that appear only when the SDK enables them. onCreate reads the launch request code,
 * builds the title bar, pager and buttons, requests login config when no flToken is stored,
 * registers this activity as the UserSdk login listener, and may start WeChat login at once. A
 * WeChat request carries AUTH_STATE as its state; onMessage then sends its argument with the
 * flToken to NetRequests.requestWechatLogin. QQ login goes through ThirdPartyLogin with a
 * LoginCallback, and its result arrives through onActivityResult, which forwards it to Tencent.
 * onDestroy logs out and unregisters the listener.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.rendador.LoginResponseParser;
import com.rendador.ThirdPartyLogin;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.zendevan.ImmersiveActivity;
import com.zendevan.PrefsUtil;
import com.zendevan.ResultListener;
import com.zendevan.ProgressHelper;
import com.zendevan.UserSdk;
import com.zendevan.AccountHelper;
import com.zendevan.StatusListener;
import com.zendevan.NetRequests;
import com.zendevan.TitleClickable;
import com.zendevan.R;
import com.zendevan.fragment.CommonLoginFragment;
import com.zendevan.fragment.LoginByMSgFragment;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.util.TitleBar;

import java.lang.ref.WeakReference;

public class LoginWithoutRegisterActivity extends ImmersiveActivity implements View.OnClickListener, StatusListener {

    /**
     * The class name serves as the WeChat auth request state and is also returned by getMessage,
     * so both sides use one value.
     */
    private static final String AUTH_STATE = LoginWithoutRegisterActivity.class.getName();
    private View wechatLoginView;
    private View qqLoginView;
    private View titleContainer;
    private View platformContainer;
    /**
     * Taken from the launch intent extra "requestCode", 0 when absent; onActivityResult compares
     * it with the incoming code.
     */
    private int requestCode;
    private FragmentPagerItemAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Makes updateLoginButtons run its logic once, on the first onResume; SDK flags that change
     * later are not picked up.
     */
    private boolean visibilityApplied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login_without_reg_belongto_uc2345);
        Intent intent = super.getIntent();
        if (intent != null) {
            requestCode = intent.getIntExtra("requestCode", 0);
        }
        // initTitleBar also builds the pager and binds the platform views, so it must run before
        // onResume reaches updateLoginButtons.
        initTitleBar();
        prepareUserInfo();
        // Registered before any auto login, so onStatusChanged and onMessage from that flow reach
        // this activity.
        UserSdk.getInstance().setLoginListener(this);
        checkWechatAutoLogin();
    }

    private void checkWechatAutoLogin() {
        Intent intent = super.getIntent();
        // Auto login needs both the SDK flag and the launch action "action_login_by_wechat"; if
        // WeChat is missing it does nothing, unlike the button path, which shows a toast.
        if (UserSdk.getInstance().isWxLoginEnabled() && "action_login_by_wechat".equals(intent.getAction())) {
            IWXAPI wxApi = ThirdPartyLogin.getWxApi(this);
            if (wxApi.isWXAppInstalled()) {
                loginByWechat();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLoginButtons();
    }

    private void updateLoginButtons() {
        if (visibilityApplied) {
            return;
        }
        boolean wxEnabled = UserSdk.getInstance().isWxLoginEnabled();
        boolean qqEnabled = UserSdk.getInstance().isQqLoginEnabled();
        // WeChat is treated as off without a flToken, because the onMessage exchange sends that
        // token. Example: wx on, qq off, token empty gives both false, so neither container is
        // touched.
        boolean tokenEmpty = TextUtils.isEmpty(UserSdk.getInstance().getFlToken());
        if (wxEnabled && tokenEmpty) {
            wxEnabled = false;
        }
        // When both are off, the containers keep whatever visibility the layout gives them.
        if (wxEnabled || qqEnabled) {
            titleContainer.setVisibility(View.VISIBLE);
            platformContainer.setVisibility(View.VISIBLE);
            if (wxEnabled && qqEnabled) {
                wechatLoginView.setVisibility(View.VISIBLE);
                qqLoginView.setVisibility(View.VISIBLE);
            } else if (wxEnabled) {
                wechatLoginView.setVisibility(View.VISIBLE);
                qqLoginView.setVisibility(View.GONE);
            } else {
                wechatLoginView.setVisibility(View.GONE);
                qqLoginView.setVisibility(View.VISIBLE);
            }
        }
        // Set even when nothing was shown, so the check is never repeated.
        visibilityApplied = true;
    }

    private void initTitleBar() {
        View root = super.findViewById(R.id.root_container);
        root.setBackgroundColor(UserSdk.getInstance().getPageColor());
        TitleBar titleBar = (TitleBar) super.findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.login_n_register));
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A title tap is passed on to the current page when it implements TitleClickable,
                // and then the activity finishes either way.
                int currentItem = viewPager.getCurrentItem();
                if (currentItem < pagerAdapter.getCount()) {
                    Fragment fragment = pagerAdapter.getPage(currentItem);
                    if (fragment instanceof TitleClickable) {
                        ((TitleClickable) fragment).onTitleClick();
                    }
                }
                LoginWithoutRegisterActivity.super.finish();
            }
        });

        initViewPager();
        initViews();
    }

    private void initViewPager() {
        // Page order sets tab order: position 0 is message login, position 1 is account login.
        pagerAdapter = new FragmentPagerItemAdapter(super.getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add(R.string.login_by_msg, LoginByMSgFragment.class)
                        .add(R.string.login_by_account, CommonLoginFragment.class)
                        .create());

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        SmartTabLayout viewPagerTab = (SmartTabLayout) super.findViewById(R.id.tab_container);
        // Each tab is inflated from layout_tab and labeled with the adapter's page title for its
        // position.
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                LayoutInflater inflater = LayoutInflater.from(LoginWithoutRegisterActivity.this);
                View view = inflater.inflate(R.layout.layout_tab, container, false);
                TextView title = (TextView) view.findViewById(R.id.tab_title);
                title.setText(adapter.getPageTitle(position));
                return view;
            }
        });
        viewPagerTab.setViewPager(viewPager);
    }

    private void initViews() {
        titleContainer = findViewById(R.id.title_container);
        platformContainer = findViewById(R.id.platform_container);

        wechatLoginView = findViewById(R.id.login_by_wechat);
        qqLoginView = findViewById(R.id.login_by_qq);
        wechatLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
    }

    private void prepareUserInfo() {
        String token = UserSdk.getInstance().getFlToken();
        // Login config is only requested when no flToken is stored, the same case in which the
        // WeChat button is hidden.
        if (TextUtils.isEmpty(token)) {
            UserSdk.getInstance().requestLoginConfig();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.login_by_wechat) {
            loginByWechat();
        } else if (viewId == R.id.login_by_qq) {
            loginByQq();
        }
    }

    /**
     * 微信登录
     */
    private void loginByWechat() {
        // The data listener is told about the third-party login with 1 before the install check,
        // so it fires even when WeChat is absent.
        if (UserSdk.getInstance().getDataListener() != null) {
            UserSdk.getInstance().getDataListener().onThirdPartyLogin(1);
        }
        IWXAPI api = ThirdPartyLogin.getWxApi(this);
        //检测用户是否安装微信
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, R.string.install_wechat_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog is dismissed later by onStatusChanged or by the onMessage callbacks.
        ProgressHelper.show(this, "请求服务器中...");
        // The SDK's WeChat app id is registered on the api before the auth request is sent.
        api.registerApp(UserSdk.getInstance().getWxAppId());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = AUTH_STATE;
        api.sendReq(req);
    }

    /**
     * QQ登录
     */
    private void loginByQq() {
        ProgressHelper.show(this, "请求服务器中...");
        // The QQ flow shows progress first; LoginCallback holds the activity only weakly.
        ThirdPartyLogin.login(UserSdk.getInstance().getQqAppId(), this, new LoginCallback(this));
    }

    @Override
    public void onMessage(String openId) {
        String flToken = UserSdk.getInstance().getFlToken();
        // On success the cookie is stored under "Cookie" and a User built from response.mUserInfo
        // goes to the user info callback; onError and parseLoginResponse only dismiss progress.
        NetRequests.requestWechatLogin(flToken, openId,
                new LoginResponseParser<Response2345>() {
                    @Override
                    public void parseResponse(Response2345 response) {
                        PrefsUtil.putString(LoginWithoutRegisterActivity.this, "Cookie", response.cookie);
                        if (UserSdk.getInstance().getUserInfoCallback() != null) {
                            User user = User.getUserInfo(response.mUserInfo);
                            UserSdk.getInstance().getUserInfoCallback().onUserInfo(user, response.cookie);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        ProgressHelper.dismiss();
                    }

                    @Override
                    public void parseLoginResponse(Response2345 response) {
                        ProgressHelper.dismiss();
                    }
                });
    }

    @Override
    public void onStatusChanged(int status) {
        // Any status value closes the progress dialog; the value itself is not read.
        ProgressHelper.dismiss();
    }

    @Override
    public String getMessage() {
        return AUTH_STATE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to Tencent with ThirdPartyLogin.qqListener, so a QQ login
        // result is delivered whatever the codes are.
        Tencent.onActivityResultData(requestCode, resultCode, data, ThirdPartyLogin.qqListener);
        // The field holds the launch code and the parameter holds the returned one. Example:
        // launched with requestCode 7, a result with code 7 and resultCode 2345 sets result 2345
        // and finishes; any other pair keeps the screen open.
        if (this.requestCode == requestCode && resultCode == 2345) {
            super.setResult(2345);
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs out of the third-party session and clears the listener so the SDK no longer calls
        // back into a destroyed activity.
        ThirdPartyLogin.logout();
        UserSdk.getInstance().setLoginListener(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any Throwable raised during key dispatch is swallowed and the event is reported as
        // consumed.
        try {
            return super.dispatchKeyEvent(event);
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Static with a weak reference, so a pending QQ request does not keep the activity alive; work
     * that needs the activity is skipped once it is gone.
     */
    private static class LoginCallback extends LoginResponseParser<Response2345> {

        WeakReference<LoginWithoutRegisterActivity> activityRef;

        LoginCallback(LoginWithoutRegisterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart() {
            super.onStart();

            // Progress is closed at start when privacy has not been accepted.
            if (!UserSdk.getInstance().isPrivacyAccepted()) {
                ProgressHelper.dismiss();
            }

        }

        @Override
        public void parseResponse(Response2345 response) {
            super.parseResponse(response);
            LoginWithoutRegisterActivity activity = activityRef.get();
            if (activity != null) {
                // The cookie is saved on the application context, and user info is fetched only
                // while the activity still exists.
                PrefsUtil.putString(activity.getApplication(), "Cookie", response.cookie);
                AccountHelper.fetchUserInfo(activity, 4, "登录成功");
            }
        }

        @Override
        public void parseLoginResponse(Response2345 response) {
            super.parseLoginResponse(response);
            ResultListener resultListener = UserSdk.getInstance().getResultListener();
            if (resultListener != null) {
                // A login-level failure and a request error both report (false, null, null) to the
                // result listener when one is set.
                resultListener.onResult(false, null, null);
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            ResultListener resultListener = UserSdk.getInstance().getResultListener();
            if (resultListener != null) {
                resultListener.onResult(false, null, null);
            }
        }
    }
}
