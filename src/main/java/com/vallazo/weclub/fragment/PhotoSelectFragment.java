/*
 * Lets the user pick up to a fixed number of photos from a grid. On init it reads the limit from
 * the arguments and loads up to 100 newest JPEG or PNG paths from MediaStore into `photoList`.
 * That same list backs the adapter, so later reloads refill it in place. `updateAlbumPhotos`
 * switches the grid between one folder's images (code 100) and the latest images (code 200). The
 * album, cancel and finish buttons report through `OnPhotoSelectListener`, and adapter selection
 * callbacks keep the finish button's count and enabled state current.
 */
package com.vallazo.weclub.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

public class PhotoSelectFragment extends DataLoadFragment implements View.OnClickListener, PhotoSelectAdapter.ImageSelectListener {

    private OnPhotoSelectListener listener;

    private TextView tvTitle;

    private List<String> photoList;
    private PhotoSelectAdapter adapter;
    private GridView photoGridView;
    private Button btnFinishSelect;

    /**
     * Together with `isLatest`, records what the grid is showing, so `updateAlbumPhotos` can skip
     * reloading the same view.
     */
    private String currentFolder = null;
    private boolean isLatest = true;
    /**
     * Only the first album click builds a summary bundle; after that this is false and the
     * listener gets null.
     */
    private boolean firstIn = true;

    private int mMaxNumberSelectable = 9;

    @Override
    protected int getLayoutResID() {
        return R.layout.photo_select_fragment;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to 9 when the key is absent, matching the field's initial value.
            mMaxNumberSelectable = bundle.getInt("max_number_selectable", 9);
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.photo_select_tv_title);
        // The adapter keeps this list instance, so `updateView` clears and refills it rather than
        // assigning a new list.
        photoList = getLatestImagePaths(100);

        adapter = new PhotoSelectAdapter(mContext, photoList);
        adapter.setMaxNumber(mMaxNumberSelectable);
        photoGridView = (GridView) findViewById(R.id.photo_select_grid);
        photoGridView.setAdapter(adapter);

        btnFinishSelect = (Button) findViewById(R.id.photo_select_btn_ok);
        // The format takes the selected count first, then the limit, so the first label shows 0 of
        // the limit.
        btnFinishSelect.setText(String.format(getString(R.string.finish_select_btn_txt), 0, mMaxNumberSelectable));
    }

    private void setListener() {
        final int[] resIds = new int[]{
                R.id.photo_select_btn_album,
                R.id.photo_select_btn_cancel,
                R.id.photo_select_btn_ok
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        adapter.setImageSelectListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_select_btn_album:
                Bundle bundle = null;
                // Only the first click sends anything; later clicks pass null, which the interface
                // says to ignore. With no photos loaded, the first bundle is empty.
                if (firstIn) {
                    bundle = new Bundle();
                    if (photoList != null && photoList.size() > 0) {
                        bundle.putInt("latest_count", photoList.size());
                        bundle.putString("latest_first_img", photoList.get(0));
                    }
                    firstIn = false;
                }
                if(listener != null) listener.onPhotoSelectAlbum(bundle);
                break;
            case R.id.photo_select_btn_cancel:
                if(listener != null) listener.onPhotoCancel();
                break;
            case R.id.photo_select_btn_ok:
                ArrayList<String> paths = adapter.getSelectedImages();
                if(listener != null) listener.onPhotoSelect(paths);
                break;
            default:
                break;
        }
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener l) {
        listener = l;
    }

    public void updateAlbumPhotos(Bundle bundle) {
        // Code 100 asks for a folder and 200 for the latest images; a missing code reads as -1 and
        // matches neither branch.
        int code = bundle.getInt("code", -1);
        if (code == 100) {
            String folderPath = bundle.getString("folderPath");
            // Reloads when leaving the latest view or when a different non-null folder arrives;
            // picking the folder already shown changes nothing.
            if(isLatest || (folderPath != null
                    && !folderPath.equals(currentFolder))){
                currentFolder = folderPath;
                updateView(100, currentFolder);
                isLatest = false;
            }
        }else if(code == 200){
            // Returns to the latest images only if a folder is currently shown.
            if(!isLatest){
                updateView(200, null);
                isLatest = true;
            }
        }
    }

    private void updateView(int code, String folderPath){
        // The list, selection and grid are emptied first so no selected path or cell refers to the
        // previous set while the new one loads.
        photoList.clear();
        adapter.clearSelectionList();
        adapter.notifyDataSetChanged();
        if(code == 100){
            // For "/sdcard/DCIM/Camera", the last separator is before "Camera", so the title
            // becomes "Camera".
            int lastSeparator = folderPath.lastIndexOf(File.separator);
            String folderName = folderPath.substring(lastSeparator + 1);
            tvTitle.setText(folderName);
            // an empty or unreadable folder yields null
            ArrayList<String> folderImages = getAllImagePathsByFolder(folderPath);
            if(folderImages != null) photoList.addAll(folderImages);
        }else if(code == 200){
            tvTitle.setText(R.string.latest_image);
            photoList.addAll(getLatestImagePaths(100));
        }
        adapter.notifyDataSetChanged();
        // Scrolls back to the top only when there is something to show.
        if(photoList.size()>0) photoGridView.smoothScrollToPosition(0);
    }

    private ArrayList<String> getAllImagePathsByFolder(String folderPath) {
        File imageFolder =  new File(folderPath);
        String[] allFileNames = imageFolder.list();
        ArrayList<String> imageFilePaths = null;
        if (allFileNames != null && allFileNames.length != 0) {
            imageFilePaths = new ArrayList<>();
            // Walks the names from last to first, so the result is the reverse of `File.list()`
            // order. When files exist but none pass `Utility.isImage`, the result is an empty list
            // rather than null.
            for (int i = allFileNames.length - 1; i >= 0; i--) {
                if (Utility.isImage(allFileNames[i])) {
                    imageFilePaths.add(folderPath + File.separator + allFileNames[i]);
                }
            }
        }
        return imageFilePaths;
    }

    /**
     * Returns up to maxCount JPEG or PNG paths, newest modified first. Returns an empty list when
     * the query fails or matches nothing.
     */
    private ArrayList<String> getLatestImagePaths(int maxCount) {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String key_MIME_TYPE = MediaStore.Images.ImageColumns.MIME_TYPE;
        String key_DATA = MediaStore.Images.ImageColumns.DATA;
        ContentResolver mContentResolver = mContext.getContentResolver();
        // The three placeholders pair with the three MIME types below. Rows are sorted ascending
        // by modification date, so reading from the last row backwards yields the newest first.
        Cursor cursor = mContentResolver.query(mImageUri,
                new String[]{key_DATA},
                key_MIME_TYPE + "=? or "
                        + key_MIME_TYPE + "=? or "
                        + key_MIME_TYPE + "=?",
                new String[]{"image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
        ArrayList<String> latestImagePaths = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToLast()) {
                latestImagePaths = new ArrayList<>();
                do {
                    String path = cursor.getString(0);
                    latestImagePaths.add(path);
                    // Stops at `maxCount`: with 100 and 250 matching rows, only the 100 newest are
                    // kept.
                    if (latestImagePaths.size() >= maxCount) {
                        break;
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }
        return latestImagePaths;
    }

    @Override
    public void onImageSelected(boolean isSelected) {
        // The count is read back from the adapter on every toggle, and the finish button is
        // disabled while it is zero.
        int selectedCount = adapter.getSelectedImages().size();
        btnFinishSelect.setEnabled(selectedCount > 0);
        btnFinishSelect.setText(String.format(getString(R.string.finish_select_btn_txt), selectedCount, mMaxNumberSelectable));
    }

    @Override
    public void onImageNumMax() {
        // The adapter calls this when a pick would exceed the limit; the toast names the limit.
        showToast(String.format(getString(R.string.max_num_photo_select), mMaxNumberSelectable));
    }

    public interface OnPhotoSelectListener{
        void onPhotoSelect(ArrayList<String> photoPaths);
        /** ignore bundle if it is null **/
        void onPhotoSelectAlbum(Bundle bundle);
        void onPhotoCancel();
    }
}
