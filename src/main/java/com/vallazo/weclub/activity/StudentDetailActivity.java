/*
 * Shows one student passed in the intent extras under the key student: avatar, name and contact
 * phone. It also lets the user remove that student. The delete row opens a confirmation dialog,
 * and its confirm button sends CAR_APPT_COACH_REMOVE_STUDENT with the student's user id. A
 * successful response posts a StudentRefreshEvent so that registered subscribers such as
 * ReqStudentListActivity reload, then closes the screen.
 */
package com.vallazo.weclub.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Student;
import com.vallazo.weclub.model.StudentRefreshEvent;
import com.vallazo.weclub.result.Result;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

public class StudentDetailActivity extends DataLoadActivity
        implements View.OnClickListener {

    private TextView tvName;
    private TextView tvPhone;
    private CustomShapeImageView imgAvatar;
    /**
     * Read from the extras under the key student. It is null when none were passed, in which case
     * the text and avatar views are not filled in.
     */
    private Student student;
    private DisplayImageOptions photoOptions;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_student_detail;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            student = data.getParcelable("student");
        }
    }

    private void initView() {
        // The default avatar is used while loading, for an empty URI and when loading fails.
        // Images are cached in memory and on disk and decoded as RGB_565, which takes two bytes
        // per pixel instead of four for ARGB_8888.
        photoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_avatar_default)
                .showImageForEmptyUri(R.mipmap.ic_avatar_default)
                .showImageOnFail(R.mipmap.ic_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imgAvatar = (CustomShapeImageView) findViewById(R.id.student_detail_img_avatar);
        tvName = (TextView) findViewById(R.id.student_detail_tv_name);
        tvPhone = (TextView) findViewById(R.id.student_detail_tv_phone);
        // Without a student, the views keep whatever the layout gives them.
        if (student != null) {
            ImageLoaderUtil.display(student.getAvatar(), imgAvatar, photoOptions);
            tvName.setText(student.getName());
            tvPhone.setText(student.getContactPhone());
        }
    }

    private void setListener() {
        int ids[] = {R.id.student_detail_btn_back, R.id.student_detail_rl_delete};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.student_detail_btn_back:
                onBackPressed();
                break;
            case R.id.student_detail_rl_delete:
                showRemoveStudentConfirmDialog();
                break;
        }
    }

    private void showRemoveStudentConfirmDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setText("确认删除该学员？");
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.addContentView(tv);
        // The cancel handler is empty; only the confirm button sends the removal request.
        dialog.setOnNewClickListener(new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                loadData(API.CAR_APPT_COACH_REMOVE_STUDENT, true);
            }
        });
        dialog.show();
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case CAR_APPT_COACH_REMOVE_STUDENT:
                // This needs student to be non-null, since its user id is read while building the
                // request.
                param.addParam("studentUserId", student.getUserId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // After a null response or a failed result the screen stays open. A failed result still
        // shows the server message.
        if (response != null) {
            switch (api) {
                case CAR_APPT_COACH_REMOVE_STUDENT:
                    Result result = fromJson(response, Result.class);
                    showToast(result.getFriendlyMessage());
                    if (result.isSuccess()) {
                        // The event is posted before finishing, so a subscribed list such as
                        // ReqStudentListActivity reloads from its first page without the removed
                        // student.
                        EventBus.getDefault().post(new StudentRefreshEvent());
                        finish();
                    }
                    break;
            }
        }
    }
}
