/*
 * Lists the WzRecord items received in the wz_records extra with selectable rows and keeps a
 * select-all indicator in step with the adapter. On confirm it sums the points and money of the
 * selected records and opens WzQueryHandleActivity with those totals. The isAllSelected flag is
 * flipped locally by the select-all row and overwritten by the adapter's onItemSelect callback
 * when single rows change.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.view.View;

import com.vallazo.common.view.NoScrollListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.WzQueryResultAdapter;
import com.vallazo.weclub.model.WzRecord;
import com.vallazo.weclub.view.IconFontTextView;

import java.util.List;

public class WzQueryResultActivity extends DataLoadActivity implements
        View.OnClickListener, WzQueryResultAdapter.OnItemSelectListener {

    private List<WzRecord> wzRecords;
    private int wzFen;
    private int wzMoney;

    private NoScrollListView noScrollListView;
    private WzQueryResultAdapter wzQueryResultAdapter;

    private IconFontTextView iftSelectAll;

    /**
     * Mirrors the adapter's all-selected state; it drives the glyph and colour of the select-all
     * icon.
     */
    private boolean isAllSelected;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_wz_query_result;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            wzRecords = extras.getParcelableArrayList("wz_records");
        }
    }

    private void initView() {
        iftSelectAll = (IconFontTextView) findViewById(R.id.wz_query_result_ift_select_all);
        noScrollListView = (NoScrollListView) findViewById(R.id.wz_query_result_listview);
        wzQueryResultAdapter = new WzQueryResultAdapter(this, wzRecords);
        noScrollListView.setAdapter(wzQueryResultAdapter);
        noScrollListView.setFocusable(false);
    }

    private void setListener() {
        int[] resIds = new int[] {
                R.id.wz_query_result_btn_back,
                R.id.wz_query_result_ll_select_all,
                R.id.wz_query_result_btn_confirm,
                R.id.wz_query_result_btn_cancel
        };
        for (int resId : resIds)
            findViewById(resId).setOnClickListener(this);
        wzQueryResultAdapter.setOnItemSelectListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wz_query_result_btn_back:
            case R.id.wz_query_result_btn_cancel:
                onBackPressed();
                break;
            case R.id.wz_query_result_ll_select_all:
                // Toggles from the last known state, pushes the new state to every row through the
                // adapter, then redraws the indicator.
                isAllSelected = !isAllSelected;
                wzQueryResultAdapter.selectAll(isAllSelected);
                refreshIftSelectAll();
                break;
            case R.id.wz_query_result_btn_confirm:
                // Confirm is refused with a prompt when no record is ticked, so this button never
                // opens the handle screen with nothing selected.
                if (wzQueryResultAdapter.isAllNotSelected()) {
                    showToast("请选择需要处理的违章记录");
                } else {
                    getSelectedWzRecord();
                    Bundle extras = new Bundle();
                    extras.putInt("wz_fen", wzFen);
                    extras.putInt("wz_money", wzMoney);
                    switchActivity(WzQueryHandleActivity.class, extras);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelect(boolean isAllSelected) {
        this.isAllSelected = isAllSelected;
        refreshIftSelectAll();
    }

    private void refreshIftSelectAll() {
        iftSelectAll.setText(isAllSelected ? "\ue6ac" : "\ue6ad");
        iftSelectAll.setTextColor(getResources().getColor(isAllSelected ? R.color.tree_poppy : R.color.cadet_blue));
    }

    /**
     * Recomputes wzFen and wzMoney from zero on every confirm, relying on the adapter's selected
     * array being indexed like wzRecords. For example, flags true, false, true over records with
     * 3, 6, 2 points and 200, 100, 50 money give 5 points and 250 money.
     */
    private void getSelectedWzRecord() {
        boolean[] selected = wzQueryResultAdapter.getSelected();
        wzFen = 0;
        wzMoney = 0;
        for (int i = 0; i < selected.length; i ++) {
            if (!selected[i])
                continue;
            WzRecord wzRecord = wzRecords.get(i);
            wzFen += wzRecord.getFineFen();
            wzMoney += wzRecord.getFineMoney();
        }
    }

}
