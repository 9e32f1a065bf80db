/*
 * Builds a post with text, emoji codes, up to nine photos, a chosen club and an optional location,
 * then sends it. The publish button runs checkBeforePublish and then publishTopic. With photos,
 * they are compressed on a worker thread, UPLOAD_NOTIFY fetches upload details, the base-class
 * upload sequence runs, and onFinishUpload sends ADD_TOPIC. Without photos, ADD_TOPIC is sent at
 * once. initParams reads fields set earlier (inputContent, snsClubId, isShowLocation), and
 * disposeResult handles every reply. Club options are shared through F.initData. imagePathList
 * holds the photo paths plus an "image_add_url" placeholder while there is room for more.
 */
package com.vallazo.weclub.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.vallazo.common.view.NoScrollGridView;
import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.EmojiAdapter;
import com.vallazo.weclub.adapter.EmojiPageAdapter;
import com.vallazo.weclub.adapter.PublishTopicSelectPhotoAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.model.Club;
import com.vallazo.weclub.model.Emoji;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.TopicRefreshEvent;
import com.vallazo.weclub.result.ResultAddTopic;
import com.vallazo.weclub.result.ResultGetInitData;
import com.vallazo.weclub.result.ResultGetUploadNotify;
import com.vallazo.weclub.util.EmojiJsonTool;
import com.vallazo.weclub.util.EmojiUtil;
import com.vallazo.weclub.view.ClubPickerView;
import com.vallazo.weclub.view.EmojiViewPager;
import com.vallazo.weclub.view.KeyboardListenerView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 发布帖子
 */
public class PublishTopicActivity extends UploadPhotoBaseActivity implements
        View.OnClickListener, KeyboardListenerView.KeyboardStateChangedListener,
        AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener,
        PublishTopicSelectPhotoAdapter.OnSelectPhotoActionListener,
        OnItemClickListener,
        ClubPickerView.OnClubPickListener {

    private KeyboardListenerView keyboardListenerView;
    private EditText etInput;

    // 已选择的图片路径
    private List<String> imagePathList;

    private NoScrollGridView photoGridView;
    private PublishTopicSelectPhotoAdapter photoAdapter;

    private TextView tvClubName;
    private TextView tvLbsCity;
    private CheckBox cbShowLocation;

    /**
     * Defaults to true but is replaced in initView by the saved "is_publish_show_location"
     * preference, and afterwards changes only through onCheckedChanged.
     */
    private boolean isShowLocation = true;
    /**
     * Stays true until the first successful GET_INIT_DATA or a tap on the club button; the load
     * started from initView must not pop the club picker, while loads started by the tap open it.
     */
    private boolean isFirstLoad = true;

    /**
     * The emoji panel. It is assigned in initEmojiData, so the null checks in onClick and
     * onBackPressed only guard calls made before that point.
     */
    private View replyContainer;

    private AlertView mAlertView;//操作选项
    private ClubPickerView mClubPickerView;

    private EmojiViewPager viewPager;
    private CirclePageIndicator indicator;
    private EmojiPageAdapter adapter;
    /**
     * One GridView per emoji page, in page order, handed to EmojiPageAdapter.
     */
    private List<View> gridViewList = new ArrayList<View>();
    private List<Emoji> emojiList;
    /**
     * Number of cells on the last emoji page; onItemClick uses it to find that page's trailing
     * delete key.
     */
    private int lastPageCount;
    /**
     * Start index in emojiList of the next page that getGridView builds.
     */
    private int next = 0;
    /**
     * Seven columns by three rows gives 21 cells per page, which matches count in getGridView and
     * position 20 in onItemClick.
     */
    private static final int LINE_EMOJI_COUNT = 7;

    // 选择的帖子社区ID和名称
    private String clubName;
    /**
     * Sent as snsClubId with ADD_TOPIC. It is 0 when no "club_id" extra was passed and no club has
     * been chosen yet.
     */
    private long snsClubId;

    /**
     * Captured when the publish button is tapped, so the text sent with ADD_TOPIC after a photo
     * upload is the text as it was at that moment.
     */
    private String inputContent;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_publish_topic;
    }

    @Override
    protected void init() {
        // Extras must be read first because initView decides between a fixed club and the first
        // club option based on clubName.
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            snsClubId = bundle.getLong("club_id");
            clubName = bundle.getString("club_name");
        }
    }

    private void initView() {
        keyboardListenerView = (KeyboardListenerView) findViewById(R.id.publish_topic_keyboard_listener_view);
        etInput = (EditText) findViewById(R.id.publish_topic_et_input);

        imagePathList = new ArrayList<>();
        photoGridView = (NoScrollGridView) findViewById(R.id.publish_topic_photo_gridview);
        // The adapter is given the same list instance, so the add and remove calls below only need
        // notifyDataSetChanged to refresh the grid.
        photoAdapter = new PublishTopicSelectPhotoAdapter(this, imagePathList);
        photoGridView.setAdapter(photoAdapter);

        tvClubName = (TextView) findViewById(R.id.publish_topic_tv_club_name);
        tvLbsCity = (TextView) findViewById(R.id.publish_topic_tv_lbs_city);
        tvLbsCity.setText(F.lbsCity);
        cbShowLocation = (CheckBox) findViewById(R.id.publish_topic_cb_show_location);

        // The button order sets the indexes handled in onItemClick(Object, int): 0 opens the
        // camera and 1 opens the gallery.
        mAlertView = new AlertView(null, null, "取消", null, new String[]{"拍照", "从手机选择"}, this, AlertView.Style.ActionSheet, this);
        mClubPickerView = new ClubPickerView(this, this);

        // Without cached init data the club label stays unset until disposeResult handles
        // GET_INIT_DATA.
        if (F.initData == null) {
            loadData(API.GET_INIT_DATA, false);
        } else {
            if (clubName != null) {
                tvClubName.setText(clubName);
                // A club passed in by the caller is fixed for this post, so the picker button is
                // disabled.
                findViewById(R.id.publish_topic_btn_select_club).setEnabled(false);
            } else {
                // 默认选中第一个社区
                mClubPickerView.setClubs(F.initData.getClubOptions());
                // Picks the first club option, which requires the options list to be non-empty.
                tvClubName.setText(F.initData.getClubOptions().get(0).getName());
                snsClubId = F.initData.getClubOptions().get(0).getSnsClubId();
            }
        }

        // 加载表情容器
        initEmojiData();

        // 默认 显示定位; the listener comes later, so the flag is set here too
        isShowLocation = getBoolean("is_publish_show_location", true);
        // setListener has not attached the listener yet, so this call does not reach
        // onCheckedChanged.
        cbShowLocation.setChecked(isShowLocation);
    }

    private void setListener() {
        final int[] resIds = {R.id.publish_topic_btn_cancel,
                R.id.publish_topic_btn_publish,
                R.id.publish_topic_btn_select_club,
                R.id.publish_topic_btn_show_emoji_reply,
                R.id.publish_topic_btn_select_photo};

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        keyboardListenerView.setKeyboardStateChangedListener(this);
        cbShowLocation.setOnCheckedChangeListener(this);
        photoAdapter.setOnSelectPhotoActionListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the emoji toggle closes the emoji panel first.
        if (replyContainer != null &&
                replyContainer.isShown() &&
                v.getId() != R.id.publish_topic_btn_show_emoji_reply) {
            replyContainer.setVisibility(View.GONE);
        }

        // Every click hides the soft keyboard when a view has focus.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }

        switch (v.getId()) {
            case R.id.publish_topic_btn_cancel:
                onBackPressed();
                break;
            case R.id.publish_topic_btn_publish:
                checkBeforePublish();
                break;
            case R.id.publish_topic_btn_select_club:
                //选择社区列表
                if (F.initData == null) {
                    // The picker is then opened by disposeResult.
                    isFirstLoad = false;
                    loadData(API.GET_INIT_DATA, false);
                } else {
                    mClubPickerView.show();
                }
                break;
            case R.id.publish_topic_btn_show_emoji_reply:
                // 操作键盘与表情
                if (replyContainer != null && replyContainer.isShown()) {
                    // The emoji toggle closes an open panel, and otherwise opens it through
                    // showReplyLayout.
                    hideReplyLayout();
                } else {
                    showReplyLayout();
                }


                break;
            case R.id.publish_topic_btn_select_photo:
                onAddPhoto();
                break;
            default:
                break;
        }
    }

    private void checkBeforePublish() {
        inputContent = etInput.getText().toString();

        // Rejects a post with no text and an empty photo list. Emoji codes count as text here.
        if (TextUtils.isEmpty(inputContent) && imagePathList.size() == 0) {
            showToast("亲，说点什么吧~");
            return;
        } else if (EmojiUtil.emojiCount(inputContent) > 8) {
            showToast("表情最多不能超过8个");
            return;
        }

        publishTopic();
        // The location choice is saved once publishing has started, so the next open restores it.
        putBoolean("is_publish_show_location", isShowLocation);
    }

    private void publishTopic() {
        if (imagePathList.size() > 0) {
            processPhotosAndUpload();
        } else {
            // 直接发布
            loadData(API.ADD_TOPIC, true);
        }
    }

    /**
     * 先压缩 → → 再通知获取上传信息 → → 根据返回上传
     */
    private void processPhotosAndUpload() {
        // onPreExecute and onPostExecute run on the UI thread, and the compression loop runs on a
        // worker thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // 压缩图片
                for (String path : imagePathList) {
                    compressPhoto(path);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The dialog is closed before UPLOAD_NOTIFY is sent. That request passes the
                // base-class field fileUploads through initParams.
                dismissLoadingDialog();

                // 获取图片上传签名
                loadData(API.UPLOAD_NOTIFY, true);
            }
        }.execute();
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case UPLOAD_NOTIFY:
                // 通知
                param.addParam("fileUploads", fileUploads);
                break;
            case ADD_TOPIC:
                // 发布帖子
                param.addParam("snsClubId", snsClubId);
                param.addParam("content", inputContent);
                // With location hidden, the keys are still sent, carrying 0.0 for the coordinates
                // and empty strings for the place names.
                param.addParam("longitude", isShowLocation ? F.longitude : 0.0);
                param.addParam("latitude", isShowLocation ? F.latitude : 0.0);
                param.addParam("lbsProvince", isShowLocation ? F.lbsProvince : "");
                param.addParam("lbsCity", isShowLocation ? F.lbsCity : "");
                param.addParam("location", isShowLocation ? F.location : "");
                // fileUploadIds comes from the base class. A text-only post sends whatever value
                // it holds.
                param.addParam("fileUploadIds", fileUploadIds);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored for every API, and no toast is shown.
        if (response != null) {
            switch (api) {
                case UPLOAD_NOTIFY:
                    ResultGetUploadNotify resultGetUploadNotify = fromJson(response, ResultGetUploadNotify.class);
                    if (!resultGetUploadNotify.isSuccess()) {
                        showToast(resultGetUploadNotify.getFriendlyMessage());
                    } else {
                        // 准备上传
                        uploadNotifies = resultGetUploadNotify.getData().getFiles();
                        uploadNextPhoto(false);
                    }
                    break;
                case ADD_TOPIC:
                    ResultAddTopic resultAddTopic = fromJson(response, ResultAddTopic.class);
                    // The server message is shown on failure as well as on success.
                    showToast(resultAddTopic.getFriendlyMessage());
                    if (resultAddTopic.isSuccess()) {
                        // 通知展示刷新
                        EventBus.getDefault().post(new TopicRefreshEvent());
                        finish();
                    }
                    break;
                case GET_INIT_DATA:
                    ResultGetInitData resultGetInitData = fromJson(response, ResultGetInitData.class);
                    if (resultGetInitData.isSuccess()) {
                        F.initData = resultGetInitData.getData();
                        // The picker is filled on every successful load, even when the club button
                        // is disabled.
                        mClubPickerView.setClubs(F.initData.getClubOptions());
                        if (clubName == null) {
                            tvClubName.setText(F.initData.getClubOptions().get(0).getName());
                            snsClubId = F.initData.getClubOptions().get(0).getSnsClubId();
                        } else {
                            tvClubName.setText(clubName);
                            findViewById(R.id.publish_topic_btn_select_club).setEnabled(false);
                        }

                        /* 非首次加载时 展示pickerView */
                        if (!isFirstLoad) mClubPickerView.show();
                        isFirstLoad = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time, in this order: emoji panel, photo action sheet, club
        // picker, and finally the activity.
        if (replyContainer != null && replyContainer.isShown()) {
            hideReplyLayout();
        } else if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        } else if (mClubPickerView != null && mClubPickerView.isShowing()) {
            mClubPickerView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    private void showReplyLayout() {
        // Toggles the panel. From onClick it is only reached while the panel is hidden, so there
        // it always shows the panel.
        replyContainer.setVisibility(replyContainer.isShown() ? View.GONE : View.VISIBLE);
    }

    private void hideReplyLayout() {
        replyContainer.setVisibility(View.GONE);
    }

    /**
     * 初始化表情容器
     */
    private void initEmojiData() {
        replyContainer = findViewById(R.id.publish_topic_reply_container);
        viewPager = (EmojiViewPager) findViewById(R.id.publish_topic_emoji_viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.publish_topic_emoji_indicator);

        getView();
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }


    private void getView() {
        // The last parsed emoji is the delete key, and it also stays at the end of the list.
        emojiList = EmojiJsonTool.parseEmojiData(PublishTopicActivity.this); // 获取emojiList
        Emoji emoji = emojiList.get(emojiList.size() - 1);// 最后一项为删除键
        // emojiList.size() is read on each pass, so the loop bound grows as copies are inserted.
        // At i = 21 a copy goes to index 20, and at i = 42 one goes to index 41, so cell 20 of
        // each full page is a delete key.
        for (int i = 1; i < emojiList.size(); i++) {
            if (i % (LINE_EMOJI_COUNT * 3) == 0) {
                // 每页末尾插入删除键
                emojiList.add(i - 1, emoji);
            }
        }
        getGridView();
    }

    private void getGridView() {
        // Equal to LINE_EMOJI_COUNT * 3.
        int count = 21;
        boolean hasMore = true;

        while (hasMore) {
            GridView gridView = new GridView(PublishTopicActivity.this);
            int end = next + count;
            // A full page is cut only while end is below the list size. For example, with 50
            // entries, pages cover 0–20 and 21–41, and then 42 + 21 = 63 is not below 50, so the
            // remainder is handled below.
            if (emojiList.size() != 0 && end < emojiList.size()) {
                gridView.setNumColumns(LINE_EMOJI_COUNT);
                EmojiAdapter emojiAdapter = new EmojiAdapter(
                        PublishTopicActivity.this, emojiList.subList(next, end));
                gridView.setAdapter(emojiAdapter);
                next = end;
                gridViewList.add(gridView);

            } else {
                // The size check keeps the loop running only while start is within bounds; once it
                // is past them, no page is added.
                if ((end - emojiList.size()) > count) {
                    hasMore = false;
                } else {
                    gridView.setNumColumns(LINE_EMOJI_COUNT);
                    EmojiAdapter emojiAdapter = new EmojiAdapter(
                            PublishTopicActivity.this, emojiList.subList(next, emojiList.size()));
                    gridView.setAdapter(emojiAdapter);
                    next = emojiList.size() - 1;
                    // Continuing the 50-entry example: (50 − 63) + 21 = 8 cells on the last page,
                    // covering indexes 42–49.
                    lastPageCount = (emojiList.size() - end) + count;
                    hasMore = false;
                    gridViewList.add(gridView);
                }
            }
            // Styling runs on every GridView built by the loop, including one that was not added
            // to gridViewList.
            gridView.setOnItemClickListener(this);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(0);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setPadding(35, 35, 35, 35);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
        }
        adapter = new EmojiPageAdapter(gridViewList);
    }


    // 点击表情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Cell 20 is the delete key on any full page.
        if (position == 20) {
            delete();
        } else if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && position == lastPageCount - 1) {
            delete();
        } else {
            // 解析emoji编码
            String emoji = emojiList.get
                    (viewPager.getCurrentItem() * LINE_EMOJI_COUNT * 3 + position).getCode();
            etInput.append(emoji);
        }
    }

    /**
     * Removes the character before the cursor, or the whole emoji code that ends there, and does
     * nothing while the cursor is at the start.
     */
    private void delete() {
        int selection = etInput.getSelectionStart();
        if (selection > 0) {
            String text = etInput.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                etInput.getEditableText().delete(EmojiUtil.deleteStart(text, selection), selection);
            }
        }
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        switch (state) {
            // Only state 1 is handled, and other states leave the emoji panel as it is.
            case 1:
                // 键盘弹出时隐藏表情容器
                replyContainer.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        isShowLocation = isChecked;
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // Removes by position first. When only the placeholder is then left, it is removed too, so
        // the list ends up empty.
        imagePathList.remove(position);
        if (imagePathList.size() == 1 && imagePathList.contains("image_add_url")) {
            imagePathList.remove("image_add_url");
        } else if (imagePathList.size() < getMaxPhotoNum()) {
            if (!imagePathList.contains("image_add_url")) {
                imagePathList.add("image_add_url");
            }
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPhoto() {
        mAlertView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case RequestCode.CAPTURE_PHOTO:
                // 拍照
                addCapturePhoto();
                break;
            case RequestCode.SELECT_PHOTO:
                // 选择图片
                addSelectPhoto(data);
                break;
            default:
                break;
        }
    }

    // 添加拍摄照片
    private void addCapturePhoto() {
        // The placeholder is taken out first so the new photo lands before it. It is re-added only
        // while the list is below nine, so an eighth photo becoming the ninth leaves no
        // placeholder.
        if (imagePathList.contains("image_add_url")) {
            imagePathList.remove("image_add_url");
        }

        imagePathList.add(capturePhotoPath);
        if (imagePathList.size() < getMaxPhotoNum()) {
            if (!imagePathList.contains("image_add_url")) {
                imagePathList.add("image_add_url");
            }
        }

        photoAdapter.notifyDataSetChanged();
    }

    // 添加选择照片
    private void addSelectPhoto(Intent data) {
        int code = data.getIntExtra("code", -1);
        // Results without code 100 are ignored before the list is touched.
        if (code != 100) return;

        if (imagePathList.contains("image_add_url")) {
            imagePathList.remove("image_add_url");
        }
        List<String> paths = data.getStringArrayListExtra("path");
        boolean hasUpdate = false;

        for (String path : paths) {
            // Paths already in the list are skipped. Adding stops at nine entries, with a toast.
            if (!imagePathList.contains(path)) {

                if (imagePathList.size() == getMaxPhotoNum()) {
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                }

                imagePathList.add(path);
                hasUpdate = true;
            }
        }

        if (imagePathList.size() < getMaxPhotoNum()) {
            if (!imagePathList.contains("image_add_url")) {
                imagePathList.add("image_add_url");
            }
        }

        // The grid refreshes only when a new path was added. The placeholder is removed and
        // re-added at the end in both cases.
        if (hasUpdate)
            photoAdapter.notifyDataSetChanged();
    }


    // 选择相册 or 摄像
    @Override
    public void onItemClick(Object o, int position) {
        // Besides the indexes 0 and 1, -1 and any other index are ignored.
        if (position != -1) {
            switch (position) {
                case 0:
                    takePhoto();
                    break;
                case 1:
                    selectPhoto();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClubPick(Club club) {
        // Updates both the id sent with ADD_TOPIC and the label shown.
        snsClubId = club.getSnsClubId();
        tvClubName.setText(club.getName());
    }

    @Override
    protected int getMaxPhotoNum() {
        // Caps imagePathList. The "image_add_url" placeholder is present only while there are
        // fewer than nine entries.
        return 9;
    }

    @Override
    protected void onFinishUpload() {
        //图片上传完成后发布帖子
        loadData(API.ADD_TOPIC, true);
    }
}
