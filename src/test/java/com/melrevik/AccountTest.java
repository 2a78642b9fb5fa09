package com.melrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.stubserver.RecordedRequest;
import com.melrevik.stubserver.StubServer;
import com.melrevik.ui.account.PrivateInfoActivity;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.home.HomeTabActivity;
import com.melrevik.ui.home.manage.ManagementFragment;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.home.left.LeftSlidingFragment;
import com.melrevik.ui.usercenter.view.activity.TaskCenterActivity;
import com.zendevan.LoadingDialog;
import com.zendevan.activity.BindEmailActivity;
import com.zendevan.activity.BindPhoneActivity;
import com.zendevan.activity.ChangeAvatorActivity;
import com.zendevan.activity.LoginWithoutRegisterActivity;
import com.zendevan.activity.ModifyBindedEmailActivity;
import com.zendevan.activity.ModifyPasswordActivity;
import com.zendevan.activity.PwdFirstSetActivity;
import com.zendevan.fragment.CommonLoginFragment;
import com.zendevan.fragment.LoginByMSgFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in and the account: from the drawer's login row through the login screen's SMS and
 * password tabs against the passport stand-in, to the name and avatar the drawer shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void smsSignInFromTheDrawerShowsTheNameAndAvatarUntilSignOut() throws Exception {
        Activity home = AppDriver.startToHome();
        Activity login = openLoginFromDrawer(home);
        View sms = AppDriver.fragment(login, LoginByMSgFragment.class).getView();
        smsSignIn(sms, "13800000001");
        assertTrue(login.isFinishing());

        View drawer = drawer(home);
        String texts = AppDriver.texts(drawer);
        assertTrue(texts, texts.contains("[xiaoming]"));
        SimpleDraweeView avatar = AppDriver.find(drawer, SimpleDraweeView.class).get(0);
        assertTrue(String.valueOf(avatar.getController()),
                String.valueOf(avatar.getController()).contains("http://img.example/avatar/1001.png"));

        Activity info = openAccountFromDrawer(home, "xiaoming");
        tap(info.getWindow().getDecorView(), "退出登录");
        AppDriver.settle();
        texts = AppDriver.texts(drawer(home));
        assertTrue(texts, texts.contains("[点击登录]") && !texts.contains("xiaoming"));
    }

    @Test
    public void aNewPhoneRegistersWithItsSmsCodeAndSetsItsFirstPassword() throws Exception {
        Activity home = AppDriver.startToHome();
        Activity login = openLoginFromDrawer(home);
        smsSignIn(AppDriver.fragment(login, LoginByMSgFragment.class).getView(), "13900000002");
        assertEquals(1, routed("/clientapi/phone/QuickRegByPhone").size());
        String texts = AppDriver.texts(drawer(home));
        assertTrue(texts, texts.contains("[手机用户0002]"));

        // registered by SMS, the account has no password yet: its first one is set
        Activity info = openAccountFromDrawer(home, "手机用户0002");
        tap(info.getWindow().getDecorView(), "修改密码");
        Intent next = AppDriver.nextStarted();
        assertEquals(PwdFirstSetActivity.class.getName(), next.getComponent().getClassName());
        Activity first = AppDriver.start(next);
        ((EditText) first.findViewById(R.id.et_new_password)).setText("first123");
        first.findViewById(R.id.btn_next).performClick();
        AppDriver.settle();
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());
    }

    @Test
    public void theRegisterScreenRegistersAPhoneWithAPassword() throws Exception {
        Activity home = AppDriver.startToHome();
        Activity login = openLoginFromDrawer(home);
        tap(AppDriver.fragment(login, CommonLoginFragment.class).getView(), "注册");
        Activity step1 = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle();
        ((EditText) step1.findViewById(R.id.et_phone)).setText("13600000004");
        AppDriver.find(step1.findViewById(R.id.authorize_container), CheckBox.class).get(0).setChecked(true);
        step1.findViewById(R.id.btn_next).performClick();
        AppDriver.settle();
        Activity step2 = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle();
        List<EditText> inputs = AppDriver.find(step2.getWindow().getDecorView(), EditText.class);
        inputs.get(0).setText(server.passportCode("13600000004"));
        inputs.get(1).setText("mypass66");
        for (Button button : AppDriver.find(step2.getWindow().getDecorView(), Button.class)) {
            if ("注册".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        AppDriver.settle();
        AppDriver.settle();
        assertTrue(step2.isFinishing());
        String texts = AppDriver.texts(drawer(home));
        assertTrue(texts, texts.contains("[手机用户0004]"));
    }

    @Test
    public void threeWrongPasswordsAskForTheCaptchaBeforeSigningIn() throws Exception {
        Activity home = AppDriver.startToHome();
        Activity login = openLoginFromDrawer(home);
        View tab = AppDriver.fragment(login, CommonLoginFragment.class).getView();
        List<EditText> inputs = AppDriver.find(tab, EditText.class);
        for (int i = 0; i < 3; i++) {
            inputs.get(0).setText("lihua");
            inputs.get(1).setText("wrong" + i);
            tap(tab, "登录");
            AppDriver.settle();
        }
        View captchaRow = (View) inputs.get(2).getParent();
        assertEquals(View.VISIBLE, captchaRow.getVisibility());
        assertNotNull(server.passportCaptcha());

        inputs.get(1).setText("lihua888");
        inputs.get(2).setText(server.passportCaptcha());
        tap(tab, "登录");
        AppDriver.settle();
        AppDriver.settle();
        assertTrue(login.isFinishing());
        String texts = AppDriver.texts(drawer(home));
        assertTrue(texts, texts.contains("[lihua]"));
    }

    @Test
    public void anEmptyPhoneToastsAWrongCodeShowsTheServersMessageAndASecondCodeNeedsTheCaptcha() throws Exception {
        AppDriver.startToHome();
        Activity login = AppDriver.start(new Intent(app(), LoginWithoutRegisterActivity.class));
        AppDriver.settle();
        View sms = AppDriver.fragment(login, LoginByMSgFragment.class).getView();
        tap(sms, "获取验证码");
        AppDriver.settle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(routed("/clientapi/check/phoneStatus").isEmpty());

        List<EditText> inputs = AppDriver.find(sms, EditText.class);
        inputs.get(0).setText("13800000001");
        tap(sms, "获取验证码");
        AppDriver.settle();
        String sent = server.passportCode("13800000001");
        inputs.get(2).setText(sent.equals("000000") ? "111111" : "000000");
        tap(sms, "登录");
        AppDriver.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // a second code, once the countdown allows it, asks for the picture captcha first
        Button send = AppDriver.find(sms, Button.class).get(0);
        for (int i = 0; i < 15 && !send.isEnabled(); i++) {
            AppDriver.settle();
        }
        tap(sms, "获取验证码");
        AppDriver.settle();
        assertEquals(View.VISIBLE, ((View) inputs.get(1).getParent()).getVisibility());
        inputs.get(1).setText(server.passportCaptcha());
        tap(sms, "获取验证码");
        AppDriver.settle();
        assertNotNull(server.passportCode("13800000001"));
        assertEquals(View.GONE, ((View) inputs.get(1).getParent()).getVisibility());
    }

    @Test
    public void aPhoneBindsToTheSignedInAccount() throws Exception {
        Activity home = AppDriver.startToHome();
        passwordSignIn(openLoginFromDrawer(home), "lihua", "lihua888");
        Activity info = openAccountFromDrawer(home, "lihua");
        tap(info.getWindow().getDecorView(), "绑定手机");
        AppDriver.settle();
        Intent next = AppDriver.nextStarted();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        Activity bind = AppDriver.start(next);
        ((EditText) bind.findViewById(R.id.etPhone)).setText("13700000003");
        bind.findViewById(R.id.btnPhoneSendBindCode).performClick();
        AppDriver.settle();
        ((EditText) bind.findViewById(R.id.etVerifyCode)).setText(server.passportCode("13700000003"));
        bind.findViewById(R.id.btnBinding).performClick();
        AppDriver.settle();
        assertEquals("13700000003", Account.getExistedInstance().getUserInfo(4, app()));
    }

    @Test
    public void theBindPhoneTaskOfAnAccountWithoutAPhoneOpensTheBinding() throws Exception {
        Activity home = AppDriver.startToHome();
        passwordSignIn(openLoginFromDrawer(home), "lihua", "lihua888");
        View centre = AppDriver.start(TaskCenterActivity.newIntent(home)).getWindow().getDecorView();
        for (int i = 0; i < 10 && !AppDriver.texts(centre).contains("[绑定手机]"); i++) {
            AppDriver.settle();
        }
        tap(centre, "绑定手机");
        AppDriver.settle();
        Intent next = AppDriver.nextStarted();
        assertNotNull("the binding opens", next);
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmailBindsFromTheAccountPage() throws Exception {
        Activity home = AppDriver.startToHome();
        passwordSignIn(openLoginFromDrawer(home), "lihua", "lihua888");
        Activity info = openAccountFromDrawer(home, "lihua");
        tap(info.getWindow().getDecorView(), "绑定邮箱");
        AppDriver.settle();
        Intent next = AppDriver.nextStarted();
        assertEquals(BindEmailActivity.class.getName(), next.getComponent().getClassName());
        Activity bind = AppDriver.start(next);
        ((EditText) bind.findViewById(R.id.etEmail)).setText("lihua@mail.example");
        bind.findViewById(R.id.btnPhoneSendBindCode).performClick();
        AppDriver.settle();
        ((EditText) bind.findViewById(R.id.etVerifyCode)).setText(server.passportCode("lihua@mail.example"));
        bind.findViewById(R.id.btnBinding).performClick();
        AppDriver.settle();
        assertEquals("绑定邮箱成功", ShadowToast.getTextOfLatestToast());

        // bound now, the entry opens the page that changes it
        tap(info.getWindow().getDecorView(), "绑定邮箱");
        AppDriver.settle();
        assertEquals(ModifyBindedEmailActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void twoTapsOnSendBeforeTheReplyCountDownOnceASecond() throws Exception {
        Activity home = AppDriver.startToHome();
        passwordSignIn(openLoginFromDrawer(home), "lihua", "lihua888");
        Activity info = openAccountFromDrawer(home, "lihua");
        tap(info.getWindow().getDecorView(), "绑定邮箱");
        AppDriver.settle();
        Activity bind = AppDriver.start(AppDriver.nextStarted());
        ((EditText) bind.findViewById(R.id.etEmail)).setText("lihua@mail.example");
        TextView send = bind.findViewById(R.id.btnPhoneSendBindCode);
        send.performClick();
        send.performClick();
        AppDriver.settle();
        int left = Integer.parseInt(send.getText().toString().replace("秒后重发", ""));
        AppDriver.settle();
        AppDriver.settle();
        assertEquals((left - 10) + "秒后重发", send.getText().toString());
    }

    @Test
    public void aNewAvatarIsUploadedAndShownInTheDrawer() throws Exception {
        Activity home = AppDriver.startToHome();
        passwordSignIn(openLoginFromDrawer(home), "xiaoming", "abc123");
        Activity info = openAccountFromDrawer(home, "xiaoming");
        tap(info.getWindow().getDecorView(), "修改头像");
        ChangeAvatorActivity change = (ChangeAvatorActivity) AppDriver.start(AppDriver.nextStarted());
        File photo = File.createTempFile("avatar", ".jpg");
        photo.deleteOnExit();
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // what the crop helper hands back once the picked photo is cropped
        change.onPhotoCropped(Uri.fromFile(photo));
        AppDriver.settle();
        AppDriver.settle();
        String avatar = Account.getExistedInstance().getUserInfo(6, app());
        assertTrue(avatar, avatar.startsWith("http://img.example/avatar/1001-"));
        SimpleDraweeView shown = AppDriver.find(drawer(home), SimpleDraweeView.class).get(0);
        assertTrue(String.valueOf(shown.getController()), String.valueOf(shown.getController()).contains(avatar));
    }

    @Test
    public void aChangedPasswordSignsOutAndOnlyTheNewOneSignsIn() throws Exception {
        Activity home = AppDriver.startToHome();
        passwordSignIn(openLoginFromDrawer(home), "xiaoming", "abc123");
        Activity info = openAccountFromDrawer(home, "xiaoming");
        tap(info.getWindow().getDecorView(), "修改密码");
        Intent next = AppDriver.nextStarted();
        assertEquals(ModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity change = AppDriver.start(next);
        ((EditText) change.findViewById(R.id.etOldPwd)).setText("abc123");
        ((EditText) change.findViewById(R.id.etNewPwd)).setText("newpass1");
        change.findViewById(R.id.btnModifyPwd).performClick();
        AppDriver.settle();
        assertTrue(change.isFinishing());
        String texts = AppDriver.texts(drawer(home));
        assertTrue(texts, texts.contains("[点击登录]"));

        next = AppDriver.nextStarted();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), next.getComponent().getClassName());
        Activity login = AppDriver.start(next);
        AppDriver.settle();
        passwordSignIn(login, "xiaoming", "abc123");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        passwordSignIn(login, "xiaoming", "newpass1");
        texts = AppDriver.texts(drawer(home));
        assertTrue(texts, texts.contains("[xiaoming]"));
    }

    @Test
    public void withTheUserSdksCookieClearedThePasswordEntryOpensTheChangePage() throws Exception {
        Activity home = AppDriver.startToHome();
        passwordSignIn(openLoginFromDrawer(home), "xiaoming", "abc123");
        // as a start does when the union login is switched off; the local account stays signed in
        UserCenterManager.getInstance().unionLogout();
        Activity info = openAccountFromDrawer(home, "xiaoming");
        tap(info.getWindow().getDecorView(), "修改密码");
        assertEquals(ModifyPasswordActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeOfAKnownAccount() throws Exception {
        AppDriver.startToHome();
        Activity login = AppDriver.start(new Intent(app(), LoginWithoutRegisterActivity.class));
        AppDriver.settle();
        tap(AppDriver.fragment(login, CommonLoginFragment.class).getView(), "忘记密码");
        Activity lookup = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle();
        ((EditText) lookup.findViewById(R.id.et_username)).setText("nobody");
        ((EditText) lookup.findViewById(R.id.et_verify_code)).setText(server.passportCaptcha());
        lookup.findViewById(R.id.btn_next).performClick();
        AppDriver.settle();
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, lookup.findViewById(R.id.layout_second).getVisibility());

        ((EditText) lookup.findViewById(R.id.et_username)).setText("xiaoming");
        ((EditText) lookup.findViewById(R.id.et_verify_code)).setText(server.passportCaptcha());
        lookup.findViewById(R.id.btn_next).performClick();
        AppDriver.settle();
        // by e-mail, a wrong code is refused and goes no further
        lookup.findViewById(R.id.layout_choice_email).performClick();
        Activity byEmail = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle();
        byEmail.findViewById(R.id.btn_get_msg_code).performClick();
        AppDriver.settle();
        String mailed = server.passportCode("xiaoming@mail.example");
        ((EditText) byEmail.findViewById(R.id.et_msg_code)).setText(mailed.equals("000000") ? "111111" : "000000");
        byEmail.findViewById(R.id.btn_next).performClick();
        AppDriver.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());

        lookup.findViewById(R.id.layout_choice_phone).performClick();
        Activity byPhone = AppDriver.start(AppDriver.nextStarted());
        // the screens ignore a tap within 300 ms of the last one
        AppDriver.settle();
        byPhone.findViewById(R.id.btn_get_msg_code).performClick();
        AppDriver.settle();
        ((EditText) byPhone.findViewById(R.id.et_msg_code)).setText(server.passportCode("13800000001"));
        byPhone.findViewById(R.id.btn_next).performClick();
        AppDriver.settle();
        Activity reset = AppDriver.start(AppDriver.nextStarted());
        ((EditText) reset.findViewById(R.id.et_new_password)).setText("reset999");
        reset.findViewById(R.id.btn_next).performClick();
        AppDriver.settle();
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

        Activity again = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle();
        passwordSignIn(again, "xiaoming", "reset999");
        assertTrue(again.isFinishing());
        assertEquals("xiaoming", Account.getExistedInstance().getUserInfo(1, app()));
    }

    @Test
    public void theManageTabsLoginRowOpensTheLoginWhereQqReportsItsFailure() throws Exception {
        AppDriver.startToHome();
        HomeTabActivity manage = (HomeTabActivity) AppDriver.start(
                new Intent(app(), HomeTabActivity.class).putExtra("notification", 8));
        AppDriver.settle();
        AppDriver.fragment(manage, ManagementFragment.class).getView().findViewById(R.id.tv_title_login).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), next.getComponent().getClassName());
        Activity login = AppDriver.start(next);
        AppDriver.settle();
        View qq = login.findViewById(R.id.login_by_qq);
        assertTrue(qq.isShown());
        qq.performClick();
        AppDriver.settle();
        assertFalse(LoadingDialog.isShowing());
        assertEquals(app().getString(R.string.account_third_party_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /** The application, to build intents with. */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private Activity openLoginFromDrawer(Activity home) throws Exception {
        tap(drawer(home), "点击登录");
        Intent next = AppDriver.nextStarted();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), next.getComponent().getClassName());
        Activity login = AppDriver.start(next);
        AppDriver.settle();
        return login;
    }

    /** Types the phone, asks for the code, types the code the stand-in sent and signs in. */
    private void smsSignIn(View sms, String phone) throws Exception {
        List<EditText> inputs = AppDriver.find(sms, EditText.class);
        inputs.get(0).setText(phone);
        tap(sms, "获取验证码");
        AppDriver.settle();
        String code = server.passportCode(phone);
        assertNotNull("an SMS code was sent", code);
        inputs.get(2).setText(code);
        tap(sms, "登录");
        AppDriver.settle();
        AppDriver.settle();
    }

    /** Signs in on the login screen's account tab; returns the tab. */
    private static View passwordSignIn(Activity login, String account, String password) throws Exception {
        View tab = AppDriver.fragment(login, CommonLoginFragment.class).getView();
        List<EditText> inputs = AppDriver.find(tab, EditText.class);
        inputs.get(0).setText(account);
        inputs.get(1).setText(password);
        tap(tab, "登录");
        AppDriver.settle();
        AppDriver.settle();
        return tab;
    }

    private static Activity openAccountFromDrawer(Activity home, String name) throws Exception {
        tap(drawer(home), name);
        Activity info = AppDriver.start(AppDriver.nextStarted());
        assertEquals(PrivateInfoActivity.class, info.getClass());
        return info;
    }

    private static View drawer(Activity home) {
        Fragment drawer = AppDriver.fragment(home, LeftSlidingFragment.class);
        return drawer.getView();
    }

    /** Taps the view showing the text, or its nearest clickable parent. */
    private static void tap(View root, String text) {
        for (TextView view : AppDriver.find(root, TextView.class)) {
            if (text.contentEquals(view.getText()) && view.getVisibility() == View.VISIBLE) {
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + AppDriver.texts(root));
    }

    private List<RecordedRequest> routed(String path) {
        List<RecordedRequest> found = new java.util.ArrayList<>();
        for (RecordedRequest request : server.requests()) {
            if ("passport.example".equals(request.host()) && path.equals(request.path())) {
                found.add(request);
            }
        }
        return found;
    }
}
