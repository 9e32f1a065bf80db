/*
 * Shows one club's header and its topics, and lets the user join or leave the club, vote on
 * topics, reply with text and emoji, and view topic photos full screen. Every request goes through
 * the inherited loadData, initParams and disposeResult cycle. Fields set just before loadData,
 * such as the paging cursor and the vote and reply targets, are read when the request is built,
 * and some of them again when its response is handled. The photo viewer overlay, the reply bar and
 * the emoji pager share this screen, and onBackPressed closes them in that order before leaving.
 * Registering with EventBus from onCreate to onDestroy lets a posted TopicRefreshEvent reload the
 * first page of topics.
 */
package com.vallazo.weclub.activity;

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
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.photoview.Info;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.DummyAdapter;
import com.vallazo.weclub.adapter.EmojiAdapter;
import com.vallazo.weclub.adapter.EmojiPageAdapter;
import com.vallazo.weclub.adapter.TopicAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.Club;
import com.vallazo.weclub.model.ClubRefreshEvent;
import com.vallazo.weclub.model.Emoji;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Photo;
import com.vallazo.weclub.model.Topic;
import com.vallazo.weclub.model.TopicRefreshEvent;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetClub;
import com.vallazo.weclub.result.ResultGetTopics;
import com.vallazo.weclub.result.ResultReply;
import com.vallazo.weclub.util.EmojiJsonTool;
import com.vallazo.weclub.util.EmojiUtil;
import com.vallazo.weclub.util.IBrowsePhotos;
import com.vallazo.weclub.view.ClubTopicsHeaderView;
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
 * 类说明：社团话题信息的主界面
 */
public class ClubTopicsActivity extends DataLoadActivity implements
		View.OnClickListener, WaterDropListView.IWaterDropListViewListener,
		ClubTopicsHeaderView.OnClubJoinListener, ViewPager.OnPageChangeListener,
		TopicAdapter.OnTopicActionListener, AdapterView.OnItemClickListener,
		KeyboardListenerView.KeyboardStateChangedListener, IBrowsePhotos {

	/**
	 * The list has no real rows, since its adapter is a DummyAdapter. Topics and club data are
	 * handed to headerView, which is the list's only header.
	 */
	private WaterDropListView mClubTopicsListView;
	private ClubTopicsHeaderView headerView;

	private long snsClubId;
	private String clubName;
	private TextView tvTitle;

	private CircleProgressBar mCircleProgressBar;
	/**
	 * Paging cursor. An empty string asks for the first page. After each successful GET_TOPICS it
	 * is replaced by the server's takenId, which the next load-more request then sends.
	 */
	private String takenId = "";// 查询topic的标记

	/************** 查看图片的变量 *****************/
	private ViewPager mPhotoPager;
	private ProgressBar mProgressBar;
	private CirclePageIndicator mIndicator; // 直接用于回调监听，对page的变化作出响应
	private View mParent, mBg;

	/**
	 * infoTo is both the rectangle the photo viewer opens from and the one it animates back to on
	 * close. currentPos is the index of the shown PhotoView, and onPageSelected keeps the two in
	 * step.
	 */
	private Info infoTo;
	private int currentPos;
	AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
	/**
	 * Fades the background out whenever the viewer closes, either by back or by a tap on a photo.
	 * Its duration is set in initView.
	 */
	AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
	/**
	 * Holds one PhotoView per photo and is rebuilt on each browsePhotos call, so an index in it
	 * equals a pager position.
	 */
	private ArrayList<PhotoView> viewContainer = new ArrayList<>();
	private Map<Integer, Info> infoMap;

	/************** 回复话题的变量 *****************/
	private KeyboardListenerView keyboardListenerView;// 监听软键盘状态

	/**
	 * Votes and replies keep separate topic ids and positions, so a pending vote and an open reply
	 * bar don't overwrite each other.
	 */
	private long snsTopicId, replyTopicId;// 话题id
	private int handledPos, replyPos;
	private boolean isSupport;// 支持或反对
	private String inputContent;// 输入内容

	/************** 说话框的变量 *****************/
	private static final int LINE_EMOJI_COUNT = 7; // gridview一行的表情个数
	private List<Emoji> emojiList;
	private List<View> gridViewList;
	private EmojiViewPager viewPager;
	private CirclePageIndicator indicator;
	private IconFontTextView iftShowEmoji, iftShowSoftInput; // 后者是显示键盘
	private int next = 0, lastPageCount; // next代表存至何处，lastPageCount代表最后一页的表情个数
	private EmojiPageAdapter adapter;
	private EditText etInput;
	private View emojiContainer; // 表情容器
	private View replyContainer; // 回复表情容器

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_club_topics;
	}

	/**
	 * The extras are read first because initView puts clubName in the title and the requests send
	 * snsClubId. Listeners are set only after initView has found the views. The club and its first
	 * page of topics are then requested without waiting for each other.
	 */
	@Override
	protected void init() {
		gridViewList = new ArrayList<>();
		loadExtraData();
		initView();
		setListener();
		loadData(API.GET_CLUB, false);
		loadData(API.GET_TOPICS, false);
	}

	/**
	 * 加载相关数据
	 */
	private void loadExtraData() {
		// 获取传递过来的club信息，加载相关参数
		Bundle bundle = getIntent().getExtras();
		// Without extras, snsClubId stays 0 and clubName stays null.
		if (bundle != null) {
			snsClubId = bundle.getLong("club_id");
			clubName = bundle.getString("club_name");
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {

		tvTitle = (TextView) findViewById(R.id.club_topics_tv_title);
		tvTitle.setText(clubName);

		keyboardListenerView = (KeyboardListenerView) findViewById(R.id.club_topic_keyboard_listener_view);

		mClubTopicsListView = (WaterDropListView) findViewById(R.id.club_topics_listview);

		headerView = new ClubTopicsHeaderView(this);
		headerView.setOnClubJoinListener(this);
		mClubTopicsListView.addHeaderView(headerView);

		// Pull-to-refresh and load-more stay off until the first successful GET_TOPICS turns them
		// on in disposeResult.
		mClubTopicsListView.setAdapter(new DummyAdapter());
		mClubTopicsListView.setPullRefreshEnable(false);
		mClubTopicsListView.setPullLoadEnable(false);

		mCircleProgressBar = (CircleProgressBar) findViewById(R.id.club_topics_progressbar);

		/* 图片查看的设置 */
		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// Converts a 15 dp gap to pixels. For example, a density of 2.0 gives a 30 px margin
		// between photos.
		mPhotoPager
				.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		in.setDuration(500); // 设置动画时间
		out.setDuration(500);

		mParent = findViewById(R.id.parent); // 父布局
		mBg = findViewById(R.id.bg); // 背景

		initEmojiData();

	}

	/**
	 * 设置点击监听的辅助方法
	 */
	private void setListener() {
		// The back and add-topic buttons plus the four reply-bar controls. Each is handled in
		// onClick.
		int[] ids = { R.id.club_topics_btn_back, R.id.club_topics_rl_add_topic,
				R.id.reply_main_layout_ift_show_emoji,
				R.id.reply_main_layout_ift_show_soft_input,
				R.id.reply_main_layout_btn_cancel,
				R.id.reply_main_layout_btn_send };

		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}

		mClubTopicsListView.setWaterDropListViewListener(this);
		mIndicator.setOnPageChangeListener(this);
		keyboardListenerView.setKeyboardStateChangedListener(this);
		headerView.setOnTopicActionListener(this);
	}

	/**
	 * 接口定义方法 OnClickListener
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.club_topics_btn_back:
			onBackPressed();
			break;
		case R.id.club_topics_rl_add_topic:
			Bundle bundle = new Bundle();
			bundle.putLong("club_id", snsClubId);
			bundle.putString("club_name", clubName);
			switchActivity(PublishTopicActivity.class, bundle);
			break;
		case R.id.reply_main_layout_btn_cancel:
			hideReplyLayout();
			break;
		case R.id.reply_main_layout_btn_send:
			// The text is kept in inputContent because initParams reads it when the REPLY request
			// is built.
			inputContent = etInput.getText().toString();
			if (TextUtils.isEmpty(inputContent)) {
				showToast("请输入回复内容");
			} else if (EmojiUtil.emojiCount(inputContent) > 8) {
				showToast("表情最多不能超过8个");
			} else {
				loadData(API.REPLY, true);
			}
			break;
		case R.id.reply_main_layout_ift_show_emoji:
			iftShowEmoji.setVisibility(View.GONE);
			iftShowSoftInput.setVisibility(View.VISIBLE);
			emojiContainer.setVisibility(View.VISIBLE);
			// toggleSoftInput flips the keyboard state. onKeyboardStateChanged then sets these
			// same views again to match the new keyboard state.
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

	@Override
	public void onBackPressed() {
		// 返回时先判断是否正在展示大图，再判断回复栏是否显示
		if (mParent.isShown()) {
			mBg.startAnimation(out);
			// Animates the shown photo back to infoTo. The overlay is hidden only after that
			// animation ends.
			viewContainer.get(currentPos).animaTo(infoTo, new Runnable() {

				@Override
				public void run() {
					mParent.setVisibility(View.GONE);
				}
			});
		} else if (replyContainer != null && replyContainer.isShown()) {
			hideReplyLayout();
		} else {
			// Returns RESULT_OK only if the header reports that the user's joined state changed
			// here, and RESULT_CANCELED otherwise.
			setResult(headerView.isLoginUserJoinedChanged()?RESULT_OK:RESULT_CANCELED);
			super.onBackPressed();
		}
	}

	@Override
	public void onRefresh() {
		// 刷新
		takenId = "";
		loadData(API.GET_TOPICS, false);
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		loadData(API.GET_TOPICS, false);
	}

	/**
	 * 对加载的url进行参数设置，重写DataLoadActivity的方法
	 */
	@Override
	protected void initParams(MParam mParam) {
		// Each case sends only what its API needs. The vote and reply values come from the fields
		// set in onVoteTopic, onReplyTopic and onClick.
		switch (mParam.getApi()) {
		case GET_CLUB:
			mParam.addParam("snsClubId", snsClubId);
			break;
		case GET_TOPICS:
			mParam.addParam("snsClubId", snsClubId);
			mParam.addParam("lbsProvince", F.lbsProvince);
			mParam.addParam("lbsCity", F.lbsCity);
			mParam.addParam("takenId", takenId);
			mParam.addParam("takeCount", TAKE_COUNT);
			break;
		case JOIN_CLUB:
		case EXIT_CLUB:
			mParam.addParam("snsClubId", snsClubId);
			break;
		case VOTE_TOPIC:
			mParam.addParam("snsTopicId", snsTopicId);
			mParam.addParam("isSupport", isSupport);
			break;
		case REPLY:
			mParam.addParam("snsTopicId", replyTopicId);
			mParam.addParam("content", inputContent);
			mParam.addParam("longitude", F.longitude);
			mParam.addParam("latitude", F.latitude);
			mParam.addParam("lbsProvince", F.lbsProvince);
			mParam.addParam("lbsCity", F.lbsCity);
			mParam.addParam("location", F.location);
			break;
		default:
			break;
		}
	}

	/**
	 * 对返回的结果json数据解析和相应的行为，DataLoadActivity的回调结果
	 */
	@Override
	protected void disposeResult(API api, String result) {
		// This runs for every API, including join, vote and reply. An empty cursor is taken to
		// mean a first-page load was pending.
		if (takenId.equals("")) {
			mClubTopicsListView.stopRefresh();
		} else {
			mClubTopicsListView.stopLoadMore();
		}
		// The indicators and spinner are reset before the null check, so a null result still
		// clears them without parsing anything.
		mCircleProgressBar.setVisibility(View.INVISIBLE);
		if (result != null) {
			switch (api) {
			case GET_CLUB:
				ResultGetClub resultGetClub = fromJson(result,
						ResultGetClub.class);
				if (resultGetClub.isSuccess()) {
					Club club = resultGetClub.getData();
					headerView.setClub(club);
				}
				break;
			case GET_TOPICS:
				ResultGetTopics resultGetTopics = fromJson(result,
						ResultGetTopics.class);
				if (resultGetTopics.isSuccess()) {
					List<Topic> topicList = resultGetTopics.getData()
							.getTopics();
					// The header gets the cursor that produced this page before takenId is
					// overwritten with the next one. Swapping these two lines would pass the new
					// cursor instead.
					headerView.setTopics(topicList, takenId);
					takenId = resultGetTopics.getData().getTakenId();

					// 设置下拉刷新和加载更多
					mClubTopicsListView.setPullRefreshEnable(true);
					// Load-more stays on only when a full page came back. For example, getting
					// fewer than TAKE_COUNT topics turns it off as the end of the list.
					mClubTopicsListView.setPullLoadEnable(topicList.size() == TAKE_COUNT);
				}
				break;
			case JOIN_CLUB:
			case EXIT_CLUB:
				Result resultJoinClub = fromJson(result, Result.class);
				showToast(resultJoinClub.getFriendlyMessage());
				// On success the header updates itself, and a ClubRefreshEvent goes to any other
				// EventBus subscribers.
				if (resultJoinClub.isSuccess()) {
					headerView.succeed2Join();
					// 加入或退出后通知刷新社团列表
					EventBus.getDefault().post(new ClubRefreshEvent());
				}
				break;
			case VOTE_TOPIC:
				Result resultVoteTopic = fromJson(result, Result.class);
				showToast(resultVoteTopic.getFriendlyMessage());
				if (resultVoteTopic.isSuccess()) {
					// Uses the handledPos and isSupport stored by the latest onVoteTopic. A second
					// vote made before this response arrives would already have replaced them.
					headerView.succeed2Support(handledPos, isSupport);
				}
				break;
			case REPLY:
				ResultReply resultReply = fromJson(result, ResultReply.class);
				showToast(resultReply.getFriendlyMessage());
				if (resultReply.isSuccess()) {
					hideReplyLayout();
					// replyPos is the row chosen in onReplyTopic. The new reply data from the
					// response is handed to the header for that row.
					headerView.succeed2Reply(replyPos, resultReply.getData());
				}
				break;
			default:
				break;
			}
		}
	}

	/************************** 社团加入或退出回调接口实现 *************************/

	@Override
	public void onClubJoinClick(boolean isLoginUserJoined) {
		// The flag is the current joined state. So a joined user sends EXIT_CLUB and a non-member
		// sends JOIN_CLUB.
		if (isLoginUserJoined) {
			// 退出
			loadData(API.EXIT_CLUB, true);
		} else {
			// 加入
			loadData(API.JOIN_CLUB, true);
		}
	}

	/************************** 图片查看回调接口实现 *************************/

	/**
	 * 浏览图片 辅助方法
	 */
	@Override
	public void browsePhotos(final List<Photo> photos, final int index,
			Map<Integer, Info> infoMap) {
		// 初始化该数组
		this.infoMap = infoMap;
		// infoMap is keyed by photo index. The entry for the tapped photo becomes the start of
		// animaFrom and the target of the later animaTo.
		infoTo = infoMap.get(index);
		currentPos = index;
		// Views from a previous viewing are dropped, so the new list lines up with the photos list
		// from index 0.
		viewContainer.clear();

		for (Photo photo : photos) {
			final PhotoView view = new PhotoView(ClubTopicsActivity.this);
			view.enable(); // 必须开启缩放特性
			// A single progress bar serves every photo, and each photo starts loading here. The
			// bar's state follows whichever callback from any photo came last.
			ImageLoaderUtil.display(photo.getUrl(), view,
					new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View loadingView) {
							mProgressBar.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View loadingView,
								FailReason failReason) {
							mProgressBar.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View loadingView,
								Bitmap loadedImage) {
							mProgressBar.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View loadingView) {
							mProgressBar.setVisibility(View.INVISIBLE);
						}
					});
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Tapping any photo closes the viewer the same way back does. It animates to infoTo,
			// which onPageSelected keeps set for the current page.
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
		// index must be a valid position in photos, or this get throws before the pager is set up.
		viewContainer.get(index).animaFrom(infoTo);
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
				// The PhotoViews are built in advance and reused here, so swiping back to a page
				// shows the same view that was loading.
				container.addView(viewContainer.get(position));
				return viewContainer.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		});
		mPhotoPager.setCurrentItem(index);
		// setListener made this activity the indicator's page-change listener, so onPageSelected
		// is called through the indicator.
		mIndicator.setViewPager(mPhotoPager);
		mParent.setVisibility(View.VISIBLE);
	}

	/************************** 图片查看监听接口实现 ***************************/

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// 一定要将infoTo和currentPos都赋值，对于开始进入和退出时都有帮助
		currentPos = position;
		// Map.get returns null when infoMap has no entry for this position. For example, after
		// swiping from page 0 to page 2, the close animation targets infoMap.get(2).
		infoTo = infoMap.get(position);
	}

	/************************** 话题投票点击回调接口实现 ***************************/

	@Override
	public void onVoteTopic(int handledPos, long snsTopicId, boolean isSupport) {
		// Stored for initParams to send and for disposeResult to update the same row when the vote
		// succeeds.
		this.handledPos = handledPos;
		this.snsTopicId = snsTopicId;
		this.isSupport = isSupport;
		loadData(API.VOTE_TOPIC, true);
	}

	/************************** 话题回复点击回调接口实现 ***************************/

	@Override
	public void onReplyTopic(int handledPos, long snsTopicId) {
		// Stored for the REPLY request and for updating the replied row on success, apart from
		// the vote's fields, so a vote on another row meanwhile changes neither.
		this.replyPos = handledPos;
		this.replyTopicId = snsTopicId;
		showReplyLayout();
	}

	/**
	 * 显示评论回复栏
	 */
	private void showReplyLayout() {
		// The reply bar opens with the emoji panel showing and the keyboard icon offered.
		replyContainer.setVisibility(View.VISIBLE);
		iftShowEmoji.setVisibility(View.GONE);
		iftShowSoftInput.setVisibility(View.VISIBLE);
		emojiContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 回复隐藏后行为
	 */
	private void hideReplyLayout() {
		replyContainer.setVisibility(View.GONE);
		etInput.setText("");
		// While the reply bar is open, the keyboard and the emoji panel are kept opposite each
		// other. A hidden panel therefore means the keyboard is up, and it is toggled off.
		if (emojiContainer.getVisibility() != View.VISIBLE) {
			toggleSoftInput();
		}
	}

	/************************** 说话框的方法 ***************************/
	private void initEmojiData() {
		replyContainer = findViewById(R.id.reply_container);
		etInput = (EditText) findViewById(R.id.reply_main_layout_et_input);
		emojiContainer = findViewById(R.id.emoji_container);
		iftShowEmoji = (IconFontTextView) findViewById(R.id.reply_main_layout_ift_show_emoji);
		iftShowSoftInput = (IconFontTextView) findViewById(R.id.reply_main_layout_ift_show_soft_input);
		viewPager = (EmojiViewPager) findViewById(R.id.emoji_viewpager);
		indicator = (CirclePageIndicator) findViewById(R.id.emoji_indicator);

		initEmojiView(); // 初始化完毕emojiList后再调用生成gridView
		// The adapter is created at the end of getGridView, so initEmojiView must run first or the
		// pager would get null.
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
	}

	private void initEmojiView() {
		// The last parsed emoji is used as the delete key. Copies of it are inserted into the list
		// so the delete key becomes a real cell.
		emojiList = EmojiJsonTool.parseEmojiData(this);
		Emoji delete = emojiList.get(emojiList.size() - 1);
		// 因为一个页面最后应该是按删除键，所以要在相应的页码插入一个删除按钮
		for (int j = 1; j < emojiList.size(); j++) {
			if (j % (LINE_EMOJI_COUNT * 3) == 0) {
				emojiList.add(j - 1, delete);
			}
		}

		getGridView();
	}

	/**
	 * 获取到表情对应的gridview，目标是ViewPager
	 */
	private void getGridView() {
		boolean hasNext = true;
		while (hasNext) {
			GridView gridView = new GridView(this);
			int end = next + LINE_EMOJI_COUNT * 3; // 本页结束位置
			// Full pages are cut while end < size. For example, with 50 items the pages are
			// [0,21), [21,42) and then [42,50), where end = 63.
			if (emojiList.size() != 0 && end < emojiList.size()) { // 取出一整页表情写入到GridView中
				gridView.setNumColumns(LINE_EMOJI_COUNT); // 每行7个
				EmojiAdapter gridAdapter = new EmojiAdapter(this,
						emojiList.subList(next, end));
				gridView.setAdapter(gridAdapter);
				next = end;
				gridViewList.add(gridView);
			} else {
				// For that 50-item list, 63 - 50 = 13 is at most 21. lastPageCount becomes 50 - 63
				// + 21 = 8, the number of cells on the last page.
				if (end - emojiList.size() <= LINE_EMOJI_COUNT * 3) { // 最后一页，取出剩余表情
					gridView.setNumColumns(LINE_EMOJI_COUNT); // 每行7个
					EmojiAdapter gridAdapter = new EmojiAdapter(this,
							emojiList.subList(next, emojiList.size()));
					gridView.setAdapter(gridAdapter);
					next = emojiList.size() - 1;
					lastPageCount = emojiList.size() - end
							+ LINE_EMOJI_COUNT * 3;
					gridViewList.add(gridView);
				}
				hasNext = false;
			}

			// Every grid gets this activity as its item click listener, so onItemClick has to work
			// out the emoji from the pager page and the position.
			gridView.setOnItemClickListener(this);
			gridView.setBackgroundColor(Color.TRANSPARENT);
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

		// The pages appear in the same order the grids were added.
		adapter = new EmojiPageAdapter(gridViewList);
	}

	/**
	 * 接口定义方法 OnItemClickListener
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos,
			long id) {
		// Position 20 is the inserted delete key on every full page.
		if (pos == ((LINE_EMOJI_COUNT * 3) - 1)) { // 说明是删除按钮
			delete();
		} else if (viewPager.getCurrentItem() == viewPager.getAdapter()
				.getCount() - 1
				&& pos == lastPageCount - 1) { // 最后一页的删除按钮，减1是因为下标从0开始
			delete();
		} else {
			// The delete keys take up list slots, so page * 21 + pos maps straight into emojiList.
			// For example, page 2, position 3 gives index 45.
			String text = emojiList.get(
					(viewPager.getCurrentItem() * LINE_EMOJI_COUNT * 3 + pos))
					.getCode();
			etInput.append(text);
		}

	}

	/**
	 * 删除键点击事件
	 */
	private void delete() {
		// Removes the character before the cursor, or the whole emoji code that ends there, and
		// does nothing when the cursor is at the start.
		int selection = etInput.getSelectionStart();
		if (selection > 0) {
			String text = etInput.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				etInput.getEditableText()
						.delete(EmojiUtil.deleteStart(text, selection), selection);
			}
		}
	}

	/**
	 * 隐藏和显示软键盘
	 */
	private void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		// This flips the keyboard rather than setting it. Calling it twice returns the keyboard to
		// the state it was in.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 接口定义方法 KeyboardStateChangedListener
	 */
	@Override
	public void onKeyboardStateChanged(int state) {
		// The keyboard and the emoji panel take turns. The icon shown always offers the one that
		// is currently hidden.
		switch (state) {
		case KeyboardListenerView.KEYBOARD_STATE_SHOW:
			iftShowEmoji.setVisibility(View.VISIBLE);
			iftShowSoftInput.setVisibility(View.GONE); // 底部的切换图标也作出反映
			emojiContainer.setVisibility(View.GONE);
			break;
		case KeyboardListenerView.KEYBOARD_STATE_HIDE:
			iftShowEmoji.setVisibility(View.GONE);
			iftShowSoftInput.setVisibility(View.VISIBLE);
			emojiContainer.setVisibility(View.VISIBLE);
			break;
		}

	}
	
	
	/** 以下内容是采用eventbus进行界面刷新 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate and unregistered in onDestroy. Between these calls,
		// greenrobot EventBus delivers events to onEventMainThread on the main thread.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Any posted TopicRefreshEvent reloads the first page through the same path as
	 * pull-to-refresh.
	 */
	public void onEventMainThread(TopicRefreshEvent event) {
		onRefresh();
	}
	
	

}
