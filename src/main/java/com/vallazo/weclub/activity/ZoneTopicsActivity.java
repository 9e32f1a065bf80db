/*
 * Shows one user's topics in a pull-to-refresh list, pages them from the server with a takenId
 * cursor, and lets the viewer vote on, reply to or delete a topic. Requests are started through
 * loadData; initParams fills each request from fields set just before the call, and disposeResult
 * handles the reply to that request. Votes, replies and deletes that succeed post a
 * TopicRefreshEvent, and this activity is itself subscribed, so it then reloads the list from the
 * first page. A full-screen photo pager opens over the list. A reply panel with a paged emoji
 * keyboard is built lazily the first time a reply is started.
 */
package com.vallazo.weclub.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.vallazo.weclub.adapter.TopicIncludeDeleteAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.Emoji;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.model.Topic;
import com.vallazo.weclub.model.TopicRefreshEvent;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetTopics;
import com.vallazo.weclub.result.ResultReply;
import com.vallazo.weclub.util.EmojiJsonTool;
import com.vallazo.weclub.util.EmojiUtil;
import com.vallazo.weclub.util.IBrowsePhotos;
import com.vallazo.weclub.view.EmojiViewPager;
import com.vallazo.weclub.view.IconFontTextView;
import com.vallazo.weclub.view.KeyboardListenerView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for its own views, for the topic adapter, for the keyboard watcher, for the
 * photo pager indicator and for the delete action sheet. The two onItemClick overloads serve the
 * action sheet (Object, int) and the emoji grids (AdapterView).
 */
public class ZoneTopicsActivity extends DataLoadActivity implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener,TopicIncludeDeleteAdapter.OnTopicActionListener,
        AdapterView.OnItemClickListener,KeyboardListenerView.KeyboardStateChangedListener,
        ViewPager.OnPageChangeListener,IBrowsePhotos,OnItemClickListener{

    private KeyboardListenerView keyboardListenerView;
    private TextView tvTitle;
    private long userId;
    private int gender;
    private WaterDropListView mTopicListView;
    private TopicIncludeDeleteAdapter mTopicAdapter;
    private List<Topic> mTopicList;
    private CircleProgressBar mCircleProgressBar;
    private View emptyView;

    /**
     * Paging cursor sent as takenId. An empty string means the first page; after each successful
     * load it holds the value the server returned.
     */
    private String takenId = "";
    private boolean isSupport;
    /**
     * handledPos is the list row of a pending vote or delete; replyPos is the row of a pending
     * reply. They are read back in disposeResult to update the adapter.
     */
    private int handledPos, replyPos;
    private long snsTopicId, replyTopicId;

    //图片相关
    private ViewPager mPhotoPager;
    private ProgressBar mProgressBar;
    private CirclePageIndicator mIndicator;
    /**
     * Fades for the photo viewer's dark background; initView sets each to 500 ms.
     */
    AlphaAnimation in = new AlphaAnimation(0f, 1f);
    AlphaAnimation out = new AlphaAnimation(1f, 0f);
    private View mBg,mParent;
    private AlertView mAlertView;
    /**
     * One PhotoView per photo of the current browse; the pager adapter hands these same instances
     * out instead of building new pages.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();

    /**
     * Maps each photo index to the on-screen thumbnail geometry, so the viewer can animate back to
     * whichever thumbnail matches the current page.
     */
    private Map<Integer,Info> infoMap;
    private int currentPos;
    private Info infoTo;

    //回复话题相关
    private View replyContainer;
    private View emojiContainer;
    private EditText etInput;
    private IconFontTextView iftShowEmoji,iftShowSoftInput;
    /**
     * Set once initEmojiData has run. Until then the reply views and emoji fields are null.
     */
    private boolean isInit;
    private String inputContent;

    //表情相关
    private static final int LINE_EMOJI_COUNT = 7;
    private List<Emoji> emojiList;
    private List<View> gridViewList = new ArrayList<View>();
    private EmojiPageAdapter adapter;
    private EmojiViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * Start index of the next emoji page while getGridView runs; it is a field and is not reset,
     * so the page build relies on isInit to run only once.
     */
    private int next = 0;
    /**
     * Number of items on the last emoji page; its final item is the delete key.
     */
    private int lastPageCount;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_zone_topics;
    }

    @Override
    protected void init() {
        // Extras go first because initView picks the title from userId and gender, and the first
        // request needs userId.
        loadExtraData();
        initView();
        setListener();
        loadData(API.GET_USER_TOPICS, false);
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            userId = extras.getLong("user_id");
            gender = extras.getInt("gender");
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.zone_topics_tv_title);
        // The viewer's own id gives "my topics"; otherwise gender 2, 1 and 0 pick her, his and the
        // neutral title. Any other gender value leaves the layout's default text in place.
        if (userId==F.mUser.getUserId()) {
            tvTitle.setText(R.string.my_topics);
        } else if (gender==2){
            tvTitle.setText(R.string.her_topics);
        }else if (gender==1) {
            tvTitle.setText(R.string.his_topics);
        }else if (gender==0) {
            tvTitle.setText(R.string.ta_topics);
        }

        keyboardListenerView = (KeyboardListenerView) findViewById(R.id.zone_topic_keyboard_listener_view);

        mTopicList = new ArrayList<>();
        mTopicListView = (WaterDropListView) findViewById(R.id.zone_topic_listview);
        mTopicAdapter = new TopicIncludeDeleteAdapter(this,mTopicList);
        mTopicListView.setAdapter(mTopicAdapter);
        // Both pull gestures start disabled; disposeResult enables them once the first page shows
        // whether there are topics and more pages.
        mTopicListView.setPullRefreshEnable(false);
        mTopicListView.setPullLoadEnable(false);

        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.zone_topic_progressbar);
        emptyView = findViewById(R.id.zone_topic_empty);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // A 15 dp gap between photos, converted to pixels; at density 2.0 this gives 30 px.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        this.mParent = findViewById(R.id.parent);
        this.mBg = findViewById(R.id.bg);

        //话题删除自定义弹出框
        mAlertView = new AlertView(null,null,"取消",
                new String[]{"删除该话题"},null,this,AlertView.Style.ActionSheet,this);

    }

    private void setListener() {
        // The reply buttons are wired here by id even though their fields are only fetched later
        // in initEmojiData; findViewById finds them because they are in the same layout.
        int[] resIds = {R.id.zone_topics_btn_back,
                R.id.reply_main_layout_ift_show_emoji,R.id.reply_main_layout_ift_show_soft_input,
                R.id.reply_main_layout_btn_cancel,R.id.reply_main_layout_btn_send};

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mTopicListView.setWaterDropListViewListener(this);
        mTopicAdapter.setOnTopicActionListener(this);
        keyboardListenerView.setKeyboardStateChangedListener(this);
        // Page changes are heard through the indicator, which is bound to the photo pager in
        // browsePhotos, so currentPos and infoTo follow swipes.
        mIndicator.setOnPageChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zone_topics_btn_back:
                onBackPressed();
                break;
            case R.id.reply_main_layout_btn_cancel:
                hideReplyLayout();
                break;
            case R.id.reply_main_layout_btn_send:
                // Kept in a field because initParams reads it when the REPLY request is built.
                inputContent = etInput.getText().toString();
                if (TextUtils.isEmpty(inputContent)){
                    showToast("请输入回复内容");
                    break;
                }
                // Text with more than 8 emoji codes is refused locally, and no request is sent.
                if (EmojiUtil.emojiCount(inputContent)>8){
                    showToast("表情最多不能超过8个");
                    break;
                }
                loadData(API.REPLY,true);
                break;
            case R.id.reply_main_layout_ift_show_emoji:
                // Switches to emoji mode: the keyboard icon replaces the emoji icon, the emoji
                // panel shows, and the soft keyboard is toggled, which closes it here.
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
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open layer nearest the top first. The photo viewer fades its background
        // and shrinks the current photo back to its thumbnail, hiding the viewer when the
        // animation ends. Next comes the reply panel; only when neither is open does the activity
        // finish.
        if (mParent.isShown()){
            mBg.startAnimation(out);
            viewContainer.get(this.currentPos).animaTo(infoTo, new Runnable() {
                public void run() {
                    ZoneTopicsActivity.this.mParent.setVisibility(View.GONE);
                }
            });
        }else if (replyContainer!=null && replyContainer.isShown()){
            hideReplyLayout();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the cursor makes the request fetch the first page, and makes disposeResult
        // replace the list instead of appending to it.
        takenId = "";
        loadData(API.GET_USER_TOPICS, false);
    }

    @Override
    public void onLoadMore() {
        // Keeps the current cursor, so the server returns the page after the topics already shown.
        loadData(API.GET_USER_TOPICS, false);
    }

    @Override
    protected void initParams(MParam mParam) {
        switch (mParam.getApi()){
            case GET_USER_TOPICS:
                // TAKE_COUNT is the page size; disposeResult compares it with the number of topics
                // returned to decide whether load-more stays enabled.
                mParam.addParam("userId",userId);
                mParam.addParam("takenId",takenId);
                mParam.addParam("takeCount",TAKE_COUNT);
                break;
            case VOTE_TOPIC:
                mParam.addParam("snsTopicId",snsTopicId);
                mParam.addParam("isSupport",isSupport);
                break;
            case REPLY:
                // Uses replyTopicId rather than snsTopicId, so a vote or delete started while the
                // reply panel is open does not redirect the reply.
                mParam.addParam("snsTopicId",replyTopicId);
                mParam.addParam("content",inputContent);
                mParam.addParam("longitude",F.longitude);
                mParam.addParam("latitude",F.latitude);
                mParam.addParam("lbsProvince",F.lbsProvince);
                mParam.addParam("lbsCity",F.lbsCity);
                mParam.addParam("location",F.location);
                break;
            case REMOVE_TOPIC:
                mParam.addParam("snsTopicId",snsTopicId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // Runs for every api and uses the cursor from before this response: an empty cursor means
        // the request was a refresh, otherwise it was a load-more.
        if(takenId.equals("")){
            mTopicListView.stopRefresh();
        }else{
            mTopicListView.stopLoadMore();
        }
        mCircleProgressBar.setVisibility(View.INVISIBLE);

        // A null result only clears the spinners; no toast is shown and nothing else changes.
        if(result != null){
            switch (api){
                case GET_USER_TOPICS:
                    ResultGetTopics resultGetTopics = fromJson(result, ResultGetTopics.class);
                    if(resultGetTopics.isSuccess()){
                        // A first-page response replaces the list; later pages append to it.
                        if(takenId.equals("")){
                            mTopicList.clear();
                        }

                        List<Topic> newList = resultGetTopics.getData().getTopics();
                        if(newList.size() > 0){
                            mTopicList.addAll(newList);
                        }else if(!takenId.equals("")){
                            showToast(R.string.no_more_data);
                        }

                        mTopicListView.setPullRefreshEnable(mTopicList.size() > 0);
                        // A full page suggests more may follow. With TAKE_COUNT 10, a page of 10
                        // leaves load-more on and a page of 7 turns it off.
                        mTopicListView.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        mTopicAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(mTopicList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        // Stored last, because the checks above must still see the cursor of the
                        // request that produced this page.
                        takenId = resultGetTopics.getData().getTakenId();
                    }else{
                        showToast(resultGetTopics.getFriendlyMessage());
                    }
                    break;
                case VOTE_TOPIC:
                    Result resultVote = fromJson(result, Result.class);
                    showToast(resultVote.getFriendlyMessage());
                    if (resultVote.isSuccess()){
                        mTopicAdapter.succeed2Support(handledPos, isSupport);
                        // This also reaches this activity's own onEventMainThread, which reloads
                        // the first page, so the list is refetched after the local update.
                        EventBus.getDefault().post(new TopicRefreshEvent());
                    }
                    break;
                case REPLY:
                    ResultReply resultReply = fromJson(result,ResultReply.class);
                    showToast(resultReply.getFriendlyMessage());
                    if (resultReply.isSuccess()){
                        hideReplyLayout();
                        mTopicAdapter.succeed2Reply(replyPos,resultReply.getData());
                        EventBus.getDefault().post(new TopicRefreshEvent());
                    }
                    break;
                case REMOVE_TOPIC:
                    Result resultRemoveTopic = fromJson(result,Result.class);
                    showToast(resultRemoveTopic.getFriendlyMessage());
                    // The row is not removed locally; the refresh event reloads the list without
                    // it.
                    if (resultRemoveTopic.isSuccess()){
                        EventBus.getDefault().post(new TopicRefreshEvent());
                    }
                    break;
            }
        }
    }

    @Override
    public void browsePhotos(final List<Photo> photos,int index,Map<Integer,Info> infoMap) {
        // The index-to-thumbnail map is kept so onPageSelected can look up the return target for
        // any page, and infoTo starts as the tapped photo's thumbnail.
        this.infoMap = infoMap;
        infoTo = infoMap.get(index);
        currentPos = index;
        viewContainer.clear();

        // Every photo gets its own view up front. The shared progress bar shows while any image
        // loads and is hidden on completion, failure or cancel.
        for(final Photo photo : photos) {
            final PhotoView view = new PhotoView(ZoneTopicsActivity.this);
            view.enable();
            ImageLoaderUtil.display(photo.getUrl(), view, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            });
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping a photo closes the viewer the same way back does, animating to infoTo, which
            // onPageSelected keeps on the current page.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBg.startAnimation(out);
                    view.animaTo(ZoneTopicsActivity.this.infoTo, new Runnable() {
                        public void run() {
                            ZoneTopicsActivity.this.mParent.setVisibility(View.GONE);
                        }
                    });
                }
            });
            viewContainer.add(view);
        }

        // Animates the tapped photo out from its thumbnail geometry into full screen.
        viewContainer.get(index).animaFrom(infoTo);
        this.mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return (view == object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the cached view for this position; the same instance is returned as the
                // page key, so isViewFromObject can compare by identity.
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // The pager is put on the tapped photo before the indicator is bound, so the indicator
        // starts on the right dot; the viewer is made visible last.
        this.mPhotoPager.setCurrentItem(index);
        this.mIndicator.setViewPager(mPhotoPager);
        this.mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        currentPos = position;
        // Keeps the close target in step with the swiped page, so closing animates to the
        // thumbnail of the photo now shown.
        infoTo = infoMap.get(position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onVoteTopic(int position,long snsTopicId,boolean isSupport) {
        // handledPos and snsTopicId are shared by vote and delete, so the last of them started
        // wins; the reply keeps its own. initParams and disposeResult read them again.
        handledPos = position;
        this.snsTopicId = snsTopicId;
        this.isSupport = isSupport;
        // The row and id are stored first because initParams and disposeResult read them back once
        // the request runs.
        loadData(API.VOTE_TOPIC,true);
    }

    @Override
    public void onReplyTopic(int position,long snsTopicId) {
        replyPos = position;
        replyTopicId = snsTopicId;
        // Nothing is sent yet; the request goes out from the send button, using the row and id
        // stored here.
        showReplyLayout();
    }

    @Override
    public void onDeleteTopic(int position, long snsTopicId) {
        handledPos = position;
        this.snsTopicId = snsTopicId;
        // Only stores the target and asks for confirmation; the request is sent from onItemClick
        // once the delete item is chosen.
        mAlertView.show();
    }

    @Override
    public void onItemClick(Object o, int position) {
        // -1 is the cancel button of the action sheet
        if (position!=-1){
            switch (position){
                case 0:
                    //删除话题
                    loadData(API.REMOVE_TOPIC,true);
                    break;
            }
        }
    }

    //显示回复布局
    private void showReplyLayout() {
        if (!isInit){
            initEmojiData();
        }
        // The panel opens in emoji mode: the emoji panel shows and the keyboard icon is offered in
        // place of the emoji icon.
        replyContainer.setVisibility(View.VISIBLE);
        iftShowEmoji.setVisibility(View.GONE);
        iftShowSoftInput.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.VISIBLE);
    }
    //隐藏回复布局
    private void hideReplyLayout() {
        replyContainer.setVisibility(View.GONE);
        etInput.setText("");
        // The emoji panel and the soft keyboard are kept opposite each other by
        // onKeyboardStateChanged, so a hidden emoji panel means the keyboard is up, and toggling
        // it closes it.
        if (!(emojiContainer.getVisibility()==View.VISIBLE)){
            toggleSoftInput();
        }
    }

    private void initEmojiData() {
        replyContainer = findViewById(R.id.reply_container);
        etInput = (EditText) findViewById(R.id.reply_main_layout_et_input);
        emojiContainer = findViewById(R.id.emoji_container);
        iftShowEmoji = (IconFontTextView) findViewById(R.id.reply_main_layout_ift_show_emoji);
        iftShowSoftInput = (IconFontTextView) findViewById(R.id.reply_main_layout_ift_show_soft_input);
        viewPager = (EmojiViewPager) findViewById(R.id.emoji_viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.emoji_indicator);

        // The pages must exist before the adapter is set on the pager and the indicator is bound
        // to it.
        initEmojiView();
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        isInit = true;
    }
    private void initEmojiView() {
        emojiList = EmojiJsonTool.parseEmojiData(this);
        // The list's last entry is the delete key. Whenever i reaches a multiple of 21 a copy is
        // put at i - 1, so slot 20 of every full page holds delete. The bound is read again each
        // pass as the list grows. From 50 entries, copies go in at 20 and 41, giving 52 entries
        // with delete at 20, 41 and 51.
        Emoji delete = emojiList.get(emojiList.size() - 1);
        for (int i = 1; i < emojiList.size(); i++) {
            if (i % 21 == 0) {
                emojiList.add(i - 1, delete);
            }
        }

        getGridView();
    }
    // Splits the emoji list into pages of 21 items (3 rows of LINE_EMOJI_COUNT)
    private void getGridView() {
        boolean hasMore = true;
        while (hasMore) {
            GridView view = new GridView(this);
            int end = next + 21;
            // A page that ends before the list does takes exactly 21 items. Otherwise the
            // remainder forms the last page. With 52 entries, pages 0 to 20 and 21 to 41 are full
            // and the last page holds 42 to 51, so lastPageCount is 52 - 63 + 21 = 10.
            if (emojiList.size() != 0 && end < emojiList.size()) {
                view.setNumColumns(LINE_EMOJI_COUNT);
                EmojiAdapter adapter = new EmojiAdapter(this, emojiList.subList(next, end));
                view.setAdapter(adapter);
                next = end;
                gridViewList.add(view);
            } else if (end - emojiList.size() <= 21) {
                view.setNumColumns(LINE_EMOJI_COUNT);
                EmojiAdapter adapter = new EmojiAdapter(this, emojiList.subList(next, emojiList.size()));
                view.setAdapter(adapter);
                next = emojiList.size()-1;
                lastPageCount = emojiList.size() - end + 21;
                gridViewList.add(view);
                hasMore = false;
            } else {
                hasMore = false;
            }

            // The click listener and styling are applied to each grid built in the loop; padding
            // and spacing are raw pixels, not dp.
            view.setOnItemClickListener(this);
            view.setBackgroundColor(0);
            view.setHorizontalSpacing(5);
            view.setVerticalSpacing(0);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(35, 35, 35, 35);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
        }

        adapter = new EmojiPageAdapter(gridViewList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 20 is the delete slot of every full page, by the insertion in initEmojiView.
        if (position == 20) {
            delete();
        } else {
            // On the last page the delete key is its final item; with 10 items that is position 9.
            if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1
                    && position == lastPageCount - 1) {
                delete();
            } else {
                // The page index times 21 plus the position maps back into emojiList, which
                // already contains the inserted delete keys; page 1, position 3 gives index 24.
                String code = emojiList.get(
                        viewPager.getCurrentItem() * (LINE_EMOJI_COUNT*3) + position).getCode();
                etInput.append(code);
            }
        }
    }

    private void delete() {
        // This acts only when the caret is past the start. It then removes the character before
        // the caret, or the whole emoji code that ends there.
        int selection = etInput.getSelectionStart();
        if (selection > 0) {
            String text = etInput.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                etInput.getEditableText().delete(EmojiUtil.deleteStart(text, selection), selection);
            }
        }
    }

    //显示隐藏系统输入法
    private void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager)
                getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than sets the keyboard, so each caller must already know whether it
        // is up; HIDE_NOT_ALWAYS is the flag used when it hides.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onKeyboardStateChanged(int keyboardState) {
        // The emoji panel is shown exactly when the keyboard is hidden, and the button offers
        // whichever of the two is not showing.
        switch (keyboardState){
            case KeyboardListenerView.KEYBOARD_STATE_SHOW:
                iftShowEmoji.setVisibility(View.VISIBLE);
                iftShowSoftInput.setVisibility(View.GONE);
                emojiContainer.setVisibility(View.GONE);
                break;
            case KeyboardListenerView.KEYBOARD_STATE_HIDE:
                iftShowEmoji.setVisibility(View.GONE);
                iftShowSoftInput.setVisibility(View.VISIBLE);
                emojiContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so refresh events stop reaching
        // this activity once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any TopicRefreshEvent, including those this screen posts after a vote, reply or delete,
     * reloads the list from the first page on the main thread.
     */
    public void onEventMainThread(TopicRefreshEvent event){
        onRefresh();
    }
}
