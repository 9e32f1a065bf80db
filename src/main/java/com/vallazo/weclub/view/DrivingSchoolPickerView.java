/*
 * Shows a dialog with one non-cyclic wheel of driving schools, with cancel and OK buttons. The
 * caller provides the schools through setDrivingSchools. That must happen before OK is pressed,
 * because onClick indexes that list with the wheel's current position. Both buttons close the
 * dialog, and only OK reports the chosen school to the listener given to the constructor.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vallazo.common.view.pickerview.adapter.ArrayWheelAdapter;
import com.vallazo.common.view.pickerview.lib.WheelView;
import com.vallazo.common.view.pickerview.view.BasePickerView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.DrivingSchool;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾校选择框
 */
public class DrivingSchoolPickerView extends BasePickerView implements View.OnClickListener {

    private OnDrivingSchoolPickListener listener;
    private WheelView drivingSchoolWheelView;
    private List<DrivingSchool> list;

    public DrivingSchoolPickerView(Context context, OnDrivingSchoolPickListener listener) {
        super(context);
        this.listener = listener;
        // The layout is inflated into contentContainer, a container provided by BasePickerView.
        LayoutInflater.from(context).inflate(R.layout.driving_school_picker_view, contentContainer);
        drivingSchoolWheelView = (WheelView) findViewById(R.id.driving_school_picker);
        drivingSchoolWheelView.setCyclic(false);
        setCancelable(true);
        drivingSchoolWheelView.setTextSize(25);
        drivingSchoolWheelView.setCurrentItem(0);
        int[] resIds = new int[]{
                R.id.driving_school_picker_btn_cancel,
                R.id.driving_school_picker_btn_ok
        };
        for (int id : resIds)
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driving_school_picker_btn_ok:
                if (listener != null) {
                    // The wheel's adapter and list are set together from the same list in
                    // setDrivingSchools, so the wheel's current index is also an index into list.
                    listener.onDrivingSchoolPick(list.get(drivingSchoolWheelView.getCurrentItem()));
                }
                break;
        }
        // Runs for both buttons; cancel only closes the dialog.
        dismiss();
    }

    public void setDrivingSchools(ArrayList<DrivingSchool> list) {
        this.list = list;
        // Each call replaces both the list and the wheel adapter, so they stay in step.
        drivingSchoolWheelView.setAdapter(new ArrayWheelAdapter<>(list));
    }

    public interface OnDrivingSchoolPickListener {
        void onDrivingSchoolPick(DrivingSchool drivingSchool);
    }
}
