/*
 * Lets the user pick up to a set number of JPEG or PNG images, first from the newest pictures in
 * MediaStore and then from any folder chosen in PhotoAlbumActivity. The album screen sends its
 * choice back through onNewIntent with a code, 100 for a folder path and 200 for the latest
 * photos, and updateView then reloads the grid in place. Pressing back goes to the album screen
 * rather than closing this one. Cancel and finish both start PublishTopicActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and put the selected paths in the extras.
 */
package com.vallazo.weclub.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.PhotoSelectAdapter;
import com.vallazo.weclub.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectActivity extends DataLoadActivity implements View.OnClickListener,
        PhotoSelectAdapter.ImageSelectListener {

    private GridView photoGridView;
    private TextView tvTitle;
    private PhotoSelectAdapter adapter;
    private Button btnFinishSelect;

    private String currentFolder = null; // 当前活动选的相册
    /**
     * True while the grid shows the latest photos instead of a folder; onNewIntent uses it to skip
     * reloading a view that is already shown.
     */
    private boolean isLatest = true; // 最近照片
    /**
     * The latest-photo summary is sent to the album screen only on the first trip there.
     */
    private boolean firstIn = true; // 是否第一次进入
    private List<String> photoList;
    /**
     * Default limit, replaced by the "max_number_selectable" extra when the intent carries a
     * bundle.
     */
    private int mMaxNumberSelectable = 9;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mMaxNumberSelectable = bundle.getInt("max_number_selectable", 9);
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.photo_select_tv_title);
        // The grid starts on the newest 100 images.
        photoList = getLatestImagePaths(100);
        adapter = new PhotoSelectAdapter(this, photoList);
        adapter.setMaxNumber(mMaxNumberSelectable);
        photoGridView = (GridView) findViewById(R.id.photo_select_grid);
        photoGridView.setAdapter(adapter);
        btnFinishSelect = (Button) findViewById(R.id.photo_select_btn_ok);
        // The button text starts with zero selected, for example "0/9" when the limit is 9.
        btnFinishSelect.setText(String.format(getString(R.string.finish_select_btn_txt), 0, mMaxNumberSelectable));
    }

    private void setListener() {
        int[] resIds = new int[] {
                R.id.photo_select_btn_album,
                R.id.photo_select_btn_cancel,
                R.id.photo_select_btn_ok,
        };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
        adapter.setImageSelectListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_select_btn_album: // 相册
                backAction();
                break;
            case R.id.photo_select_btn_cancel: // 取消
                cancelSelect();
                break;
            case R.id.photo_select_btn_ok: // 选择完毕
                finishSelect();
                break;
        }
    }

    // 返回按钮点击事件
    private void backAction() {
        Intent intent = new Intent(this, PhotoAlbumActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Only the first trip sends the count and newest path of the latest photos. Later trips
        // find the album activity brought to the front by FLAG_ACTIVITY_REORDER_TO_FRONT, so those
        // extras are not sent again.
        if (firstIn) { // 第一次传递数据
            if (photoList != null && photoList.size() > 0) {
                intent.putExtra("latest_count", photoList.size());
                intent.putExtra("latest_first_img", photoList.get(0));
            }
            firstIn = false;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

    // 取消选择
    private void cancelSelect() {
        Intent intent = new Intent(this, PublishTopicActivity.class);
        // CLEAR_TOP returns to an existing PublishTopicActivity below this screen and passes no
        // paths, so nothing is added.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // 完成选择
    private void finishSelect() {
        ArrayList<String> paths = adapter.getSelectedImages();
        Intent intent = new Intent(this, PublishTopicActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Code 100 means a path list is attached (it may be empty); 101 is sent only when the
        // adapter returns null.
        intent.putExtra("code", paths != null ? 100 : 101);
        intent.putStringArrayListExtra("path", paths);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean isConsumed;
        // Back goes to the album screen, as the album button does, so this activity is kept and
        // later receives the album choice in onNewIntent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction();
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    private void updateView(int code, String folderPath) {
        // Selections are cleared because a selected path from the old folder would not be in the
        // new list.
        photoList.clear();
        adapter.clearSelectionList();
        adapter.notifyDataSetChanged();
        if (code == 100) {
            // The title is the last path segment, for example "/sdcard/DCIM/Camera" gives
            // "Camera".
            int lastSeparator = folderPath.lastIndexOf(File.separator);
            String folderName = folderPath.substring(lastSeparator + 1);
            tvTitle.setText(folderName);
            ArrayList<String> folderImages = getAllImagePathsByFolder(folderPath);
            if (folderImages != null) {
                photoList.addAll(folderImages);
            }
        } else if (code == 200) { // 最近照片
            tvTitle.setText(R.string.latest_image);
            ArrayList<String> latestImages = getLatestImagePaths(100);
            if (latestImages != null) {
                photoList.addAll(latestImages);
            }
        }
        adapter.notifyDataSetChanged();
        if (photoList.size() > 0) {
            photoGridView.smoothScrollToPosition(0);
        }
    }

    private ArrayList<String> getAllImagePathsByFolder(String folderPath) {
        ArrayList<String> paths;
        File folder = new File(folderPath);
        String[] allFileNames = folder.list();
        // Returns null when the directory is empty, or when File.list returns null because the
        // path is not a readable directory; updateView then leaves the grid empty.
        if (allFileNames != null && allFileNames.length != 0) {
            paths = new ArrayList<String>();
            // Walks the name array from the end, so the grid shows the names in reverse order of
            // what File.list returned. Only names that Utility.isImage accepts are kept.
            for (int i = allFileNames.length - 1; i >= 0; i--) {
                if (Utility.isImage(allFileNames[i])) {
                    paths.add(folderPath + File.separator + allFileNames[i]);
                }
            }
        } else {
            paths = null;
        }
        return paths;
    }

    /**
     * Returns at most maxCount paths, newest first, or an empty list when the query fails or
     * matches nothing.
     */
    private ArrayList<String> getLatestImagePaths(int maxCount) {
        ArrayList<String> latestImagePaths = new ArrayList<String>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String key_MIME_TYPE = MediaStore.Images.ImageColumns.MIME_TYPE;
        String key_DATA = MediaStore.Images.ImageColumns.DATA;
        ContentResolver mContentResolver = getContentResolver();
        // 只查询jpeg和png的图片
        Cursor cursor = mContentResolver.query(mImageUri, new String[]{key_DATA},
                key_MIME_TYPE + "=? or "
                        + key_MIME_TYPE + "=? or "
                        + key_MIME_TYPE + "=?",
                new String[]{"image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.ImageColumns.DATE_MODIFIED);
        // The query sorts by DATE_MODIFIED in ascending order, so the walk starts at the last row
        // and moves backwards to put the newest first.
        if (cursor != null) {
            if (cursor.moveToLast()) {
                latestImagePaths = new ArrayList<String>();
                // A do-while adds the last row before checking the count. With 250 matching rows
                // and maxCount 100, the loop stops after 100 rows; with 30 rows, moveToPrevious
                // fails after the 30th.
                do {
                    String path = cursor.getString(0);
                    latestImagePaths.add(path);
                } while (latestImagePaths.size() < maxCount && cursor.moveToPrevious());
            }
            cursor.close();
        }
        return latestImagePaths;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
        int code = intent.getIntExtra("code", -1);
        if (code == 100) { // 选择一个相册
            String folderPath = intent.getStringExtra("folderPath");
            // A folder choice reloads the grid when it leaves the latest view or names a different
            // folder than the one shown. A latest choice (code 200) reloads only when a folder is
            // currently shown.
            if (isLatest || (folderPath != null && !folderPath.equals(currentFolder))) {
                currentFolder = folderPath;
                updateView(100, currentFolder);
                isLatest = false;
            }
        } else if (code == 200 && !isLatest) { // 最近照片
            updateView(200, null);
            isLatest = true;
        }
    }

    @Override
    public void onImageSelected(boolean isAdded) {
        int selectedCount = adapter.getSelectedImages().size();
        // The finish button is disabled at zero selections, and its text shows the count against
        // the limit, for example 3 of 9.
        btnFinishSelect.setEnabled(selectedCount > 0);
        btnFinishSelect.setText(String.format(getString(R.string.finish_select_btn_txt), selectedCount, mMaxNumberSelectable));
    }

    @Override
    public void onImageNumMax() {
        showToast(String.format(getString(R.string.max_num_photo_select), mMaxNumberSelectable));
    }
}
