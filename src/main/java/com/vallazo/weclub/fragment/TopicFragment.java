/*
 * Shows a paged list of topics, lets the user vote on, reply to and delete them, and provides a
 * reply box with a paged emoji keyboard. Each user action stores its target in fields and calls
 * loadData with an API value. initParams reads those fields back to build the request, and
 * disposeResult reads them again to apply the response. Paging is driven by takenId: an empty
 * value means the first page and a refresh, and any other value is the cursor the server returned
 * for the next page. The reply views and emoji pages are looked up and built only on the first
 * reply, so code that can run earlier checks them for null. A successful delete posts a
 * TopicRefreshEvent on the default EventBus, which this fragment also receives and answers with a
 * reload.
 */
package com.vallazo.weclub.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.EmojiAdapter;
import com.vallazo.weclub.adapter.EmojiPageAdapter;
import com.vallazo.weclub.adapter.TopicIncludeDeleteAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.Emoji;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Topic;
import com.vallazo.weclub.model.TopicRefreshEvent;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetTopics;
import com.vallazo.weclub.result.ResultReply;
import com.vallazo.weclub.util.EmojiJsonTool;
import com.vallazo.weclub.util.EmojiUtil;
import com.vallazo.weclub.view.EmojiViewPager;
import com.vallazo.weclub.view.IconFontTextView;
import com.vallazo.weclub.view.KeyboardListenerView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The class acts as its own listener for list pulls, adapter row actions, emoji grid clicks,
 * keyboard changes, the host's reply layout calls and the delete action sheet.
 */
public class TopicFragment extends DataLoadFragment implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener, TopicIncludeDeleteAdapter.OnTopicActionListener,
        AdapterView.OnItemClickListener, KeyboardListenerView.KeyboardStateChangedListener,
        MainFragment.OnReplyLayoutActionListener, OnItemClickListener {

    private WaterDropListView mTopicListView;
    private TopicIncludeDeleteAdapter mTopicAdapter;
    private List<Topic> mTopicList;
    private CircleProgressBar mCircleProgressBar;
    private AlertView mAlertView;
    /**
     * Paging cursor sent as takenId; "" asks for the first page and makes the next result replace
     * the list rather than append to it.
     */
    private String takenId = "";

    private int handledPos, replyPos;
    private long snsTopicId, replyTopicId;
    private boolean isSupport;
    private String inputContent;

    private View replyContainer;
    private EditText etInput;
    private TextView tvCancel;
    private EmojiViewPager viewPager;
    private CirclePageIndicator indicator;
    private View emojiContainer;
    private IconFontTextView iftShowEmoji, iftShowSoftInput;
    private List<View> gridViewList = new ArrayList<View>();
    private List<Emoji> emojiList;
    private EmojiPageAdapter adapter;
    /**
     * Set once initEmojiData has run, so the reply views and emoji pages are built a single time.
     */
    private boolean isInit;
    /**
     * Start index in emojiList of the next page getGridView cuts; it only moves forward and is
     * never reset.
     */
    private int next = 0;
    /**
     * Number of entries on the last emoji page, the final one being the list's original delete
     * entry.
     */
    private int lastPageCount;
    private KeyboardListenerView keyboardListenerView;
    /**
     * Columns per emoji page; with three rows each page holds 21 entries, and slot 20 is a delete
     * entry.
     */
    private static final int LINE_EMOJI_COUNT = 7;


    /**
     * Asked to hide the host's radio group while the reply box shows and to restore it when the
     * box closes; may stay null.
     */
    private CommunityFragment.OnSetRadioGroupVisibilityListener listener;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_topic;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {

        tvCancel = (TextView) findViewById(R.id.reply_main_layout_btn_cancel);
        keyboardListenerView = (KeyboardListenerView) findViewById(R.id.topic_keyboard_listener_view);


        mTopicList = new ArrayList<Topic>();
        mTopicListView = (WaterDropListView) findViewById(R.id.topic_listview);
        mTopicAdapter = new TopicIncludeDeleteAdapter(mContext, mTopicList);
        mTopicListView.setAdapter(mTopicAdapter);
        // Both pulls stay off until the first successful GET_TOPICS response turns them on in
        // disposeResult.
        mTopicListView.setPullRefreshEnable(false);
        mTopicListView.setPullLoadEnable(false);

        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.topic_progressbar);
        // Built once with this fragment as its listener; its button presses come back through
        // onItemClick(Object, int).
        mAlertView = new AlertView(null, null, "取消", new String[]{"删除该话题"}, null, getActivity(), AlertView.Style.ActionSheet, this);

    }

    private void setListener() {
        // Click targets in the reply box; all of them are handled in onClick below.
        int[] resIds = {R.id.reply_main_layout_ift_show_emoji, R.id.reply_main_layout_ift_show_soft_input,
                R.id.reply_main_layout_et_input, R.id.reply_main_layout_btn_cancel, R.id.reply_main_layout_btn_send};
        for (int id : resIds)
            findViewById(id).setOnClickListener(this);
        mTopicListView.setWaterDropListViewListener(this);
        mTopicAdapter.setOnTopicActionListener(this);
        keyboardListenerView.setKeyboardStateChangedListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.reply_main_layout_btn_cancel:
                // The keyboard is hidden here directly, because hideReplyLayout only hides it when
                // the emoji panel is not showing.
                InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tvCancel.getWindowToken(), 0);
                hideReplyLayout();
                break;
            case R.id.reply_main_layout_btn_send:
                // Kept in a field because initParams reads it as the reply content. For example,
                // text holding nine emoji gets a toast and no request, while non-empty text with
                // eight or fewer sends API.REPLY.
                inputContent = etInput.getText().toString();
                if (TextUtils.isEmpty(inputContent))
                    showToast("请输入回复内容");
                else if (EmojiUtil.emojiCount(inputContent) > 8)
                    showToast("表情最多不能超过8个");
                else
                    loadData(API.REPLY, true);
                break;
            case R.id.reply_main_layout_et_input:
                iftShowEmoji.setVisibility(View.VISIBLE);
                iftShowSoftInput.setVisibility(View.GONE);
                break;
            // Emoji button: the panel is shown and the keyboard is toggled, which hides it when it
            // is up.
            case R.id.reply_main_layout_ift_show_emoji:
                iftShowEmoji.setVisibility(View.GONE);
                iftShowSoftInput.setVisibility(View.VISIBLE);
                emojiContainer.setVisibility(View.VISIBLE);
                toggleSoftInput();
                break;
            // Soft input button: the keyboard is toggled back up, and onKeyboardStateChanged hides
            // the panel again once the keyboard is reported shown.
            case R.id.reply_main_layout_ift_show_soft_input:
                iftShowEmoji.setVisibility(View.VISIBLE);
                iftShowSoftInput.setVisibility(View.GONE);
                emojiContainer.setVisibility(View.VISIBLE);
                toggleSoftInput();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the cursor makes the request fetch the first page, and makes disposeResult
        // clear the list and stop the refresh indicator.
        takenId = "";
        loadData(API.GET_TOPICS, false);
    }

    @Override
    public void onLoadMore() {
        // Keeps takenId, so the request asks for the page after the last one received.
        loadData(API.GET_TOPICS, false);
    }

    @Override
    protected void initParams(MParam param) {
        // Each action's fields are set before its loadData call and read here; takenId is "" on a
        // refresh.
        switch (param.getApi()) {
            case GET_TOPICS:
                param.addParam("snsClubId", "");
                param.addParam("lbsProvince", F.lbsProvince);
                param.addParam("lbsCity", F.lbsCity);
                param.addParam("takenId", takenId);
                param.addParam("takeCount", TAKE_COUNT);
                break;
            case VOTE_TOPIC:
                param.addParam("snsTopicId", snsTopicId);
                param.addParam("isSupport", isSupport);
                break;
            case REPLY:
                param.addParam("snsTopicId", replyTopicId);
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
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        Result result;

        // Every response ends the pull indicator that matches the current cursor and hides the
        // progress bar, whatever its API and even when it is null.
        if (takenId.equals(""))
            mTopicListView.stopRefresh();
        else
            mTopicListView.stopLoadMore();

        mCircleProgressBar.setVisibility(View.INVISIBLE);

        if (response != null) {
            switch (api) {
                case GET_TOPICS:
                    ResultGetTopics resultGetTopics = fromJson(response, ResultGetTopics.class);
                    if (resultGetTopics.isSuccess()) {
                        // This check runs before takenId is replaced below, since "" still marks
                        // the response as the first page.
                        if (takenId.equals(""))
                            mTopicList.clear();
                        final List<Topic> newList = resultGetTopics.getData().getTopics();
                        if (newList.size() > 0)
                            mTopicList.addAll(newList);
                        else if (!takenId.equals(""))
                            showToast(R.string.no_more_data);
                        mTopicListView.setPullRefreshEnable(true);
                        // Load-more stays on only when the page came back full, so a page shorter
                        // than TAKE_COUNT turns it off.
                        mTopicListView.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        mTopicAdapter.notifyDataSetChanged();
                        // The server's cursor is kept for the next onLoadMore.
                        takenId = resultGetTopics.getData().getTakenId();
                    } else
                        showToast(resultGetTopics.getFriendlyMessage());
                    break;
                case VOTE_TOPIC:
                    result = fromJson(response, Result.class);
                    // On failure nothing changes and no toast is shown; on success the adapter
                    // updates row handledPos with the chosen support value.
                    if (result.isSuccess())
                        mTopicAdapter.succeed2Support(handledPos, isSupport);
                    break;
                case REPLY:
                    ResultReply resultReply = fromJson(response, ResultReply.class);
                    showToast(resultReply.getFriendlyMessage());
                    // The box closes and row replyPos receives the returned reply only on success;
                    // on failure the box stays open with its text.
                    if (resultReply.isSuccess()) {
                        hideReplyLayout();
                        mTopicAdapter.succeed2Reply(replyPos, resultReply.getData());
                    }
                    break;
                case REMOVE_TOPIC:
                    Result resultRemoveTopic = fromJson(response, Result.class);
                    showToast(resultRemoveTopic.getFriendlyMessage());
                    // The list is not edited in place; the posted event reaches onEventMainThread,
                    // which reloads from the first page.
                    if (resultRemoveTopic.isSuccess())
                        EventBus.getDefault().post(new TopicRefreshEvent());
                    break;
            }
        }
    }

    /**
     * handledPos is the voted row and snsTopicId the voted or deleted topic; the reply keeps its own
     * replyPos and replyTopicId. Each is read again when its request is built or its response
     * arrives, so another kind of action in between leaves it as it was.
     */
    @Override
    public void onVoteTopic(int handledPos, long snsTopicId, boolean isSupport) {
        this.handledPos = handledPos;
        this.snsTopicId = snsTopicId;
        this.isSupport = isSupport;
        loadData(API.VOTE_TOPIC, false);
    }

    @Override
    public void onReplyTopic(int handledPos, long snsTopicId) {
        // Only stores the target and opens the box; the request is sent later by the send button.
        this.replyPos = handledPos;
        this.replyTopicId = snsTopicId;
        showReplyLayout();
    }

    @Override
    public void onDeleteTopic(int handledPos, long snsTopicId) {
        // The row position is not kept, since a delete reloads the whole list instead of editing
        // one row.
        this.snsTopicId = snsTopicId;
        mAlertView.show();
    }

    @Override
    public void onItemClick(Object o, int position) {
        // -1 is the cancel button of the action sheet
        if (position != -1) {
            switch (position) {
                case 0:
                    // Index 0 is the sheet's single other button, the delete entry built in
                    // initView.
                    loadData(API.REMOVE_TOPIC, true);
                    break;
            }
        }
    }

    private void showReplyLayout() {
        // The first call looks up the reply views and builds the emoji pages; until then the reply
        // fields are null.
        if (!isInit) {
            initEmojiData();
        }
        // The box opens with the emoji panel showing and the soft input button offered.
        replyContainer.setVisibility(View.VISIBLE);
        iftShowEmoji.setVisibility(View.GONE);
        iftShowSoftInput.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.VISIBLE);
        if (listener != null) {
            // false hides the host's radio group, and hideReplyLayout passes true to restore it.
            listener.OnSetRadioGroupVisibility(false, this);
        }
    }

    @Override
    public void hideReplyLayout() {
        if (listener != null) {
            listener.OnSetRadioGroupVisibility(true, this);
        }
        replyContainer.setVisibility(View.GONE);
        // The text is cleared on every close, including after a successful send.
        etInput.setText("");
        // The soft input is hidden, not toggled, when the emoji panel is hidden (the state keyboard
        // state 1 leaves behind), so a keyboard already hidden by cancel stays hidden.
        if (emojiContainer.getVisibility() != View.VISIBLE)
            ((InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    private void initEmojiData() {
        replyContainer = mContentView.findViewById(R.id.reply_container);
        etInput = (EditText) mContentView.findViewById(R.id.reply_main_layout_et_input);
        emojiContainer = mContentView.findViewById(R.id.emoji_container);
        iftShowEmoji = (IconFontTextView) mContentView.findViewById(R.id.reply_main_layout_ift_show_emoji);
        iftShowSoftInput = (IconFontTextView) mContentView.findViewById(R.id.reply_main_layout_ift_show_soft_input);
        viewPager = (EmojiViewPager) mContentView.findViewById(R.id.emoji_viewpager);
        indicator = (CirclePageIndicator) mContentView.findViewById(R.id.emoji_indicator);
        initEmojiView();
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        isInit = true;
        // The listener ignores hasFocus, so gaining focus and losing it both switch back to
        // offering the emoji button.
        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iftShowEmoji.setVisibility(View.VISIBLE);
                iftShowSoftInput.setVisibility(View.GONE);
            }
        });
    }

    private void initEmojiView() {
        // The parsed list's last entry is taken as the delete entry, so the list must hold at
        // least one entry.
        emojiList = EmojiJsonTool.parseEmojiData(mContext);
        Emoji delete = emojiList.get(emojiList.size() - 1);
        // The size grows with each insert, so the loop runs to the new end. Copies land at indexes
        // 20, 41, 62 and so on, the last slot of each 21-entry page, and each insert shifts the
        // later entries right by one.
        for (int j = 1; j < emojiList.size(); j++) {
            if (j % (LINE_EMOJI_COUNT * 3) == 0) {// 每添加20个，就添加一个删除图标
                emojiList.add(j - 1, delete);// 添加删除图标的位置
            }
        }
        getGridView();
    }

    /**
     * Cuts emojiList into pages of 21 starting at next, builds one GridView per page, and wraps
     * them in the pager's adapter.
     */
    private void getGridView() {
        boolean isRun = true;
        while (isRun) {
            GridView gridView = new GridView(mContext);
            int end = next + (LINE_EMOJI_COUNT * 3);
            // A full page is cut while entries remain past its end. For example, 50 entries give
            // pages 0–21 and 21–42; then end is 63, which falls to the last-page branch.
            if (emojiList.size() != 0 && end < emojiList.size()) {
                gridView.setNumColumns(LINE_EMOJI_COUNT);
                EmojiAdapter emojiAdapter = new EmojiAdapter(mContext, emojiList.subList(next, end));
                gridView.setAdapter(emojiAdapter);
                next = end;
                gridViewList.add(gridView);
            } else {
                // The last page takes whatever is left. With 50 entries that is entries 42 to 49,
                // so lastPageCount is 50 − 63 + 21 = 8 and the loop stops.
                if (end - emojiList.size() <= (LINE_EMOJI_COUNT * 3)) {
                    gridView.setNumColumns(LINE_EMOJI_COUNT);
                    EmojiAdapter emojiAdapter = new EmojiAdapter(mContext, emojiList.subList(next, emojiList.size()));
                    gridView.setAdapter(emojiAdapter);
                    next = emojiList.size() - 1;
                    lastPageCount = emojiList.size() - end + (LINE_EMOJI_COUNT * 3);
                    gridViewList.add(gridView);
                    isRun = false;
                } else {
                    isRun = false;
                }
            }
            // Every grid shares this fragment as its click listener, so onItemClick must combine
            // the pager's current page with the grid position to find a list index.
            gridView.setOnItemClickListener(this);
            gridView.setBackgroundColor(Color.TRANSPARENT);// 设置gridView透明
            gridView.setHorizontalSpacing(5);// 设置水平间距
            gridView.setVerticalSpacing(0);// 垂直间距为0
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);// 拉伸模式
            gridView.setCacheColorHint(0);
            gridView.setPadding(35, 35, 35, 35);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除按压背景色
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
        }
        adapter = new EmojiPageAdapter(gridViewList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Slot 20 of any page is an inserted delete copy. On the last page, slot lastPageCount − 1
        // holds the list's original last entry, which is also delete; in the 50-entry example that
        // is slot 7.
        if (position == (LINE_EMOJI_COUNT * 3) - 1) {
            delete();
        } else if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1
                && position == lastPageCount - 1) {
            delete();
        } else {
            // Any other slot maps to index page × 21 + position; for example, page 1, position 3
            // gives entry 24, whose code is appended to the text.
            String code = emojiList.get(viewPager.getCurrentItem() * LINE_EMOJI_COUNT * 3 + position).getCode();
            etInput.append(code);
        }
    }

    private void delete() {
        int selectionStart = etInput.getSelectionStart(
        );
        // Nothing is removed while the caret sits at the start. Otherwise the character before the
        // caret is removed, or the whole emoji code that ends there.
        if (selectionStart > 0) {
            String str = etInput.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                // The range ends at the caret, so text after it is kept; with a selected range,
                // only text before the range's start is removed.
                etInput.getEditableText()
                        .delete(EmojiUtil.deleteStart(str, selectionStart), selectionStart);
            }
        }
    }

    private void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard between shown and hidden; HIDE_NOT_ALWAYS leaves a
        // keyboard that was shown with SHOW_FORCED in place.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // The null checks are needed because keyboard changes can be reported before the first
        // reply has looked these views up.
        switch (state) {
            // Keyboard shown: emoji button on, emoji panel off. Keyboard hidden: the reverse.
            case KeyboardListenerView.KEYBOARD_STATE_SHOW:
                if (iftShowEmoji != null) {
                    iftShowEmoji.setVisibility(View.VISIBLE);
                }
                if (iftShowSoftInput != null) {
                    iftShowSoftInput.setVisibility(View.GONE);
                }
                if (emojiContainer != null) {
                    emojiContainer.setVisibility(View.GONE);
                }
                break;
            case KeyboardListenerView.KEYBOARD_STATE_HIDE:
                if (iftShowEmoji != null) {
                    iftShowEmoji.setVisibility(View.GONE);
                }
                if (iftShowSoftInput != null) {
                    iftShowSoftInput.setVisibility(View.VISIBLE);
                }
                if (emojiContainer != null) {
                    emojiContainer.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void setOnSetRadioGroupVisibilityListener(
            CommunityFragment.OnSetRadioGroupVisibilityListener listener) {
        // Set by the host; without it the reply box opens and closes without touching the radio
        // group.
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and unregistered in onDestroy, so refresh
        // events also arrive while the fragment is not resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads from the first page, which drops any extra pages
        // loaded before.
        onRefresh();
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so this reload may touch
     * views.
     */
    public void onEventMainThread(TopicRefreshEvent event) {
        onRefresh();
    }

    @Override
    protected void onRefreshContent() {
        // Reloads requested by the host take the same first-page path.
        onRefresh();
    }

}
