package com.vallazo.weclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.vallazo.weclub.activity.LoginActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.activity.ModifyPwdActivity;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.server.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The request plumbing (C1, C2): how MParam builds each HTTP method's request, and how DataLoadActivity and
 * DataLoadFragment route a reply, through screens that call the replacement server.
 */
public class DataLoadTest extends AppTest {

    private NetworkInfo network;

    /** Takes the device off its network and back. */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online)
            network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    private static List<String> shownToasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            texts.add(String.join(" ", texts(toast.getView())));
        return texts;
    }

    @Test
    public void mParam_sendsGetAndPostParamsInTheQueryAndPostJsonParamsInTheBody() {
        MParam get = new MParam(API.GET_TOPICS, false);
        get.addParam("snsClubId", "");
        get.addParam("lbsCity", "北京 市");
        get.addParam("lbsProvince", null);
        get.addParam("takeCount", 10);
        assertEquals(F.domain + "api/v1/SNS/GetTopics?snsClubId=&lbsCity=%E5%8C%97%E4%BA%AC+%E5%B8%82&takeCount=10",
                get.getRequestUrl());
        MParam post = new MParam(API.LOGOUT, false);
        assertEquals(F.domain + "api/v1/User/Logout", post.getRequestUrl());
        post.addParam("content", "a&b=c");
        assertEquals(F.domain + "api/v1/User/Logout?content=a%26b%3Dc", post.getRequestUrl());
        MParam json = new MParam(API.REGISTER, false);
        json.addParam("name", "李四");
        json.addParam("shortMsgCode", "");
        json.addParam("pushClientId", null);
        json.addParam("gender", 0);
        assertEquals(F.domain + "api/v1/User/Register", json.getRequestUrl());
        assertEquals("{\"name\":\"李四\",\"shortMsgCode\":\"\",\"gender\":0}", F.toJson(json.getParams()));
    }

    @Test
    public void dataLoadActivity_sendsNothingOfflineLogsOutOnAnInvalidTokenAndToastsAFailure() {
        Application app = RuntimeEnvironment.getApplication();
        State.User user = server.state().addUser("13800000001", "张三", "secret1");
        login("13800000001", "secret1");
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(modify, R.id.modify_pwd_et_original_password, "secret1");
        type(modify, R.id.modify_pwd_et_new_password, "secret7");
        type(modify, R.id.modify_pwd_et_confirm_password, "secret7");
        setOnline(false);
        click(modify, R.id.modify_pwd_btn_submit);
        assertEquals(List.of(app.getString(R.string.network_interupt)), shownToasts());
        setOnline(true);

        server.state().expireTokens(user.userId);
        click(modify, R.id.modify_pwd_btn_submit);
        idleUntil(() -> !F.isLogin());
        Dialog dialog = dialog();
        assertEquals(List.of(app.getString(R.string.auth_token_invalid), app.getString(R.string.cancel),
                app.getString(R.string.re_login)), texts(dialog.getWindow().getDecorView()));
        assertTrue(shownToasts().isEmpty());
        click(dialog, R.id.custom_alert_dialog_btn_left);
        assertTrue(modify.isFinishing());

        server.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_phone, "13800000001");
        type(login, R.id.login_et_password, "secret1");
        click(login, R.id.login_btn_login);
        assertEquals(app.getString(R.string.request_failed), awaitToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void dataLoadFragment_toastsWhenOfflineAndWhenTheCallFails() {
        Application app = RuntimeEnvironment.getApplication();
        setOnline(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(List.of(app.getString(R.string.network_interupt), app.getString(R.string.network_ungelivable)),
                shownToasts());
        setOnline(true);
        server.stop();
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(app.getString(R.string.request_failed), awaitToast());
    }
}
