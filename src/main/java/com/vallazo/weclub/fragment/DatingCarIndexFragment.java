/*
 * Entry screen for a user with no car-booking role yet, offering three paths: find a coach by
 * phone number, bind as a student through DfssStudentSettleActivity, or settle as a coach. The
 * phone search sends the number kept in phoneNum and, on success, shows a confirm dialog that
 * opens StudentSettleActivity with the found coach id. The coach path first fetches any existing
 * entering info and routes by its audit status: no info opens the settle form, reviewing and
 * refused states open their own screens, and an approved one posts a SettleEvent so the hosting
 * DatingCarFragment swaps to the coach plan.
 */
package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.CoachSettleActivity;
import com.vallazo.weclub.activity.DfssStudentSettleActivity;
import com.vallazo.weclub.activity.EnteringInfoRefusedActivity;
import com.vallazo.weclub.activity.EnteringInfoReviewingActivity;
import com.vallazo.weclub.activity.StudentSettleActivity;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.BindScenario;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.model.CoachEnteringInfo;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.SettleEvent;
import com.vallazo.weclub.result.ResultGetCoachEnteringInfo;
import com.vallazo.weclub.result.ResultSearchCoach;

import de.greenrobot.event.EventBus;

public class DatingCarIndexFragment extends DataLoadFragment implements View.OnClickListener {
    private EditText etPhoneNum;

    /**
     * Copied from the field when search is tapped, so the request sends the number as it was then,
     * not later edits.
     */
    private String phoneNum;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_dating_car_index;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        etPhoneNum = (EditText) findViewById(R.id.dating_car_et_phone_num);
    }

    private void setListener() {
        // All three views share this fragment as listener and are told apart in onClick by id.
        int[] viewIds = new int[]{
                R.id.dating_car_btn_search,
                R.id.dating_car_rl_via_student_num,
                R.id.dating_car_rl_settled_now
        };
        for (int id : viewIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dating_car_btn_search:
                checkBeforeSearch();
                break;

            case R.id.dating_car_rl_via_student_num:
                Bundle extras = new Bundle();
                extras.putBoolean("settle_from_appt", true);
                extras.putInt("bind_scenario", BindScenario.CAR_APPT.getType());
                switchActivity(DfssStudentSettleActivity.class, extras);
                break;

            case R.id.dating_car_rl_settled_now:
                // initParams adds nothing for this api, so the request goes without extra
                // parameters.
                loadData(API.COACH_ENTERING_INFO_GET, true);
                break;
        }
    }

    /**
     * 查询前的验证
     */
    private void checkBeforeSearch() {
        phoneNum = etPhoneNum.getText().toString();

        // TextUtils.isEmpty is true only for null or a zero-length string, so input of only spaces
        // passes and is sent as the phone.
        if (TextUtils.isEmpty(phoneNum)) {
            showToast("请输入教练手机号");
        } else {
            loadData(API.CAR_APPT_STUDENT_SEARCH_COACH, true);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case CAR_APPT_STUDENT_SEARCH_COACH:
                // Uses the number saved by checkBeforeSearch, which sets it just before calling
                // loadData for this api.
                param.addParam("phone", phoneNum);
                break;

            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if (result != null) {
            switch (api) {
                case COACH_ENTERING_INFO_GET:
                    ResultGetCoachEnteringInfo resultGetCoachEnteringInfo = fromJson(result, ResultGetCoachEnteringInfo.class);
                    // On failure only the result's friendly message is shown; no screen opens.
                    if (!resultGetCoachEnteringInfo.isSuccess()) {
                        showToast(resultGetCoachEnteringInfo.getFriendlyMessage());
                        break;
                    }
                    CoachEnteringInfo coachEnteringInfo = resultGetCoachEnteringInfo.getData();
                    // Null data means no entering info exists yet, so the coach settle form opens
                    // with no extras.
                    if (coachEnteringInfo == null) {
                        switchActivity(CoachSettleActivity.class, null);
                    } else {
                        // Any status other than 1, 2 or 3 does nothing.
                        switch (coachEnteringInfo.getAuditStatus()) {
                            case 1://审核中
                                switchActivity(EnteringInfoReviewingActivity.class, null);
                                break;

                            case 2://审核失败
                                Bundle extras = new Bundle();
                                // The refused screen receives the whole info object under this
                                // key.
                                extras.putParcelable("coach_entering_info", coachEnteringInfo);
                                switchActivity(EnteringInfoRefusedActivity.class, extras);
                                break;

                            case 3://审核通过
                                //切换到约车计划界面
                                EventBus.getDefault().post(new SettleEvent(SettleEvent.SettleRole.COACH));
                                break;
                        }
                    }
                    break;

                case CAR_APPT_STUDENT_SEARCH_COACH:
                    ResultSearchCoach resultSearchCoach = fromJson(result, ResultSearchCoach.class);
                    if (!resultSearchCoach.isSuccess()) {
                        showToast(resultSearchCoach.getFriendlyMessage());
                        break;
                    }
                    ResultSearchCoach.Data data = resultSearchCoach.getData();
                    // The dialog shows name and school; the coach id is only carried to the
                    // confirm action.
                    showCoachConfirmDialog(data.getCoachName(), data.getSchoolName(), data.getCoachId());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 找教练确认对话框
     *
     * @param coachName
     * @param schoolName
     * @param coachId
     */
    private void showCoachConfirmDialog(String coachName, String schoolName,final String coachId) {
        // coachId is final so the anonymous listener below can capture it; the left button's
        // handler is empty, so cancel starts nothing.
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitle("恭喜您");
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);

        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setText("搜索结果：" + coachName + "，" + schoolName + "\n" +
                "点击确认，进入信息验证");
        // Full width with centered gravity keeps the message centered across the dialog body.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        dialog.addContentView(textView);

        dialog.setOnNewClickListener(new OnNewClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                //保存教练id
                Bundle extra = new Bundle();
                // StudentSettleActivity receives the chosen coach under the key coach_id.
                extra.putString("coach_id", coachId);
                switchActivity(StudentSettleActivity.class, extra);
            }
        });

        dialog.show();
    }
}
