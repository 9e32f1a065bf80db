/*
 * Lists system messages page by page and lets the user clear them all. takenId is a paging cursor
 * shared by the list request and its reply. An empty cursor asks for the first page and makes the
 * reply replace the list, while a cursor returned by the server asks for the next page, whose
 * items are appended. Load-more is turned on only after a full page of TAKE_COUNT items arrives.
 * The clear button opens an action sheet whose single item sends the clear request, and a
 * successful reply empties the adapter and shows the empty view.
 */
package com.vallazo.weclub.activity;

import android.view.View;
import android.widget.TextView;

import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.SysMsgAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.SysMsg;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetSysMsgList;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends DataLoadActivity implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener,OnItemClickListener{

    private List<SysMsg> sysMsgList;
    private WaterDropListView sysMsgListView;
    private SysMsgAdapter sysMsgAdapter;
    private CircleProgressBar mCircleProgressBar;
    private TextView btnClear;
    private View emptyView;
    /**
     * Action sheet with a cancel entry and one item, "clear all messages". This activity receives
     * its item clicks.
     */
    private AlertView mAlertView;

    /**
     * "" means start from the first page. Otherwise it holds the value the server returned with
     * the last page.
     */
    private String takenId = "";

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_system_msg;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        //加载数据
        loadData(API.SYS_MSG_LIST,false);
    }

    private void initView() {
        btnClear = (TextView) findViewById(R.id.system_msg_btn_clear);

        mAlertView = new AlertView(null,null,"取消",new String[]{
                "清空所有消息"
        },null,this,AlertView.Style.ActionSheet,this);

        // The adapter is built on this same list, so the reply handler edits sysMsgList and then
        // calls notifyDataSetChanged.
        sysMsgList = new ArrayList<>();
        sysMsgListView = (WaterDropListView) findViewById(R.id.system_msg_listview);
        // Both pull gestures start off. Load-more is turned on later by a list reply.
        sysMsgListView.setPullRefreshEnable(false);
        sysMsgListView.setPullLoadEnable(false);
        sysMsgAdapter = new SysMsgAdapter(this,sysMsgList);
        sysMsgListView.setAdapter(sysMsgAdapter);

        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.system_msg_progressbar);
        emptyView = findViewById(R.id.system_msg_empty);
    }

    private void setListener() {
        int[] idArray = new int[]{
                R.id.system_msg_btn_back,
                R.id.system_msg_btn_clear,
        };
        for (int id:idArray){
            findViewById(id).setOnClickListener(this);
        }
        sysMsgListView.setWaterDropListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.system_msg_btn_back:
                onBackPressed();
                break;
            case R.id.system_msg_btn_clear:
                mAlertView.show();
                break;
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // -1 is the cancel button's position
        if (position != -1){
            switch (position){
                // Index 0 is the only item, the clear-all entry.
                case 0:
                    loadData(API.SYS_MSG_CLEAR,true);
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the next reply replace the list instead of appending to it.
        takenId = "";
        loadData(API.SYS_MSG_LIST,false);
    }

    @Override
    public void onLoadMore() {
        // Keeps the current takenId, so the request continues after the last page loaded.
        loadData(API.SYS_MSG_LIST,false);
    }

    @Override
    protected void initParams(MParam mParam) {
        switch (mParam.getApi()){
            case SYS_MSG_LIST:
                mParam.addParam("takenId",takenId);
                mParam.addParam("takeCount",TAKE_COUNT);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String resultJson) {
        if (resultJson != null){
            // The spinner is hidden on any non-null reply, whether or not it succeeded.
            mCircleProgressBar.setVisibility(View.INVISIBLE);
            switch (api){
                case SYS_MSG_LIST:
                    ResultGetSysMsgList resultGetSysMsgList = fromJson(resultJson,ResultGetSysMsgList.class);
                    if (resultGetSysMsgList.isSuccess()){
                        // Checked before takenId is replaced below, so it still tells whether this
                        // request was for the first page.
                        if (takenId.equals("")){
                            sysMsgList.clear();
                        }
                        ResultGetSysMsgList.Data data = resultGetSysMsgList.getData();
                        List<SysMsg> newList = data.getMsgs();
                        if (newList.size() > 0){
                            sysMsgList.addAll(newList);
                        }
                        // The clear button and the empty view are kept opposite. With any message
                        // the button shows and the empty view hides, and with none it is the
                        // reverse.
                        btnClear.setVisibility(sysMsgList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                        //控制空视图是否显示
                        emptyView.setVisibility(sysMsgList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        takenId = data.getTakenId();
                        // With exactly TAKE_COUNT items returned, load-more stays on. With fewer,
                        // it turns off, so a short last page stops paging.
                        sysMsgListView.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        sysMsgAdapter.notifyDataSetChanged();
                    }
                    break;
                case SYS_MSG_CLEAR:
                    Result result = fromJson(resultJson,Result.class);
                    showToast(result.getFriendlyMessage());
                    if (result.isSuccess()){
                        // Empties the list through the adapter and sets the no-messages state
                        // directly, without reloading the list.
                        sysMsgAdapter.clear();
                        btnClear.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
}
