/*
 * Hosts a topic list inside a header view, backed by a TopicAdapter over a list that the view
 * owns. setTopics either replaces or appends that list, and the support, reply and listener calls
 * are passed straight to the adapter.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.vallazo.common.util.MToast;
import com.vallazo.common.view.NoScrollListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.TopicAdapter;
import com.vallazo.weclub.model.Reply;
import com.vallazo.weclub.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicHeaderView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private NoScrollListView mTopicListView;
    /**
     * Shared with mTopicAdapter, so changing it and then calling notifyDataSetChanged updates the
     * list view.
     */
    private List<Topic> mTopicList;
    private TopicAdapter mTopicAdapter;

    public TopicHeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.topic_header_view, this);

        initView();
        setListener();
    }

    private void initView() {
        mTopicList = new ArrayList<>();
        mTopicAdapter = new TopicAdapter(context, mTopicList);
        mTopicListView = (NoScrollListView) findViewById(R.id.topic_topics_list);
        mTopicListView.setAdapter(mTopicAdapter);
    }

    private void setListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * An empty requiredAddTime marks a first load, in which the list is cleared and refilled.
     * Otherwise the topics are appended, and an empty page shows the no-more-data toast. For
     * example, an empty result with a non-empty requiredAddTime leaves the list unchanged and
     * shows the toast.
     */
    public void setTopics(List<Topic> topics, String requiredAddTime) {
        if (requiredAddTime.equals("")) {
            mTopicList.clear();
        }
        if (topics.size() > 0) {
            mTopicList.addAll(topics);
        } else if (!requiredAddTime.equals("")) {
            MToast.showText(context, R.string.no_more_data);
        }
        mTopicAdapter.notifyDataSetChanged();
    }

    public void succeed2Support(int handledPos, boolean voteUpOperation) {
        mTopicAdapter.succeed2Support(handledPos, voteUpOperation);
    }

    public void succeed2Reply(int handledPos, Reply reply) {
        mTopicAdapter.succeed2Reply(handledPos, reply);
    }

    public void setOnTopicActionListener(TopicAdapter.OnTopicActionListener listener) {
        mTopicAdapter.setOnTopicActionListener(listener);
    }
}
