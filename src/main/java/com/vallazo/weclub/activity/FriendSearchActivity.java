/*
 * Shows one found user's avatar, name and region, all taken from intent extras, and lets the user
 * open that person's profile. init builds the avatar display options first, then reads the extras,
 * binds the views and wires the clicks. It fills the views last, so every field that
 * initProfileContent reads is already set. Tapping the result opens the own-profile screen when
 * the id equals the logged-in user's id, and the general profile screen otherwise.
 */
package com.vallazo.weclub.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 搜索好友界面
 */
public class FriendSearchActivity extends DataLoadActivity implements
		View.OnClickListener {

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_friend_search;
	}

	@Override
	protected void init() {
		// The default head image covers the loading, empty-URL and failure cases. RGB_565 uses two
		// bytes per pixel instead of four, which halves the memory each cached avatar takes.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.bg_default_head) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.bg_default_head) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.bg_default_head) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过得DisplayImageOption对象
		loadExtraData();
		initView();
		setListener();
		initProfileContent();
	}

	/**
	 * 存储用户资料的变量
	 */
	private Long userID;
	private String name;
	private String region;
	private String imgUrl;
	private DisplayImageOptions options;

	/**
	 * 获取上一界面传递进来的值
	 */
	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		// With no extras, all four profile fields stay null, so the avatar falls back to the
		// default head image and both text views show nothing.
		if (bundle != null) {
			userID = bundle.getLong("USERID");
			name = bundle.getString("NAME");
			region = bundle.getString("REGION");
			imgUrl = bundle.getString("IMG_AVATAR");
		}
	}

	/**
	 * 控件
	 */
	CustomShapeImageView imgAvatar;
	TextView tvName;
	TextView tvRegion;

	/**
	 * 初始化视图
	 */
	private void initView() {
		imgAvatar = (CustomShapeImageView) findViewById(R.id.item_friend_img_avatar);
		tvName = (TextView) findViewById(R.id.item_friend_name);
		tvRegion = (TextView) findViewById(R.id.item_friend_province);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		final int[] resIds = new int[] { R.id.friend_search_btn_back,
				R.id.friend_search_result };
		for (int resId : resIds) {
			findViewById(resId).setOnClickListener(this);
		}
	}

	/**
	 * 初始好友资料
	 */
	private void initProfileContent() {
		ImageLoaderUtil.display(imgUrl, imgAvatar, options);
		tvName.setText(name);
		tvRegion.setText(region);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_search_btn_back:
			onBackPressed();
			break;
		// 查看好友资料
		case R.id.friend_search_result:
			// The id goes on as the "user_id" extra, so either profile screen can load that user.
			boolean isMe = userID == F.mUser.getUserId() ? true : false;
			Intent intent = new Intent(getApplicationContext(),
					isMe ? MyZoneActivity.class : ZoneActivity.class);
			intent.putExtra("user_id", userID);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
