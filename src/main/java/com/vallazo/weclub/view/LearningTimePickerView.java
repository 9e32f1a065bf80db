/*
 * Shows a dialog with two non-cyclic wheels, "from" and "to", over the same 13 hourly times from
 * 6:00 to 18:00. OK passes the two selected strings to the listener, and both buttons close the
 * dialog. The times are fixed in the class, so the caller supplies only the listener.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vallazo.common.view.pickerview.adapter.ArrayWheelAdapter;
import com.vallazo.common.view.pickerview.lib.WheelView;
import com.vallazo.common.view.pickerview.view.BasePickerView;
import com.vallazo.weclub.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 学习时段选择框
 */
public class LearningTimePickerView extends BasePickerView implements View.OnClickListener {

    private OnLearningTimePickListener listener;
    private WheelView fromWheelView;
    private WheelView toWheelView;

    /**
     * Backing list for both wheels, filled from learningTimeArray in the constructor.
     */
    ArrayList<String> list = new ArrayList<>();
    private String[] learningTimeArray = new String[]{
            "6:00", "7:00", "8:00", "9:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00"
    };

    public LearningTimePickerView(Context context, OnLearningTimePickListener listener) {
        super(context);
        this.listener = listener;
        // The list is filled before the adapters are created, so each wheel gets all 13 entries.
        Collections.addAll(list, learningTimeArray);
        LayoutInflater.from(context).inflate(R.layout.training_time_picker_view, contentContainer);
        fromWheelView = (WheelView) findViewById(R.id.training_time_from_picker);
        fromWheelView.setCyclic(false);
        fromWheelView.setTextSize(25);
        fromWheelView.setCurrentItem(0);
        fromWheelView.setAdapter(new ArrayWheelAdapter<>(list));
        toWheelView = (WheelView) findViewById(R.id.training_time_to_picker);
        toWheelView.setCyclic(false);
        toWheelView.setTextSize(25);
        toWheelView.setCurrentItem(0);
        toWheelView.setAdapter(new ArrayWheelAdapter<>(list));
        setCancelable(true);
        int[] resIds = new int[]{
                R.id.training_time_picker_btn_cancel,
                R.id.training_time_picker_btn_ok
        };
        for (int id : resIds)
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.training_time_picker_btn_ok:
                if (listener != null) {
                    // Each wheel's current index selects from the shared list, e.g. from index 2
                    // and to index 5 give "8:00" and "11:00". The two values are passed on without
                    // comparing them.
                    listener.onLearningTimePick(list.get(fromWheelView.getCurrentItem()),
                            list.get(toWheelView.getCurrentItem()));
                }
                break;
        }
        // Runs for both cancel and OK.
        dismiss();
    }

    public interface OnLearningTimePickListener {
        void onLearningTimePick(String from, String to);
    }
}
