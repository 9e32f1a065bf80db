package com.vallazo.weclub.activity;

import android.view.View;
import android.widget.TextView;

import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.InteractionMsgAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.InteractionMsg;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetInteractionMsg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Paged list of interaction messages, with an action sheet that clears them all on the server.
 */
public class MyInteractionActivity extends DataLoadActivity implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener, OnItemClickListener
{
    private WaterDropListView mMsgListView;
    private TextView btnClear;
    private InteractionMsgAdapter mMsgAdapter;
    private List<InteractionMsg> mMsgList;
    private String takenId = "";
    private CircleProgressBar mCircleProgressBar;
    private AlertView mAlertView;
    private View emptyView;

    @Override
    protected int getLayoutResID()
    {
        return R.layout.activity_my_interaction;
    }

    @Override
    protected void init()
    {
        initView();
        setListener();
        // The first page is loaded once here, not on every resume. Pull-to-refresh and load-more
        // stay off until a response turns them on.
        loadData(API.GET_INTERACTION_MSGS, false);
    }

    private void initView()
    {
        btnClear = (TextView)findViewById(R.id.my_interaction_btn_clear);
        // The sheet has a single item at index 0. This activity receives the item clicks.
        mAlertView = new AlertView(null, null, "取消", new String[]{"清空所有消息"}, null, this, AlertView.Style.ActionSheet, this);
        mMsgList = new ArrayList<>();
        mMsgListView = (WaterDropListView)findViewById(R.id.my_interaction_listview);
        mMsgAdapter = new InteractionMsgAdapter(this, mMsgList);
        mMsgListView.setAdapter(mMsgAdapter);
        mMsgListView.setPullRefreshEnable(false);
        mMsgListView.setPullLoadEnable(false);
        mCircleProgressBar = (CircleProgressBar)findViewById(R.id.my_interaction_progressbar);
        emptyView = findViewById(R.id.my_interaction_empty);
    }

    private void setListener()
    {
        int[] resIds = new int[]{R.id.my_interaction_btn_back, R.id.my_interaction_btn_clear};
        for (int id : resIds)
        {
            findViewById(id).setOnClickListener(this);
        }
        mMsgListView.setWaterDropListViewListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.my_interaction_btn_back:
                onBackPressed();
                break;

            case R.id.my_interaction_btn_clear:
                mAlertView.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(Object o, int position)
    {
        // -1 is the cancel button
        if (position != -1)
        {
            switch (position)
            {
                case 0:
                    loadData(API.CLEAR_INTERACTION_MSG, true);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh()
    {
        takenId = "";
        loadData(API.GET_INTERACTION_MSGS, false);
    }

    @Override
    public void onLoadMore()
    {
        loadData(API.GET_INTERACTION_MSGS, false);
    }

    @Override
    protected void initParams(MParam param)
    {
        switch (param.getApi())
        {
            case GET_INTERACTION_MSGS:
                param.addParam("takenId", takenId);
                param.addParam("takeCount", TAKE_COUNT);
                break;

            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response)
    {
        // Runs for every response, including the clear request.
        if (takenId.equals(""))
        {
            mMsgListView.stopRefresh();
        }
        else
        {
            mMsgListView.stopLoadMore();
        }
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        if (response != null)
        {
            switch (api)
            {
                case GET_INTERACTION_MSGS:
                    ResultGetInteractionMsg resultGetInteractionMsg = fromJson(response, ResultGetInteractionMsg.class);
                    if (resultGetInteractionMsg.isSuccess())
                    {
                        // A first page replaces the list; later pages append to it.
                        if (takenId.equals(""))
                        {
                            mMsgList.clear();
                        }
                        List<InteractionMsg> newList = resultGetInteractionMsg.getData().getMsgs();
                        // The page size as sent, before messages are dropped below.
                        int pageSize = newList.size();
                        if (newList.size() > 0)
                        {
                            // drop messages whose topic no longer exists
                            Iterator<InteractionMsg> msgIterator = newList.iterator();
                            while (msgIterator.hasNext())
                            {
                                InteractionMsg msg = msgIterator.next();
                                if (msg.getTopic() == null){
                                    msgIterator.remove();
                                }
                            }

                            if(newList.size() > 0)
                            {
                                mMsgList.addAll(newList);
                            }
                        }
                        else if (!takenId.equals(""))
                        {
                            showToast(R.string.no_more_data);
                        }
                        // The clear button is shown only while there are messages.
                        btnClear.setVisibility(mMsgList.size() > 0 ? View.VISIBLE : View.GONE);
                        mMsgListView.setPullRefreshEnable(mMsgList.size() > 0);
                        // A full page of 10 (takeCount) may have more after it, however many
                        // of its messages were dropped.
                        mMsgListView.setPullLoadEnable(pageSize == TAKE_COUNT);
                        mMsgAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(mMsgList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        // Stored last, so the checks above still see the cursor the request was
                        // sent with.
                        takenId = resultGetInteractionMsg.getData().getTakenId();
                    }
                    break;

                case CLEAR_INTERACTION_MSG:
                    Result result = fromJson(response, Result.class);
                    // The server message is shown whether the clear succeeded or failed.
                    showToast(result.getFriendlyMessage());
                    if (result.isSuccess())
                    {
                        mMsgAdapter.clear();
                        // The empty view follows the size of mMsgList.
                        emptyView.setVisibility(mMsgList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        btnClear.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
