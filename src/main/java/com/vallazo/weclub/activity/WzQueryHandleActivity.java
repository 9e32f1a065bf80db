/*
 * Shows the totals of penalty points and fine money passed in by WzQueryResultActivity as the
 * extras wz_fen and wz_money, each prefixed with a minus sign, and closes on back or cancel.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallazo.weclub.R;

public class WzQueryHandleActivity extends DataLoadActivity implements View.OnClickListener {

    private int wzFen;
    private int wzMoney;

    private TextView tvFen;
    private TextView tvMoney;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_wz_query_handle;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    /**
     * Both values default to 0 and stay 0 when the intent carries no extras, so the screen then
     * shows "-0".
     */
    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            wzFen = extras.getInt("wz_fen", 0);
            wzMoney = extras.getInt("wz_money", 0);
        }
    }

    private void initView() {
        tvFen = (TextView) findViewById(R.id.wz_query_handle_tv_fen);
        tvMoney = (TextView) findViewById(R.id.wz_query_handle_tv_money);
        // Concatenating with the int turns, for example, 6 points and 200 money into "-6" and
        // "-200".
        tvFen.setText("-" + wzFen);
        tvMoney.setText("-" + wzMoney);
    }

    private void setListener() {
        int[] resIds = new int[] {
                R.id.wz_query_handle_btn_back,
                R.id.wz_query_handle_btn_confirm,
                R.id.wz_query_handle_btn_cancel
        };
        for (int resId : resIds)
            findViewById(resId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wz_query_handle_btn_back:
            case R.id.wz_query_handle_btn_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
