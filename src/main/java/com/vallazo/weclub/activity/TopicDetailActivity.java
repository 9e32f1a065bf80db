/*
 * Shows one topic with its replies and lets the user vote, reply, share, report or delete it. init
 * reads the topic id from the intent and requests the topic; each server response arrives in
 * disposeResult, which on a loaded topic requests the first page of replies and then pages further
 * ones with the takenId cursor the server returns. User actions only set fields such as ids, vote
 * flags and input text and then call loadData; initParams reads those fields back to build the
 * request, so each field must be set before its call. The screen also holds a full-screen photo
 * browser over the topic's pictures and a reply panel with an emoji keyboard built on first use.
 */
package com.vallazo.weclub.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.EmojiAdapter;
import com.vallazo.weclub.adapter.EmojiPageAdapter;
import com.vallazo.weclub.adapter.TopicDetailReplyAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.dialog.TopicDetailMenuDialog;
import com.vallazo.weclub.model.Emoji;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.model.Reply;
import com.vallazo.weclub.model.ReportReason;
import com.vallazo.weclub.model.Topic;
import com.vallazo.weclub.model.TopicRefreshEvent;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetReplies;
import com.vallazo.weclub.result.ResultGetReportReasons;
import com.vallazo.weclub.result.ResultGetTopic;
import com.vallazo.weclub.result.ResultReply;
import com.vallazo.weclub.util.EmojiJsonTool;
import com.vallazo.weclub.util.EmojiUtil;
import com.vallazo.weclub.view.EmojiViewPager;
import com.vallazo.weclub.view.IconFontTextView;
import com.vallazo.weclub.view.KeyboardListenerView;
import com.vallazo.weclub.view.ReportReasonPickerView;
import com.vallazo.weclub.view.TopicDetailHeaderView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情界面
 */
public class TopicDetailActivity extends ShareBaseActivity implements
        View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener,
        ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener,
        KeyboardListenerView.KeyboardStateChangedListener,
        TopicDetailReplyAdapter.OnTopicDetailReplyActionListener,
        TopicDetailHeaderView.OnTopicDetailActionListener,
        TopicDetailMenuDialog.OnTopicMenuItemClickListener,
        OnItemClickListener,
        ReportReasonPickerView.OnReportReasonPickListener {

    /**
     * Reports soft keyboard show and hide to onKeyboardStateChanged, which keeps the reply panel's
     * toggle buttons in step.
     */
    private KeyboardListenerView keyboardListenerView;
    private View contentView;
    private WaterDropListView mReplyListView;
    private CircleProgressBar mCircleProgressBar;
    private TopicDetailHeaderView headerView;
    private TopicDetailReplyAdapter mReplyAdapter;
    /**
     * Backing list shared with mReplyAdapter: pages from GET_REPLIES are appended and a newly sent
     * reply is put at index 0, each followed by notifyDataSetChanged.
     */
    private List<Reply> mReplyList;

    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * mParent is the photo browser overlay, and its visibility decides what onBackPressed does;
     * mBg is the backdrop faded out when the browser closes.
     */
    private View mBg, mParent;

    /**
     * The reply panel views stay null until initEmojiData binds them on the first showReplyLayout,
     * so code that can run earlier checks them for null.
     */
    private View replyContainer;
    private EditText etInput;
    private IconFontTextView iftShowEmoji;
    private IconFontTextView iftShowSoftInput;
    private View emojiContainer;

    // Emoji
    private EmojiViewPager viewPager;
    /**
     * Parsed emoji with a delete key inserted at the end of every 21-item page; onItemClick
     * indexes into it as page times 21 plus grid position.
     */
    private List<Emoji> emojiList;
    private EmojiPageAdapter adapter;
    private CirclePageIndicator indicator;

    /**
     * Columns per emoji grid; with 3 rows a page holds 21 items, the size also written as 21 in
     * getView, getGridView and onItemClick.
     */
    private static final int LINE_EMOJI_COUNT = 7;

    private Topic topic;
    /**
     * snsTopicId comes from the intent; snsReplyId is the reply being voted on, toSnsReplyId the
     * reply being answered and snsReportReasonId the picked report reason, each read by
     * initParams.
     */
    private long snsTopicId, snsReplyId, toSnsReplyId, snsReportReasonId;
    // 跟帖数据地址的takenId
    private String takenId = "";
    // "写跟帖" || "回复跟贴"
    private String inputContent;
    /**
     * isReplyTopic picks REPLY or TO_REPLY on send; isVoteTopic tells disposeResult whether a vote
     * success updates the header or the reply at handledPos; the two support flags carry the vote
     * direction.
     */
    private boolean isReplyTopic, isVoteTopic, isSupportTopic, isSupportReply;
    private int handledPos;

    /**
     * Action sheet whose single item deletes the topic; choices reach onItemClick(Object, int).
     */
    private AlertView mAlertView;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_topic_detail;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.GET_TOPIC, false);
    }

    private void loadExtraData() {
        Bundle bundle = this.getIntent().getExtras();
        // A missing bundle or key leaves snsTopicId at 0, and GET_TOPIC is still sent with that
        // id.
        if (bundle != null) {
            snsTopicId = bundle.getLong("topic_id");
        }
    }

    private void initView() {
        keyboardListenerView = (KeyboardListenerView) findViewById(R.id.topic_detail_keyboard_listener_view);
        // contentView stays hidden behind the progress bar until the topic arrives.
        contentView = findViewById(R.id.topic_detail_content);
        // set reply list view
        mReplyList = new ArrayList<>();
        mReplyListView = (WaterDropListView) findViewById(R.id.topic_detail_reply_listview);
        headerView = new TopicDetailHeaderView(this);
        // The header shows the topic itself and is added before setAdapter, which older ListView
        // versions require.
        mReplyListView.addHeaderView(headerView);
        mReplyAdapter = new TopicDetailReplyAdapter(this, mReplyList);
        mReplyListView.setAdapter(mReplyAdapter);
        // Both pull gestures start off; load-more is enabled later by GET_REPLIES when a full page
        // arrives.
        mReplyListView.setPullRefreshEnable(false);
        mReplyListView.setPullLoadEnable(false);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.topic_detail_progressbar);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // A 15 dp gap between photos converted to pixels: at density 2.0 that is 30 px.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // 500 ms fades for the photo browser backdrop.
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);

        mAlertView = new AlertView(null, null, "取消", new String[]{"删除该话题"}, null, this, AlertView.Style.ActionSheet, this);
    }

    private void setListener() {
        // Send, cancel and the two emoji toggles belong to the reply panel, whose fields are bound
        // later by initEmojiData; only their click listener is set here.
        int[] resIds = new int[] {
          R.id.topic_detail_btn_back,
          R.id.topic_detail_btn_right_menu,
          R.id.topic_detail_btn_reply,
          R.id.reply_main_layout_ift_show_emoji,
          R.id.reply_main_layout_ift_show_soft_input,
          R.id.reply_main_layout_btn_cancel,
          R.id.reply_main_layout_btn_send,
        };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
        mReplyListView.setWaterDropListViewListener(this);
        // Set on the indicator, which relays the photo pager's page changes, so onPageSelected
        // keeps currentPos on the photo being shown.
        mIndicator.setOnPageChangeListener(this);
        keyboardListenerView.setKeyboardStateChangedListener(this);
        mReplyAdapter.setOnTopicDetailReplyActionListener(this);
        headerView.setOnTopicDetailActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_detail_btn_back:
                onBackPressed();
                break;
            case R.id.topic_detail_btn_right_menu:
                showOptionMenuDialog();
                break;
            case R.id.topic_detail_btn_reply:
                // Marks the next send as a reply to the topic rather than to a reply.
                isReplyTopic = true;
                showReplyLayout();
                break;
            case R.id.reply_main_layout_btn_cancel:
                hideReplyLayout();
                break;
            case R.id.reply_main_layout_btn_send:
                inputContent = etInput.getText().toString();
                // Empty input and more than 8 emoji are refused with a toast before any request is
                // made.
                if (TextUtils.isEmpty(inputContent)) {
                    showToast("请输入回复内容");
                } else if (EmojiUtil.emojiCount(inputContent) > 8) {
                    showToast("表情最多不能超过8个");
                } else {
                    // Replies go to the topic or to the reply whose id is in toSnsReplyId, depending
                    // on the last reply action.
                    loadData(isReplyTopic ? API.REPLY : API.TO_REPLY, true);
                }
                break;
            // The keyboard is toggled, not forced, so this case pairs with the one below: one
            // shows the emoji panel as the keyboard goes, the other hides it as the keyboard comes
            // back.
            case R.id.reply_main_layout_ift_show_emoji:
                iftShowEmoji.setVisibility(View.GONE);
                iftShowSoftInput.setVisibility(View.VISIBLE);
                emojiContainer.setVisibility(View.VISIBLE);
                toggleSoftInput();
                break;
            case R.id.reply_main_layout_ift_show_soft_input:
                iftShowEmoji.setVisibility(View.VISIBLE);
                iftShowSoftInput.setVisibility(View.GONE);
                emojiContainer.setVisibility(View.GONE);
                toggleSoftInput();
                break;
        }
    }

    /**
     * Stretches the menu dialog's window to the full display width before show(); menu choices
     * come back through OnTopicMenuItemClickListener.
     */
    private void showOptionMenuDialog() {
        TopicDetailMenuDialog dialog = new TopicDetailMenuDialog(this);
        dialog.setOnTopicMenuItemClickListener(this);
        WindowManager windowManager = getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        lp.width = d.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        // The reply views stay for an open reply panel; its emoji pages are rebuilt on the next show.
        isInit = false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadData(API.GET_REPLIES, false);
    }

    /**
     * Fills the request for the API loadData is sending; each case reads fields the triggering
     * action set just before, e.g. VOTE_REPLY uses snsReplyId and isSupportReply stored by
     * onVoteReply.
     */
    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case GET_TOPIC:
                param.addParam("snsTopicId", snsTopicId);
                param.addParam("takeReplyCnt", "");
                break;
            case GET_REPLIES:
                param.addParam("snsTopicId", snsTopicId);
                // Empty for the first page, afterwards the cursor returned with the previous page.
                param.addParam("takenId", takenId);
                param.addParam("takeCount", TAKE_COUNT);
                break;
            case VOTE_TOPIC:
                param.addParam("snsTopicId", snsTopicId);
                param.addParam("isSupport", isSupportTopic);
                break;
            case REPLY:
                param.addParam("snsTopicId", snsTopicId);
                param.addParam("content", inputContent);
                // Both reply kinds carry the same location fields from F.
                param.addParam("longitude", F.longitude);
                param.addParam("latitude", F.latitude);
                param.addParam("lbsProvince", F.lbsProvince);
                param.addParam("lbsCity", F.lbsCity);
                param.addParam("location", F.location);
                break;
            case VOTE_REPLY:
                param.addParam("snsReplyId", snsReplyId);
                param.addParam("isSupport", isSupportReply);
                break;
            case TO_REPLY:
                // The reply's own field, so a vote on another reply meanwhile leaves it.
                param.addParam("tosnsReplyId", toSnsReplyId);
                param.addParam("content", inputContent);
                param.addParam("longitude", F.longitude);
                param.addParam("latitude", F.latitude);
                param.addParam("lbsProvince", F.lbsProvince);
                param.addParam("lbsCity", F.lbsCity);
                param.addParam("location", F.location);
                break;
            case REMOVE_TOPIC:
                param.addParam("snsTopicId", snsTopicId);
                break;
            case REPORT_TOPIC:
                param.addParam("snsTopicId", snsTopicId);
                param.addParam("snsReportReasonId", snsReportReasonId);
                break;
        }
    }

    /**
     * Handles each server response by its API; a null response does nothing past the load-more
     * reset.
     */
    @Override
    protected void disposeResult(API api, String response) {
        // Once the first reply page has set takenId, every response stops the list's load-more
        // footer, whichever API it answers.
        if (!takenId.equals("")) {
            mReplyListView.stopLoadMore();
        }
        if (response != null) {
            switch (api) {
                case GET_TOPIC:
                    ResultGetTopic resultGetTopic = fromJson(response, ResultGetTopic.class);
                    if (resultGetTopic.isSuccess()) {
                        topic = resultGetTopic.getData();
                        headerView.setContent(topic);
                        mReplyAdapter.setTopicUserId(topic.getUser().getUserId());
                        mCircleProgressBar.setVisibility(View.INVISIBLE);
                        contentView.setVisibility(View.VISIBLE);
                        // Replies are requested only after the topic loads, so the first page goes
                        // out with takenId still empty.
                        loadData(API.GET_REPLIES, false);
                    } else {
                        showToast(resultGetTopic.getFriendlyMessage());
                    }
                    break;
                case GET_REPLIES:
                    ResultGetReplies resultGetReplies = fromJson(response, ResultGetReplies.class);
                    // A failed reply page is dropped without a message.
                    if (resultGetReplies.isSuccess()) {
                        List<Reply> newList = resultGetReplies.getData().getReplies();
                        if (newList.size() > 0) {
                            mReplyList.addAll(newList);
                        } else if (!takenId.equals("")){
                            showToast(R.string.no_more_data);
                        }
                        // Load-more stays on only when the page came back full: a page shorter
                        // than TAKE_COUNT means nothing follows it.
                        mReplyListView.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        mReplyAdapter.notifyDataSetChanged();
                        // Kept as the cursor for the next GET_REPLIES.
                        takenId = resultGetReplies.getData().getTakenId();
                    }
                    break;
                case VOTE_TOPIC:
                case VOTE_REPLY:
                    // Both vote kinds share one result type; isVoteTopic, set by the last vote
                    // action, chooses whether the header or the reply at handledPos shows the new
                    // vote.
                    Result resultVoteTopic = fromJson(response, Result.class);
                    if (resultVoteTopic.isSuccess()) {
                        if (isVoteTopic) {
                            headerView.succeed2Support(isSupportTopic);
                        } else {
                            mReplyAdapter.succeed2Support(handledPos, isSupportReply);
                        }
                        // A TopicRefreshEvent goes out after each successful vote, reply and
                        // removal so EventBus subscribers learn of the change.
                        EventBus.getDefault().post(new TopicRefreshEvent());
                    }
                    break;
                case REPLY:
                case TO_REPLY:
                    ResultReply resultReply = fromJson(response, ResultReply.class);
                    // The server's message is shown whether or not the reply succeeded.
                    showToast(resultReply.getFriendlyMessage());
                    if (resultReply.isSuccess()) {
                        hideReplyLayout();
                        // The new reply goes to the top of the list rather than the end.
                        mReplyList.add(0, resultReply.getData());
                        mReplyAdapter.notifyDataSetChanged();
                        headerView.succeed2Reply();
                        EventBus.getDefault().post(new TopicRefreshEvent());
                    }
                    break;
                case REMOVE_TOPIC:
                    Result resultRemoveTopic = fromJson(response, Result.class);
                    showToast(resultRemoveTopic.getFriendlyMessage());
                    if (resultRemoveTopic.isSuccess()) {
                        EventBus.getDefault().post(new TopicRefreshEvent());
                        // After a successful removal the screen closes.
                        finish();
                    }
                    break;
                case GET_REPORT_REASONS:
                    ResultGetReportReasons resultGetReportReasons = fromJson(response, ResultGetReportReasons.class);
                    if (resultGetReportReasons.isSuccess()) {
                        // The picker calls back onReportReasonPick, which sends REPORT_TOPIC.
                        ReportReasonPickerView reportReasonPickerView = new ReportReasonPickerView(this, this);
                        reportReasonPickerView.setReportReasons(resultGetReportReasons.getData());
                        reportReasonPickerView.show();
                    } else {
                        showToast(resultGetReportReasons.getFriendlyMessage());
                    }
                    break;
                case REPORT_TOPIC:
                    Result resultReportTopic = fromJson(response, Result.class);
                    showToast(resultReportTopic.getFriendlyMessage());
                    if (!resultReportTopic.isSuccess()) {
                    }
                    break;
            }
        }
    }

    // Image Browse
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    /**
     * Thumbnail geometry given to browsePhotos; every photo closes by animating back to it,
     * whichever page is shown.
     */
    private Info infoTo;
    /**
     * Index of the photo on screen, set when browsing starts and on each page change.
     */
    private int currentPos;

    /**
     * Back closes the innermost layer first: the photo browser, then an open reply panel, and only
     * then the activity.
     */
    @Override
    public void onBackPressed() {
        if (mParent.isShown()) {
            mBg.startAnimation(out);
            // The photo on screen shrinks back to infoTo, and the overlay hides when that
            // animation ends.
            viewContainer.get(currentPos).animaTo(infoTo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);
                }
            });
        } else if (replyContainer != null && replyContainer.isShown()) {
            replyContainer.setVisibility(View.GONE);
            // Closing by back also discards the typed text.
            etInput.setText("");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the photo browser at index, with info as the geometry the photo animates from and back
     * to; PhotoViews from an earlier call are dropped first.
     */
    public void browsePhotos(final List<Photo> photos, int index, final Info info) {
        infoTo = info;
        currentPos = index;

        viewContainer.clear();
        for (Photo photo : photos) {
            // One PhotoView per photo; a tap on any of them closes the browser with the same fade
            // and animation as back.
            final PhotoView view = new PhotoView(this);
            view.enable();
            ImageLoaderUtil.display(photo.getUrl(), view);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBg.startAnimation(out);
                    view.animaTo(infoTo, new Runnable() {
                        @Override
                        public void run() {
                            mParent.setVisibility(View.GONE);
                        }
                    });
                }
            });
            viewContainer.add(view);
        }
        // Only the starting photo animates in from the thumbnail.
        viewContainer.get(index).animaFrom(infoTo);
        // The adapter hands out the prebuilt PhotoViews by position, so a page destroyed and
        // recreated reuses the same view.
        mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPhotoPager.setCurrentItem(index);
        // The indicator is bound after the pager has its adapter and current item.
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // Emoji & Reply
    private int next = 0;
    /**
     * Emoji grid pages in order, one GridView per slice of up to 21 items, handed to
     * EmojiPageAdapter.
     */
    private List<View> gridViews = new ArrayList<View>();
    /**
     * Item count on the last page; onItemClick treats its final item as the delete key.
     */
    private int lastPageCount;

    /**
     * Builds the emoji pages on first use or after isInit was cleared, then opens the panel with
     * the emoji keyboard showing and the button to switch to text input.
     */
    private void showReplyLayout() {
        if (!isInit) {
            initEmojiData();
        }
        replyContainer.setVisibility(View.VISIBLE);
        iftShowEmoji.setVisibility(View.GONE);
        iftShowSoftInput.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The keyboard is toggled only when the emoji panel is hidden, because then the keyboard is
     * the one open.
     */
    private void hideReplyLayout() {
        replyContainer.setVisibility(View.GONE);
        etInput.setText("");
        if (emojiContainer.getVisibility() != View.VISIBLE) {
            toggleSoftInput();
        }
    }

    /**
     * False until initEmojiData runs, and again after the options menu opens; showReplyLayout
     * rebuilds while it is false.
     */
    private boolean isInit;

    /**
     * Binds the reply panel views and builds the emoji pager; it must run before any reply panel
     * field is used.
     */
    private void initEmojiData() {
        replyContainer = findViewById(R.id.reply_container);
        etInput = (EditText) findViewById(R.id.reply_main_layout_et_input);
        emojiContainer = findViewById(R.id.emoji_container);
        iftShowEmoji = (IconFontTextView) findViewById(R.id.reply_main_layout_ift_show_emoji);
        iftShowSoftInput = (IconFontTextView) findViewById(R.id.reply_main_layout_ift_show_soft_input);

        viewPager = (EmojiViewPager) findViewById(R.id.emoji_viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.emoji_indicator);
        getView();
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        isInit = true;
    }

    /**
     * The last parsed item is the delete key; the loop, whose bound grows with each insert, puts a
     * copy at index 20, 41, 62 and so on so each 21-item page ends with it, and the original stays
     * last. With 50 items, 49 emoji plus delete, copies land at 20 and 41, giving pages of 21, 21
     * and 10.
     */
    private void getView() {
        next = 0; gridViews.clear(); // 菜单对话框后重新初始化时从第一页重建
        emojiList = EmojiJsonTool.parseEmojiData(this);
        Emoji delete = emojiList.get(emojiList.size() - 1);

        // put the delete key at the end of every page of 21 items
        for (int j = 1; j < emojiList.size(); j++) {
            if (j % 21 == 0) {
                emojiList.add(j - 1, delete);
            }
        }
        getGridView();
    }


    /**
     * Cuts emojiList into grids starting at next: a full 21-item slice while more items remain
     * after it, then the rest, 1 to 21 items, as the last page. With 52 items that is 0-20, 21-41
     * and 42-51 with lastPageCount 10; with exactly 42 the second slice is the last page with 21.
     */
    private void getGridView() {
        boolean hasNext = true;
        while (hasNext) {
            GridView gridView = new GridView(this);
            int end = next + 21;
            if (emojiList.size() != 0 && end < emojiList.size()) {
                gridView.setNumColumns(LINE_EMOJI_COUNT);
                EmojiAdapter gridAdapter = new EmojiAdapter(this, emojiList.subList(next, end));
                gridView.setAdapter(gridAdapter);
                next = end;
                gridViews.add(gridView);
            } else if (end - emojiList.size() <= 21) {
                gridView.setNumColumns(LINE_EMOJI_COUNT);
                EmojiAdapter gridAdapter = new EmojiAdapter(this, emojiList.subList(next, emojiList
                        .size()));

                gridView.setAdapter(gridAdapter);
                next = emojiList.size() - 1;
                // The items left from next: size minus (next + 21) plus 21, e.g. 52 - 63 + 21 =
                // 10.
                lastPageCount = emojiList.size() - end + 21;
                gridViews.add(gridView);
                hasNext = false;
            } else {
                hasNext = false;
            }

            // Every grid, the last included, sends taps to onItemClick(AdapterView, ...).
            gridView.setOnItemClickListener(this);
            gridView.setBackgroundColor(0);
            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(0);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setPadding(35, 35, 35, 35);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
        }
        // The pager adapter is recreated over gridViews; initEmojiData then sets it on viewPager.
        adapter = new EmojiPageAdapter(gridViews);
    }

    /**
     * Position 20 is the delete key on any full page, and on the last page its final position is
     * the original delete key. Any other tap appends the emoji at page times 21 plus position,
     * e.g. page 1, position 3 is emojiList index 24.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 20) {
            delete();
        } else {
            if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1
                    && position == lastPageCount - 1) {
                delete();
            } else {
                String code = emojiList.get(viewPager.getCurrentItem() * LINE_EMOJI_COUNT * 3 + position).getCode();
                etInput.append(code);
            }
        }
    }

    private void delete() {
        // Nothing is deleted when the cursor is at the start. Otherwise the character before the
        // cursor is removed, or the whole emoji code that ends there.
        int location = etInput.getSelectionStart();
        String text = etInput.getText().toString();
        if (location > 0) {
            if ("".equals(text)) {
                return;
            }
            // EmojiUtil.deleteStart gives where the span to remove begins for this cursor
            // position.
            etInput.getEditableText().delete(EmojiUtil.deleteStart(text, location), location);
        }

    }

    /**
     * Flips the keyboard between shown and hidden rather than setting a state, so each caller
     * relies on knowing which state it is in.
     */
    private void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onKeyboardStateChanged(int keyboardState) {
        switch (keyboardState) {
            // Keyboard shown: the emoji button shows and the emoji panel hides; keyboard hidden:
            // the reverse.
            case KeyboardListenerView.KEYBOARD_STATE_SHOW:
                // If the reply panel was never opened its views are null, and the shown keyboard
                // is hidden through hideSoftInput.
                if (iftShowEmoji == null || iftShowSoftInput == null || emojiContainer == null) {
                    hideSoftInput();
                }
                if (iftShowEmoji != null) iftShowEmoji.setVisibility(View.VISIBLE);
                if (iftShowSoftInput != null) iftShowSoftInput.setVisibility(View.GONE);
                if (emojiContainer != null) emojiContainer.setVisibility(View.GONE);
                break;
            case KeyboardListenerView.KEYBOARD_STATE_HIDE:
                if (iftShowEmoji != null) iftShowEmoji.setVisibility(View.GONE);
                if (iftShowSoftInput != null) iftShowSoftInput.setVisibility(View.VISIBLE);
                if (emojiContainer != null) emojiContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sets the flags that initParams and disposeResult read for a topic vote, then sends it.
     */
    @Override
    public void onVoteTopic(boolean support) {
        isVoteTopic = true;
        isSupportTopic = support;
        loadData(API.VOTE_TOPIC, false);
    }

    @Override
    public void onReplyTopic() {
        isReplyTopic = true;
        showReplyLayout();
    }

    /**
     * Asks for confirmation in the action sheet instead of deleting at once.
     */
    @Override
    public void onDeleteTopic() {
        mAlertView.show();
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Only position 0, the delete entry, sends REMOVE_TOPIC; any other position, -1 included,
        // does nothing.
        if (position != -1) {
            switch (position) {
                case 0:
                    loadData(API.REMOVE_TOPIC, true);
                    break;
            }
        }
    }

    @Override
    public void onVoteReply(int pos, long snsReplyId, boolean isSupport) {
        isVoteTopic = false;
        handledPos = pos;
        this.snsReplyId = snsReplyId;
        this.isSupportReply = isSupport;
        loadData(API.VOTE_REPLY, false);
    }

    @Override
    public void onReplyReply(long snsReplyId) {
        // isReplyTopic false makes the next send a TO_REPLY addressed to this reply.
        isReplyTopic = false;
        this.toSnsReplyId = snsReplyId;
        showReplyLayout();
    }

    @Override
    public void onWeChatShare() {
        shareViaWeChat(topic.getSharedData());
    }

    @Override
    public void onWeChatMomentsShare() {
        shareViaWeChatMoments(topic.getSharedData());
    }

    @Override
    public void onSinaShare() {
        shareViaSina(topic.getSharedData());
    }

    @Override
    public void onCollect() {
        showToast("收藏");
    }

    @Override
    public void onReport() {
        loadData(API.GET_REPORT_REASONS, true);
    }

    @Override
    public void onReportReasonPick(ReportReason reason) {
        snsReportReasonId = reason.getSnsReportReasonId();
        loadData(API.REPORT_TOPIC, true);
    }

}
