/*
 * Date picker built on BasePickerView with year, month and day wheels, hiding wheels according to
 * Type. Year item i means startYear + i, month item i means Calendar month i, and day item i means
 * day i + 1. setRange and setTime move the wheels. OK builds a Date from the wheel positions and
 * passes it to the listener, and both buttons dismiss the picker.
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
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器：年、月、日三个滚轮，按类型只显示年月日、年月或年
 */
public class MyTimePickerView extends BasePickerView implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH, YEAR
    }

    private Type type;
    private WheelView yearWheelView, monthWheelView, dayWheelView;
    /**
     * Offset between year-wheel index and year; every year conversion adds or subtracts it.
     */
    private int startYear;
    private OnTimeSelectListener listener;

    public MyTimePickerView(Context context, Type type) {
        super(context);
        this.type = type;
        LayoutInflater.from(context).inflate(R.layout.my_time_picker_view, contentContainer);

        yearWheelView = (WheelView) findViewById(R.id.my_time_picker_year);
        monthWheelView = (WheelView) findViewById(R.id.my_time_picker_month);
        dayWheelView = (WheelView) findViewById(R.id.my_time_picker_day);
        monthWheelView.setAdapter(new ArrayWheelAdapter<>(labels(1, 12, "月")));
        dayWheelView.setAdapter(new ArrayWheelAdapter<>(labels(1, 31, "日")));
        setRange(1900, 2100);
        // 年月不显示日，年不显示月和日
        dayWheelView.setVisibility(type == Type.YEAR_MONTH_DAY ? View.VISIBLE : View.GONE);
        monthWheelView.setVisibility(type == Type.YEAR ? View.GONE : View.VISIBLE);
        // Needed here because setRange above ran while startYear was still 0, so the year it kept
        // has no meaning; this moves every wheel to today.
        setTime(null);

        int[] resIds = {R.id.my_time_picker_btn_cancel, R.id.my_time_picker_btn_ok};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private ArrayList<String> labels(int from, int to, String unit) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i + unit);
        }
        return list;
    }

    /**
     * 年份滚轮的范围（含两端）
     */
    public void setRange(int startYear, int endYear) {
        // Read before startYear changes so the selected year survives: old start 2000 at item 5 is
        // 2005, which becomes item 15 in a range starting at 1990.
        int year = this.startYear + yearWheelView.getCurrentItem();
        this.startYear = startYear;
        yearWheelView.setAdapter(new ArrayWheelAdapter<>(labels(startYear, endYear, "年")));
        yearWheelView.setCurrentItem(year - startYear);
    }

    /**
     * 滚轮的当前值；null 为今天
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Year 1995 with startYear 1900 gives item 95; Calendar.MONTH is 0-based like the month
        // wheel, while DAY_OF_MONTH needs the -1.
        yearWheelView.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
        monthWheelView.setCurrentItem(calendar.get(Calendar.MONTH));
        dayWheelView.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setCyclic(boolean cyclic) {
        yearWheelView.setCyclic(cyclic);
        monthWheelView.setCyclic(cyclic);
        dayWheelView.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_time_picker_btn_ok && listener != null) {
            Calendar calendar = Calendar.getInstance();
            // clear() resets every field, so unset parts fall back to defaults: YEAR yields 1
            // January of that year at midnight, YEAR_MONTH the first of the month at midnight.
            calendar.clear();
            calendar.set(Calendar.YEAR, startYear + yearWheelView.getCurrentItem());
            if (type != Type.YEAR) {
                calendar.set(Calendar.MONTH, monthWheelView.getCurrentItem());
            }
            // Example: February of a non-leap year with the day wheel on 31 gives day 28, or 29 in
            // a leap year.
            if (type == Type.YEAR_MONTH_DAY) {
                // 日滚轮固定31天，超出当月天数时取当月最后一天
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayWheelView.getCurrentItem() + 1,
                        calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
            listener.onTimeSelect(calendar.getTime());
        }
        // 确定和取消都关闭选择器
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
