/*
 * Drives the app's start and account screens end to end against the replacement server set up by
 * AppTest. Each test builds the first activity, clicks and types into it, then follows the intents
 * it records with started and next, since Robolectric does not start activities by itself. Checks
 * made on the device show their toast at once and are read with toast; anything that needs a
 * server reply is waited for with awaitToast or idleUntil. Server state, such as users and texted
 * codes, is set up and read through server.state(), so the screens are tested against codes the
 * server really issued.
 */
package com.vallazo.weclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.vallazo.weclub.activity.ForgetPwdActivity;
import com.vallazo.weclub.activity.GuideActivity;
import com.vallazo.weclub.activity.LauncherActivity;
import com.vallazo.weclub.activity.LoginActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.activity.ModifyPwdActivity;
import com.vallazo.weclub.activity.RegisterActivity;
import com.vallazo.weclub.activity.RegisterNextActivity;
import com.vallazo.weclub.activity.SettingActivity;
import com.vallazo.weclub.activity.TransitionActivity;
import com.vallazo.weclub.constants.Key;
import com.vallazo.weclub.constants.ResponseCode;
import com.vallazo.weclub.server.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Start and account jobs J01–J08, from the launcher or the screen that leads to them, against the replacement server.
 */
public class AccountJobsTest extends AppTest {

    /**
     * The phone of the user the tests register on the server; 13800000002 stands for a phone that
     * is not registered yet.
     */
    private static final String PHONE = "13800000001";
    /**
     * The toast text the app shows when the server answers with success.
     */
    private static final String SUCCESS = ResponseCode.SUCCESS.getName();

    /**
     * Reads a TextView's current text; the id must belong to a TextView or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void j01_firstRunShowsTheGuideThenTheLanding() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // next pops the oldest recorded start, so the guide was the first activity started on a
        // first run, and MainActivity follows it.
        GuideActivity guide = next(GuideActivity.class);
        started(MainActivity.class);
        // Back on the guide does not close it; the user has to go through the pages.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        ((ViewPager) guide.findViewById(R.id.guide_view_pager)).setCurrentItem(2, false);
        click(guide, R.id.guide_btn_start);
        assertTrue(guide.isFinishing());
        started(TransitionActivity.class);
        // The test never resets IS_FIRST_IN, yet the second launch skips the guide and goes to the
        // landing screen, then MainActivity.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        started(TransitionActivity.class);
        started(MainActivity.class);
    }

    @Test
    public void j02_loggedOutLandingLeadsEveryTapToLogin() {
        // Marks the first run as over, so the launcher skips the guide.
        F.putBoolean(Key.IS_FIRST_IN, false);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // The landing screen is built from the intent the launcher recorded, so it sees the same
        // extras as on a device.
        ActivityController<TransitionActivity> controller = Robolectric.buildActivity(TransitionActivity.class,
                started(TransitionActivity.class)).setup();
        started(MainActivity.class);
        TransitionActivity landing = controller.get();
        // With no one logged in, the page image and the community tab both lead to LoginActivity.
        click(landing, R.id.iv_transition_page);
        started(LoginActivity.class);
        click(landing, R.id.main_tab_community);
        started(LoginActivity.class);
        // Back from login: the same tab opens it again.
        controller.pause().resume();
        click(landing, R.id.main_tab_community);
        started(LoginActivity.class);
    }

    @Test
    public void j03_logInOpensTheMainScreenAndLastsAcrossStarts() {
        server.state().addUser(PHONE, "张三", "secret1");
        login(PHONE, "secret1");
        // A successful login shows no toast at all.
        assertNull(toast());
        assertEquals("张三", F.mUser.getName());
        // The phone is stored under last_login_account; j08 relies on it to fill in the login
        // form.
        assertEquals(PHONE, F.getString("last_login_account", ""));
        // The next start restores the session from the preferences and opens the main screen.
        F.init(RuntimeEnvironment.getApplication());
        // Re-running init on the stored preferences restores the session's AuthToken header
        // without a new login.
        assertNotNull(F.headers.get("AuthToken"));
        F.putBoolean(Key.IS_FIRST_IN, false);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        started(MainActivity.class);
    }

    @Test
    public void login_checksFieldsAndToastsAWrongPassword() {
        server.state().addUser(PHONE, "张三", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Checks run in order, phone then password, and each empty field stops the click with its
        // own toast before any request is sent.
        click(login, R.id.login_btn_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.login_et_phone, PHONE);
        click(login, R.id.login_btn_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.login_et_password, "secret2");
        click(login, R.id.login_btn_login);
        // A wrong password comes back from the server as ERROR_101002, whose name is shown as the
        // toast; the screen stays open.
        assertEquals(ResponseCode.ERROR_101002.getName(), awaitToast());
        assertFalse(F.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void j04_registerWithTheCodeTextedToThePhone() {
        F.putBoolean(Key.IS_FIRST_IN, false);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        ActivityController<TransitionActivity> landing = Robolectric.buildActivity(TransitionActivity.class,
                started(TransitionActivity.class)).setup();
        Intent main = started(MainActivity.class);
        click(landing.get(), R.id.iv_transition_page);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                started(LoginActivity.class)).setup();
        click(login.get(), R.id.login_btn_register);
        ActivityController<RegisterActivity> step1 = Robolectric.buildActivity(RegisterActivity.class,
                started(RegisterActivity.class)).setup();
        RegisterActivity register = step1.get();
        type(register, R.id.register_et_name, "李四");
        type(register, R.id.register_et_phone, "13800000002");
        // After the server accepts the code request, the get-code button stays disabled.
        click(register, R.id.register_btn_get_captcha);
        assertEquals(SUCCESS, awaitToast());
        assertFalse(register.findViewById(R.id.register_btn_get_captcha).isEnabled());
        // The code is read from the server's state for this phone and the register behaviour, just
        // as a texted code would be typed.
        type(register, R.id.register_et_captcha, server.state().shortMsgCode("13800000002", State.BEHAVIOR_REGISTER));
        click(register, R.id.register_btn_next);
        RegisterNextActivity step2 = next(RegisterNextActivity.class);
        type(step2, R.id.register_next_et_pwd, "secret2");
        type(step2, R.id.register_next_et_confirm_pwd, "secret2");
        // Finishing step two registers and logs in, so the new user's name is already in place
        // afterwards.
        click(step2, R.id.register_next_btn_finish);
        assertEquals(SUCCESS, awaitToast());
        assertTrue(step2.isFinishing());
        assertTrue(F.isLogin());
        assertEquals("李四", F.mUser.getName());
        // Each account screen closes in turn and reveals the main screen beneath.
        step1.pause().resume();
        assertTrue(register.isFinishing());
        login.pause().resume();
        assertTrue(login.get().isFinishing());
        landing.pause().resume();
        assertTrue(landing.get().isFinishing());
        // The MainActivity intent recorded at the start still builds an activity that stays open
        // under the closed account screens.
        assertFalse(Robolectric.buildActivity(MainActivity.class, main).setup().get().isFinishing());
    }

    @Test
    public void register_checksFieldsAndRefusesARegisteredPhoneOrAWrongCode() {
        server.state().addUser(PHONE, "张三", "secret1");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The get-code button checks only the phone, while next checks name, phone and code in
        // that order.
        click(register, R.id.register_btn_get_captcha);
        assertEquals("请输入手机号", toast());
        click(register, R.id.register_btn_next);
        assertEquals("请输入姓名", toast());
        type(register, R.id.register_et_name, "李四");
        click(register, R.id.register_btn_next);
        assertEquals("请输入手机号", toast());
        type(register, R.id.register_et_phone, PHONE);
        click(register, R.id.register_btn_next);
        assertEquals("请输入验证码", toast());
        click(register, R.id.register_btn_get_captcha);
        // The server refuses a code for a registered phone with ERROR_101005, and the button is
        // enabled again so the user can retry.
        assertEquals(ResponseCode.ERROR_101005.getName(), awaitToast());
        assertTrue(register.findViewById(R.id.register_btn_get_captcha).isEnabled());

        type(register, R.id.register_et_phone, "13800000002");
        click(register, R.id.register_btn_get_captcha);
        assertEquals(SUCCESS, awaitToast());
        // Any non-empty code passes step one's local checks; only the server's answer at finish
        // rejects it.
        type(register, R.id.register_et_captcha, "wrong");
        click(register, R.id.register_btn_next);
        RegisterNextActivity step2 = next(RegisterNextActivity.class);
        click(step2, R.id.register_next_btn_finish);
        assertEquals("请输入密码", toast());
        type(step2, R.id.register_next_et_pwd, "secret2");
        click(step2, R.id.register_next_btn_finish);
        assertEquals("请输入确认密码", toast());
        type(step2, R.id.register_next_et_confirm_pwd, "secret3");
        click(step2, R.id.register_next_btn_finish);
        // The two passwords are compared on the device before any request is sent.
        assertEquals("请确认输入的密码一致", toast());
        type(step2, R.id.register_next_et_confirm_pwd, "secret2");
        click(step2, R.id.register_next_btn_finish);
        // The wrong code is refused by the server at finish with ERROR_1003001, and no session is
        // created.
        assertEquals(ResponseCode.ERROR_1003001.getName(), awaitToast());
        assertFalse(F.isLogin());
    }

    @Test
    public void j05_resetAForgottenPasswordWithATextedCode() {
        server.state().addUser(PHONE, "张三", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_btn_forget_pwd);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        type(forget, R.id.forget_pwd_et_phone, PHONE);
        click(forget, R.id.forget_pwd_btn_get_captcha);
        assertEquals(SUCCESS, awaitToast());
        // The code is the one the server issued for the forgotten-password behaviour, which is
        // kept apart from the register codes.
        type(forget, R.id.forget_pwd_et_captcha, server.state().shortMsgCode(PHONE, State.BEHAVIOR_FORGET_PWD));
        type(forget, R.id.forget_pwd_et_new_pwd, "secret9");
        type(forget, R.id.forget_pwd_et_confirm_pwd, "secret9");
        click(forget, R.id.forget_pwd_btn_submit);
        assertEquals(SUCCESS, awaitToast());
        assertTrue(forget.isFinishing());
        // Logging in with the new password proves that the server stored it.
        login(PHONE, "secret9");
    }

    @Test
    public void forgetPwd_checksFieldsAndRefusesAnUnknownPhone() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // Submit checks phone, code, password, confirmation and their match in that order, each
        // with its own toast.
        click(forget, R.id.forget_pwd_btn_get_captcha);
        assertEquals("请输入手机号", toast());
        click(forget, R.id.forget_pwd_btn_submit);
        assertEquals("请输入手机号", toast());
        type(forget, R.id.forget_pwd_et_phone, PHONE);
        click(forget, R.id.forget_pwd_btn_submit);
        assertEquals("请输入验证码", toast());
        // Any non-empty code satisfies the local check; the server is never reached in this test
        // until get-code is clicked.
        type(forget, R.id.forget_pwd_et_captcha, "123456");
        click(forget, R.id.forget_pwd_btn_submit);
        assertEquals("请输入密码", toast());
        type(forget, R.id.forget_pwd_et_new_pwd, "secret9");
        click(forget, R.id.forget_pwd_btn_submit);
        assertEquals("请输入确认密码", toast());
        type(forget, R.id.forget_pwd_et_confirm_pwd, "secret8");
        click(forget, R.id.forget_pwd_btn_submit);
        assertEquals("请确认输入的密码一致", toast());
        click(forget, R.id.forget_pwd_btn_get_captcha);
        // Asking for a code for an unregistered phone gives ERROR_101001, and the button is
        // enabled again.
        assertEquals(ResponseCode.ERROR_101001.getName(), awaitToast());
        assertTrue(forget.findViewById(R.id.forget_pwd_btn_get_captcha).isEnabled());
    }

    @Test
    public void j06_changePasswordFromTheSettings() {
        server.state().addUser(PHONE, "张三", "secret1");
        login(PHONE, "secret1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.setting_ll_modify_pwd);
        ModifyPwdActivity modify = next(ModifyPwdActivity.class);
        type(modify, R.id.modify_pwd_et_original_password, "secret1");
        type(modify, R.id.modify_pwd_et_new_password, "secret7");
        type(modify, R.id.modify_pwd_et_confirm_password, "secret7");
        click(modify, R.id.modify_pwd_btn_submit);
        assertEquals(SUCCESS, awaitToast());
        assertTrue(modify.isFinishing());
        // Logging out first, so the next login must use the changed password.
        F.logout();
        login(PHONE, "secret7");
    }

    @Test
    public void modifyPwd_checksFieldsAndTheOldPassword() {
        server.state().addUser(PHONE, "张三", "secret1");
        login(PHONE, "secret1");
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        click(modify, R.id.modify_pwd_btn_submit);
        assertEquals("请输入原密码", toast());
        // A wrong old password passes every local check and is only refused by the server, with
        // ERROR_101002.
        type(modify, R.id.modify_pwd_et_original_password, "secret0");
        click(modify, R.id.modify_pwd_btn_submit);
        assertEquals("请输入新密码", toast());
        type(modify, R.id.modify_pwd_et_new_password, "secret7");
        click(modify, R.id.modify_pwd_btn_submit);
        assertEquals("请输入确认密码", toast());
        type(modify, R.id.modify_pwd_et_confirm_password, "secret8");
        click(modify, R.id.modify_pwd_btn_submit);
        assertEquals("请确认输入的密码一致", toast());
        type(modify, R.id.modify_pwd_et_confirm_password, "secret7");
        click(modify, R.id.modify_pwd_btn_submit);
        assertEquals(ResponseCode.ERROR_101002.getName(), awaitToast());
        assertFalse(modify.isFinishing());
    }

    @Test
    public void j07_logOutFromTheSettings() {
        server.state().addUser(PHONE, "张三", "secret1");
        login(PHONE, "secret1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The button's label follows the login state: the logout text while logged in, the login
        // text once logged out.
        assertEquals(setting.getString(R.string.click_to_logout), text(setting, R.id.setting_btn_logout));
        click(setting, R.id.setting_btn_logout);
        Dialog dialog = dialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(setting.getString(R.string.sure_to_logout)));
        // The right button of the confirmation dialog carries out the logout.
        click(dialog, R.id.custom_alert_dialog_btn_right);
        assertEquals(SUCCESS, awaitToast());
        assertFalse(F.isLogin());
        // Logging out also drops the AuthToken header, so later requests carry no session.
        assertNull(F.headers.get("AuthToken"));
        assertEquals(setting.getString(R.string.click_to_login), text(setting, R.id.setting_btn_logout));
        // The settings screen closes and hands over to the landing screen.
        assertTrue(setting.isFinishing());
        started(TransitionActivity.class);
    }

    @Test
    public void j08_anExpiredSessionAsksToLogInAgain() {
        State.User user = server.state().addUser(PHONE, "张三", "secret1");
        login(PHONE, "secret1");
        // Expiring the user's tokens on the server makes the next authenticated request fail,
        // while the app still thinks it is logged in.
        server.state().expireTokens(user.userId);
        F.putBoolean(Key.IS_FIRST_IN, false);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        next(MainActivity.class);
        // The first refused request from MainActivity logs the app out; the loop waits for that
        // reply.
        idleUntil(() -> !F.isLogin());
        Dialog dialog = F.dialog;
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(dialog.getContext().getString(R.string.auth_token_invalid)));
        // Confirming the dialog opens LoginActivity with the last phone already filled in.
        click(dialog, R.id.custom_alert_dialog_btn_right);
        Intent relogin = started(LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        assertEquals(PHONE, text(login, R.id.login_et_phone));
        type(login, R.id.login_et_password, "secret1");
        click(login, R.id.login_btn_login);
        // A fresh login closes the screen and opens MainActivity again.
        idleUntil(login::isFinishing);
        assertTrue(F.isLogin());
        started(MainActivity.class);
    }
}
