/*
 * Settings screen that routes to feedback, protocol, about and password-change screens, and either
 * logs the user out or opens login. The logout button's label and action both follow F.isLogin.
 * Feedback and password change send a logged-out user to LoginActivity instead. Logging out goes
 * through a confirmation dialog whose confirm button sends LOGOUT. A successful response clears
 * the local login, updates the label and replaces this screen with TransitionActivity.
 */
package com.vallazo.weclub.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;

public class SettingActivity extends DataLoadActivity implements View.OnClickListener {

    private Button btnLogout;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        btnLogout = (Button) findViewById(R.id.setting_btn_logout);
    }

    private void setListener() {
        int ids[] = {R.id.setting_btn_back, R.id.setting_btn_logout, R.id.setting_ll_feedback,
                R.id.setting_ll_protocol, R.id.setting_ll_about, R.id.setting_ll_modify_pwd};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_btn_back:
                onBackPressed();
                break;
            case R.id.setting_btn_logout:
                // The same button opens LoginActivity when no one is logged in. updateBtnLogout
                // keeps its label in step with this choice.
                if (F.isLogin()) {
                    showLogoutDialog();
                } else {
                    switchActivity(LoginActivity.class, null);
                }
                break;
            case R.id.setting_ll_feedback:
                // When logged out, feedback and password change both route to LoginActivity.
                switchActivity(F.isLogin() ? FeedbackActivity.class : LoginActivity.class, null);
                break;
            case R.id.setting_ll_protocol:
                switchActivity(ProtocolActivity.class, null);
                break;
            case R.id.setting_ll_about:
                switchActivity(AboutActivity.class, null);
                break;
            case R.id.setting_ll_modify_pwd:
                switchActivity(F.isLogin() ? ModifyPwdActivity.class : LoginActivity.class, null);
                break;
        }
    }

    private void showLogoutDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setText(R.string.sure_to_logout);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.addContentView(tv);
        // The cancel handler is empty; only the confirm button sends the LOGOUT request.
        dialog.setOnNewClickListener(new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                loadData(API.LOGOUT, true);
            }
        });
        dialog.show();
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            // LOGOUT sends no extra parameters.
            case LOGOUT:

                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case LOGOUT:
                    Result resultLogout = fromJson(response, Result.class);
                    showToast(resultLogout.getFriendlyMessage());
                    // Local login state is cleared only after the server confirms. On a failed
                    // result or a null response the user stays logged in.
                    if (resultLogout.isSuccess()) {
                        F.logout();
                        // The label is refreshed before this screen moves on to TransitionActivity
                        // and finishes.
                        updateBtnLogout();
                        switchActivityAndFinish(TransitionActivity.class, null);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume picks up a login made in LoginActivity, so the button then offers
        // logout.
        updateBtnLogout();
    }

    private void updateBtnLogout() {
        btnLogout.setText(F.isLogin() ? R.string.click_to_logout : R.string.click_to_login);
    }
}
