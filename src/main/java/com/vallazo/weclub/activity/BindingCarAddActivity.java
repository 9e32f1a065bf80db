/*
 * Shows a screen with three square photo boxes in a row, sized to share the display width, and a
 * back button that leaves the screen. init runs initView and then setListener: initView sizes the
 * boxes and looks up their image views, and setListener makes this activity the click handler for
 * back and for the three boxes.
 */
package com.vallazo.weclub.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.vallazo.common.view.SelectableRoundedImageView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;

public class BindingCarAddActivity extends DataLoadActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_binding_car_add;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private SelectableRoundedImageView imgIdPhoto;
    private SelectableRoundedImageView imgLicensePhoto;
    private SelectableRoundedImageView imgDriverLicensePhoto;

    private void initView() {
        int margin = getResources().getDimensionPixelSize(R.dimen.x10);
        // Each box has a margin on both sides, so three boxes take six margins and the rest is
        // split three ways. With a 720 px display and a 10 px margin, each box is (720 - 60) / 3 =
        // 220 px, and 3 × (220 + 20) fills the 720 px.
        int width = (int)((F.mDisplayWidth - 6 * margin) / 3.0);

        // Equal width and height make each box square, and the same params object is set on all
        // three containers.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        layoutParams.setMargins(margin, margin, margin, margin);

        int[] resIds = {R.id.binding_car_add_upload_id_photo_container,
                R.id.binding_car_add_upload_license_photo_container,
                R.id.binding_car_add_upload_drive_license_photo_container};

        for (int id : resIds) {
            findViewById(id).setLayoutParams(layoutParams);
        }

        imgIdPhoto = (SelectableRoundedImageView) findViewById(R.id.binding_car_add_upload_id_photo);
        imgLicensePhoto = (SelectableRoundedImageView) findViewById(R.id.binding_car_add_upload_license_photo);
        imgDriverLicensePhoto = (SelectableRoundedImageView) findViewById(R.id.binding_car_add_upload_drive_license_photo);
    }

    private void setListener() {
        int[] resIds = {R.id.binding_car_add_btn_back, R.id.binding_car_add_upload_id_photo_container,
                R.id.binding_car_add_upload_license_photo_container, R.id.binding_car_add_upload_drive_license_photo_container};

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_car_add_btn_back:
                onBackPressed();
                break;
        }
    }
}
