/*
 * Shows a conversation with one friend. It loads a first page of history, loads older pages on
 * pull-down, sends typed text, and polls for new messages every two seconds. Each request goes out
 * through loadData, gets its fields from initParams by API, and comes back to disposeResult, which
 * updates the shared message list and the two id cursors. A paused flag in the handler gates
 * polling: polling starts paused, resumes after the first history page, and pauses around sends,
 * older-page loads and while the screen is stopped. An emoji panel built from pages of 21 cells
 * appends codes to the input or deletes from it.
 */
package com.vallazo.weclub.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.ChatMsgAdapter;
import com.vallazo.weclub.adapter.EmojiAdapter;
import com.vallazo.weclub.adapter.EmojiPageAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.ChatMsg;
import com.vallazo.weclub.model.Emoji;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultGetChatMsg;
import com.vallazo.weclub.result.ResultSendChatMsg;
import com.vallazo.weclub.util.EmojiJsonTool;
import com.vallazo.weclub.util.EmojiUtil;
import com.vallazo.weclub.view.DropDownListView;
import com.vallazo.weclub.view.EmojiViewPager;
import com.vallazo.weclub.view.KeyboardListenerView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends DataLoadActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, KeyboardListenerView.KeyboardStateChangedListener,
        TextWatcher, DropDownListView.OnDropDownListener {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_chat;
    }

    /**
     * The order matters: the friend id and name are read before initView sets the title, and the
     * views and listeners exist before the history request, whose reply fills the list.
     */
    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.CHAT_MSG_HISTORIES, false);
    }

    private KeyboardListenerView keyboardListenerView;
    private TextView tvTitle;
    private DropDownListView listView;
    private View rlBottom;
    private View llReplyLayout;
    private EditText etInput;
    private Button btnSend;

    /**
     * Set once from the intent; friendUserId is sent with every request.
     */
    private long friendUserId;
    private String friendName;
    /**
     * A copy of the input taken when Send is tapped; initParams reads it, so typing after the tap
     * does not change the message being sent.
     */
    private String inputContent;

    /**
     * Kept oldest first: history pages are inserted at index 0 and latest polls are appended.
     */
    private List<ChatMsg> chatMsgList;
    private ChatMsgAdapter chatMsgAdapter;

    /**
     * Cursors into the conversation: minChatMsgId is the oldest id shown and is sent to fetch
     * older pages, and maxChatMsgId is the newest id and is sent by each latest poll.
     */
    private long minChatMsgId;
    private long maxChatMsgId;

    private void loadExtraData() {
        // Without extras, or without a key, the fields keep 0 and null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            friendUserId = bundle.getLong("friend_user_id");
            friendName = bundle.getString("friend_name");
        }
    }

    private void initView() {
        keyboardListenerView = (KeyboardListenerView) findViewById(R.id.chat_keyboard_listener_view);
        tvTitle = (TextView) findViewById(R.id.chat_tv_title);
        tvTitle.setText(friendName);

        chatMsgList = new ArrayList<ChatMsg>();
        chatMsgAdapter = new ChatMsgAdapter(this, chatMsgList);

        listView = (DropDownListView) findViewById(R.id.chat_content_listview);
        listView.setAdapter(chatMsgAdapter);

        rlBottom = findViewById(R.id.chat_rl_bottom);
        llReplyLayout = findViewById(R.id.chat_reply_layout);
        etInput = (EditText) findViewById(R.id.chat_et_input);
        btnSend = (Button) findViewById(R.id.chat_btn_send);

        // Builds the emoji panel here because onClick and onBackPressed read emojiContainer.
        initEmojiData();
        // Starts the two-second timer. Ticks send nothing yet, because the handler begins paused
        // and resumes only after the first history page arrives.
        handler.sendEmptyMessage(1);
    }

    private void setListener() {
        int[] resIds = {R.id.chat_btn_back, R.id.chat_btn_emoji, R.id.chat_btn_send};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        keyboardListenerView.setKeyboardStateChangedListener(this);
        etInput.addTextChangedListener(this);
        listView.setOnDropDownListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every button except Send, so it stays up while a message goes
        // out.
        if (getCurrentFocus() != null && v.getId() != R.id.chat_btn_send) {
            hideSoftInput();
        }

        switch (v.getId()) {
            case R.id.chat_btn_back:
                onBackPressed();
                break;
            case R.id.chat_btn_emoji:
                // To hide the panel, the input bar and the list slide down by the panel height,
                // and the panel becomes GONE only when the slide ends.
                if (emojiContainer != null && emojiContainer.isShown()) {
                    final TranslateAnimation trans = new TranslateAnimation(0, 0, 0, emojiContainer.getHeight());
                    trans.setDuration(300);
                    rlBottom.startAnimation(trans);
                    listView.startAnimation(trans);

                    trans.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            emojiContainer.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // To show the panel, the bar slides up from the panel height. The scroll to
                    // the last row is posted so it runs after the next layout pass, and the list
                    // slides after it.
                    final TranslateAnimation trans = new TranslateAnimation(0, 0, emojiContainer.getHeight(), 0);
                    trans.setDuration(300);
                    rlBottom.startAnimation(trans);

                    listView.clearFocus();
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(chatMsgAdapter.getCount());
                            listView.startAnimation(trans);
                        }
                    });

                    showEmojiLayout();
                }
                break;
            case R.id.chat_btn_send:
                // Polling pauses during the send and resumes when the reply arrives, which polls at
                // once for the sent message.
                handler.sendEmptyMessage(4);
                inputContent = etInput.getText().toString();
                btnSend.setEnabled(false);
                btnSend.setText("发送中");
                loadData(API.SEND_CHAT_MSG, false);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Send is enabled only while the input holds text, so clearInput's empty text disables it
        // again.
        btnSend.setEnabled(!TextUtils.isEmpty(s.toString()));
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open emoji panel; only a second press leaves the screen.
        if (emojiContainer != null && emojiContainer.isShown()) {
            emojiContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDropDown() {
        // Polling pauses while older pages load. Their reply resumes it.
        handler.sendEmptyMessage(4);
        loadData(API.CHAT_MSG_MORE_HISTORIES, false);
    }

    /**
     * Builds the request fields for each API. The first history page sends an empty chatMsgId,
     * older pages send minChatMsgId, and latest polls send maxChatMsgId as the cursor.
     */
    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case CHAT_MSG_HISTORIES:
                param.addParam("chatMsgId", "");
                param.addParam("friendUserId", friendUserId);
                param.addParam("takeCount", TAKE_COUNT);
                break;
            case CHAT_MSG_MORE_HISTORIES:
                param.addParam("chatMsgId", minChatMsgId);
                param.addParam("friendUserId", friendUserId);
                param.addParam("takeCount", TAKE_COUNT);
                break;
            case SEND_CHAT_MSG:
                param.addParam("toUserId", friendUserId);
                param.addParam("msg", inputContent);
                break;
            case CHAT_MSG_LATEST:
                param.addParam("chatMsgId", maxChatMsgId);
                param.addParam("friendUserId", friendUserId);
                param.addParam("takeCount", TAKE_COUNT);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) {
            // A send or a page of older messages that fails (offline, no answer) still ends its
            // wait and resumes polling; the typed text stays.
            if (api == API.SEND_CHAT_MSG) {
                btnSend.setEnabled(true);
                btnSend.setText("发送");
            } else if (api == API.CHAT_MSG_MORE_HISTORIES) {
                listView.onDropDownComplete();
            }
            if (api == API.SEND_CHAT_MSG || api == API.CHAT_MSG_MORE_HISTORIES) handler.sendEmptyMessage(5);
            return;
        }

        switch (api) {
            case CHAT_MSG_HISTORIES:
                ResultGetChatMsg resultGetChatMsg = fromJson(response, ResultGetChatMsg.class);
                if (resultGetChatMsg.isSuccess()) {
                    maxChatMsgId = resultGetChatMsg.getData().getMaxChatMsgId();
                    minChatMsgId = resultGetChatMsg.getData().getMinChatMsgId();
                    List<ChatMsg> newList = resultGetChatMsg.getData().getMsgs();
                    // Each message is inserted at index 0, so the reply order is reversed:
                    // messages c, b, a end up as a, b, c.
                    for (ChatMsg chatMsg : newList) {
                        chatMsgList.add(0, chatMsg);
                    }
                    chatMsgAdapter.notifyDataSetChanged();

                    // Scrolls to the end so the newest message is in view, then resumes polling. A
                    // refused first page leaves polling paused until onRestart.
                    listView.setSelection(chatMsgAdapter.getCount());
                    listView.setOffset(newList.size());

                    handler.sendEmptyMessage(5);
                }
                break;
            case CHAT_MSG_MORE_HISTORIES:
                ResultGetChatMsg resultGetMoreChatMsg = fromJson(response, ResultGetChatMsg.class);
                if (resultGetMoreChatMsg.isSuccess()) {
                    // Only the min cursor moves here. The older messages go in front of the list,
                    // and selecting row moreList.size() keeps the former top message in view: with
                    // 10 older messages, that message is now row 10.
                    minChatMsgId = resultGetMoreChatMsg.getData().getMinChatMsgId();
                    List<ChatMsg> moreList = resultGetMoreChatMsg.getData().getMsgs();
                    for (ChatMsg chatMsg : moreList) {
                        chatMsgList.add(0, chatMsg);
                    }
                    chatMsgAdapter.notifyDataSetChanged();

                    listView.setOffset(moreList.size());
                    listView.setSelection(moreList.size());
                }
                // A refused page ends the pull-down too, and polling resumes either way.
                listView.onDropDownComplete();
                handler.sendEmptyMessage(5);
                break;
            case SEND_CHAT_MSG:
                // The button and polling are restored before success is checked, so a refused send
                // also unlocks the screen and shows the server's friendly message.
                ResultSendChatMsg resultSendChatMsg = fromJson(response, ResultSendChatMsg.class);

                btnSend.setEnabled(true);
                btnSend.setText("发送");
                handler.sendEmptyMessage(5);

                if (!resultSendChatMsg.isSuccess()) {
                    showToast(resultSendChatMsg.getFriendlyMessage());
                    return;
                }

                // The sent message comes with a poll at once, after what the friend sent before it:
                // the cursor stays at the newest message shown, so none in between is skipped.
                loadData(API.CHAT_MSG_LATEST, false);

                // The input is cleared only on success, so refused text can be sent again.
                clearInput();
                break;
            case CHAT_MSG_LATEST:
                ResultGetChatMsg resultGetLatestChatMsg = fromJson(response, ResultGetChatMsg.class);
                if (resultGetLatestChatMsg.isSuccess()) {
                    // An empty reply leaves maxChatMsgId as it was, so the next poll asks from the
                    // same point. New messages are appended in reply order and the list scrolls to
                    // the end.
                    List<ChatMsg> latestList = resultGetLatestChatMsg.getData().getMsgs();
                    if (latestList.size() != 0) {
                        maxChatMsgId = resultGetLatestChatMsg.getData().getMaxChatMsgId();
                        for (ChatMsg chatMsg : latestList) {
                            chatMsgList.add(chatMsg);
                        }
                        chatMsgAdapter.notifyDataSetChanged();
                        listView.setSelection(chatMsgAdapter.getCount());
                    }
                }
                break;
        }
    }

    /**
     * Emptying the text also fires afterTextChanged, which disables Send.
     */
    public void clearInput() {
        etInput.setText("");
    }

    // 1: start polling, 2: stop polling, 3: poll tick, 4: pause polling, 5: resume polling
    private Handler handler = new Handler() {

        // Created by startTimerTask and cancelled in onDestroy; it is null until polling starts.
        private Timer timer;
        // Starts as true, so timer ticks send no request until the first history page resumes
        // polling.
        private boolean paused = true;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startTimerTask();
                    break;
                case 2:
                    cancelTimerTask();
                    break;
                case 3:
                    // Each tick that is not paused sends one latest poll from maxChatMsgId.
                    if (!paused) {
                        loadData(API.CHAT_MSG_LATEST, false);
                    }
                    break;
                case 4:
                    paused = true;
                    break;
                case 5:
                    paused = false;
                    break;
            }
        }

        private void startTimerTask() {
            // The Timer runs on its own thread. Sending message 3 hands each tick to the thread
            // that created this handler, where loadData runs. The first tick comes after 2000 ms,
            // then one every 2000 ms.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendEmptyMessage(3);
                }
            }, 2000, 2000);
        }

        private void cancelTimerTask() {
            // The null check covers a destroy that happens before polling was ever started.
            if (timer != null) {
                timer.cancel();
            }
        }
    };

    /**
     * Seven columns by three rows give 21 cells per emoji page, the page size used in getGridView
     * and onItemClick.
     */
    private static final int LINE_EMOJI_COUNT = 7;
    private EmojiViewPager viewPager;
    private CirclePageIndicator indicator;
    private View emojiContainer;
    private EmojiPageAdapter adapter;
    /**
     * The number of cells on the last emoji page; its last cell is the delete key.
     */
    private int lastPageCount;

    private void showEmojiLayout() {
        emojiContainer.setVisibility(View.VISIBLE);
    }

    private List<View> gridViewList = new ArrayList<View>();
    private List<Emoji> emojiList;

    private void initEmojiData() {
        emojiContainer = findViewById(R.id.emoji_container);
        viewPager = (EmojiViewPager) findViewById(R.id.emoji_viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.emoji_indicator);

        initEmojiView();

        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    private void initEmojiView() {
        emojiList = EmojiJsonTool.parseEmojiData(this);
        // the last entry is the delete key; put a copy at the end of every page of 21
        Emoji delete = emojiList.get(emojiList.size() - 1);
        // The size is read again on each pass because the inserts grow the list. At j = 21 a copy
        // goes to index 20, and at j = 42 one goes to index 41, so cell 20 of every full page is
        // delete and the original delete entry stays last.
        for (int j = 1; j < emojiList.size(); j++) {
            if (j % 21 == 0) {
                emojiList.add(j - 1, delete);
            }
        }
        getGridView();
    }

    /**
     * The start index of the next page, advanced by getGridView.
     */
    private int next = 0;

    private void getGridView() {
        boolean hasNext = true;
        while (hasNext) {
            GridView gridView = new GridView(this);
            // Full pages are cut while a whole page of 21 fits before the end, and the rest forms
            // the last page. With 50 entries the pages are [0,21) and [21,42), then [42,50) with
            // lastPageCount = 50 - 63 + 21 = 8.
            int end = next + 21;
            if (emojiList.size() != 0 && end < emojiList.size()) {
                gridView.setNumColumns(LINE_EMOJI_COUNT);
                EmojiAdapter emojiAdapter = new EmojiAdapter(this, emojiList.subList(next, end));
                gridView.setAdapter(emojiAdapter);
                next = end;
                gridViewList.add(gridView);
            } else if (end - emojiList.size() <= 21) {
                gridView.setNumColumns(LINE_EMOJI_COUNT);
                EmojiAdapter emojiAdapter = new EmojiAdapter(this, emojiList.subList(next, emojiList.size()));
                gridView.setAdapter(emojiAdapter);
                next = emojiList.size() - 1;
                lastPageCount = emojiList.size() - end + 21;
                gridViewList.add(gridView);
                hasNext = false;
            } else {
                hasNext = false;
            }

            gridView.setOnItemClickListener(ChatActivity.this);
            gridView.setBackgroundColor(0);
            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(0);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setPadding(35, 35, 35, 35);
            gridView.setSelector(new ColorDrawable(0));
            gridView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
        }

        // Built from the finished page list; initEmojiData sets it on the pager.
        adapter = new EmojiPageAdapter(gridViewList);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cell 20 of a full page and the last cell of the last page are delete keys. Other cells
        // map to emojiList as page * 21 + position, so page 1, cell 3 is entry 24.
        if (position == 20) {
            delete();
        } else if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1
                && position == lastPageCount - 1) {
            delete();
        } else {
            String code = emojiList.get(viewPager.getCurrentItem() * LINE_EMOJI_COUNT * 3
                    + position).getCode();
            etInput.append(code);
        }
    }

    private void delete() {
        // Removes the character before the cursor, or the whole emoji code that ends there.
        // Nothing happens when the cursor is at 0.
        int selectionStart = etInput.getSelectionStart();
        if (selectionStart > 0) {
            String str = etInput.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                etInput.getEditableText().delete(EmojiUtil.deleteStart(str, selectionStart), selectionStart);
            }
        }
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        switch (state) {
            // Keyboard shown with the emoji panel open: the panel is dropped and the input bar slides
            // down by the panel height.
            case KeyboardListenerView.KEYBOARD_STATE_SHOW:
                if (emojiContainer != null && emojiContainer.isShown()) {
                    llReplyLayout.setVisibility(View.INVISIBLE);
                    emojiContainer.setVisibility(View.INVISIBLE);
                    final TranslateAnimation trans = new TranslateAnimation(0, 0, 0, emojiContainer.getHeight());
                    rlBottom.startAnimation(trans);
                    trans.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // As the slide begins, the reply bar reappears and the panel leaves
                            // the layout as GONE.
                            llReplyLayout.setVisibility(View.VISIBLE);
                            emojiContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Returning to the screen resumes polling, which onStop paused when the screen left view.
        handler.sendEmptyMessage(5);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        handler.sendEmptyMessage(4);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so no ticks arrive after the activity is gone.
        handler.sendEmptyMessage(2);
        super.onDestroy();
    }
}
