/*
 * Lets the user pick a training span as a start and an end entry from two non-cyclic wheels over
 * the same seven day labels, then hands both labels to a listener. Both wheels start at the first
 * label. OK reports the two current selections and Cancel reports nothing, but either button
 * dismisses the picker.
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

public class TrainingTimePickerView extends BasePickerView implements View.OnClickListener {

    private WheelView fromWheelView, toWheelView;
    private String[] trainingTimeArray = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Filled once from trainingTimeArray in the constructor and shared by both wheel adapters, so
     * a wheel index is also an index into this list.
     */
    ArrayList<String> list = new ArrayList<>();
    private OnTrainingTimePickListener listener;

    public TrainingTimePickerView(Context context, OnTrainingTimePickListener listener) {
        super(context);
        this.listener = listener;
        Collections.addAll(list, trainingTimeArray);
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

        int[] resIds = {R.id.training_time_picker_btn_cancel, R.id.training_time_picker_btn_ok};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.training_time_picker_btn_cancel:
                break;
            case R.id.training_time_picker_btn_ok:
                if (listener != null) {
                    // Both labels are looked up by wheel index in the shared list, so the listener
                    // receives label text rather than indexes.
                    listener.onTrainingTimePick(list.get(fromWheelView.getCurrentItem()), list.get(toWheelView.getCurrentItem()));
                }
                break;
        }
        dismiss();
    }

    public interface OnTrainingTimePickListener {
        void onTrainingTimePick(String from, String to);
    }
}
