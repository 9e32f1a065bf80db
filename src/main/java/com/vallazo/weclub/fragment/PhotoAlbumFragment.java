/*
 * Lists photo albums for the image picker. init puts a recent-photos entry first, filled from the
 * arguments, and then one entry per folder built by getImageFolders from a MediaStore query.
 * AlbumAdapter draws each entry. onItemClick turns the tapped entry into a Bundle, and the cancel
 * button calls onAlbumCancel; both go through the OnPhotoAlbumListener the host sets. A null
 * folderPath marks the recent entry.
 */
package com.vallazo.weclub.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.util.SDCardImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：第一行是最近照片，其后每个含图片的文件夹一行（封面、名称、数量）。
 * 选中最近照片回传 code=200，选中文件夹回传 code=100 和 folderPath
 */
public class PhotoAlbumFragment extends DataLoadFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private OnPhotoAlbumListener listener;
    private List<Album> albumList;

    @Override
    protected int getLayoutResID() {
        return R.layout.photo_album_fragment;
    }

    @Override
    protected void init() {
        albumList = new ArrayList<>();
        // 最近照片的数量和封面由选图页传入，没有最近照片时参数为空
        Bundle bundle = getArguments();
        // Its null folderPath is what onItemClick reads as the recent-photos choice; with no
        // arguments it has a null cover and a count of 0.
        albumList.add(new Album(null, getString(R.string.latest_image),
                bundle != null ? bundle.getString("latest_first_img") : null,
                bundle != null ? bundle.getInt("latest_count") : 0));
        // Folder entries follow in the order getImageFolders returns them.
        albumList.addAll(getImageFolders());

        ListView listView = (ListView) findViewById(R.id.photo_album_listview);
        // The adapter is built on albumList itself, so a list position equals an albumList index
        // in onItemClick.
        listView.setAdapter(new AlbumAdapter(mContext, albumList));
        listView.setOnItemClickListener(this);
        findViewById(R.id.photo_album_btn_cancel).setOnClickListener(this);
    }

    public void setOnPhotoAlbumListener(OnPhotoAlbumListener l) {
        listener = l;
    }

    /**
     * 按文件夹归并 jpg/png 图片，最新的一张作封面
     */
    private List<Album> getImageFolders() {
        String keyMimeType = MediaStore.Images.ImageColumns.MIME_TYPE;
        // Only the file path column is read, for three MIME types, newest modified first; so the
        // first path seen in each folder is that folder's newest image.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA},
                keyMimeType + "=? or " + keyMimeType + "=? or " + keyMimeType + "=?",
                new String[]{"image/jpg", "image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // LinkedHashMap keeps folders in first-seen order, so the folder holding the newest image
        // comes first.
        Map<String, Album> folders = new LinkedHashMap<>();
        // A null cursor gives an empty folder list, which leaves only the recent-photos entry.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Images are grouped by the parent directory of their path.
                String folderPath = new File(path).getParent();
                Album album = folders.get(folderPath);
                if (album == null) {
                    // Created for a folder's first and newest image, which becomes the cover;
                    // count starts at 0 and is raised for every row, this one included, so three
                    // images in one folder give one Album with count 3.
                    album = new Album(folderPath, new File(folderPath).getName(), path, 0);
                    folders.put(folderPath, album);
                }
                album.count++;
            }
            cursor.close();
        }
        return new ArrayList<>(folders.values());
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered, and without a listener the click does nothing.
        if (v.getId() == R.id.photo_album_btn_cancel && listener != null) {
            listener.onAlbumCancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Album album = albumList.get(position);
        Bundle bundle = new Bundle();
        if (album.folderPath == null) {
            bundle.putInt("code", 200);
        } else {
            bundle.putInt("code", 100);
            bundle.putString("folderPath", album.folderPath);
        }
        // Without a listener the bundle is built and then dropped.
        if (listener != null) listener.onAlbumSelect(bundle);
    }

    public interface OnPhotoAlbumListener {
        void onAlbumSelect(Bundle bundle);

        void onAlbumCancel();
    }

    /**
     * Row model; count is mutable so that getImageFolders can tally images in place.
     */
    private static final class Album {
        /** null 表示最近照片 */
        String folderPath;
        String name;
        String cover;
        int count;

        Album(String folderPath, String name, String cover, int count) {
            this.folderPath = folderPath;
            this.name = name;
            this.cover = cover;
            this.count = count;
        }
    }

    private static final class AlbumAdapter extends ArrayAdapter<Album> {

        /**
         * A single loader serves all rows of this adapter and is sized to the display dimensions.
         */
        private SDCardImageLoader loader = new SDCardImageLoader(F.mDisplayWidth, F.mDisplayHeight);

        AlbumAdapter(Context context, List<Album> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused through convertView, so every field is set again below.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_photo_album, null);
            }
            Album album = getItem(position);
            ImageView imgCover = (ImageView) convertView.findViewById(R.id.item_photo_album_img);
            ((TextView) convertView.findViewById(R.id.item_photo_album_tv_name)).setText(album.name);
            ((TextView) convertView.findViewById(R.id.item_photo_album_tv_count)).setText(album.count + "张");
            // The cover path is tagged before loading; a null cover also clears the tag a reused
            // row had before.
            imgCover.setTag(album.cover);
            if (album.cover != null) {
                loader.loadImage(4, album.cover, imgCover);
            } else {
                // A recent-photos entry that has no cover from the arguments shows the default
                // image.
                imgCover.setImageResource(R.mipmap.bg_default_image);
            }
            return convertView;
        }
    }
}
