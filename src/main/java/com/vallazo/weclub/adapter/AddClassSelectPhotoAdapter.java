/*
 * Shows a list of photo paths in which any item equal to IMAGE_ADD_URL is drawn as an "add photo"
 * tile instead of an image. Rows are reused through a ViewHolder stored as the row's tag. Other
 * items are loaded into the row's ImageView by one SDCardImageLoader that all rows share. Taps on
 * a row's delete button or add tile go to this adapter's single onClick, which reads the row
 * position back from the view's tag and forwards it to the registered listener.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.util.SDCardImageLoader;

import java.util.List;

public class AddClassSelectPhotoAdapter extends ArrayAdapter<String> implements View.OnClickListener {
    /**
     * Marker item: a list entry with exactly this text makes setContent show the add tile for that
     * position, and no image is loaded for it.
     */
    public static final String IMAGE_ADD_URL = "image_add_url";
    //图片加载器
    private SDCardImageLoader loader;
    private Context context;
    private OnSelectPhotoActionListener listener;

    public AddClassSelectPhotoAdapter(Context context, List<String> list) {
        super(context, 0, list);
        this.context = context;
        // One loader is built per adapter and reused for every row.
        loader = new SDCardImageLoader(F.mDisplayWidth, F.mDisplayHeight);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_photo, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setContent(position);
        // Tags are rewritten on every bind because a reused row may last have shown another
        // position, and onClick trusts the tag for the position.
        viewHolder.btnDelete.setTag(position);
        viewHolder.btnDelete.setOnClickListener(this);
        viewHolder.addImageContainer.setTag(position);
        viewHolder.addImageContainer.setOnClickListener(this);
        return convertView;
    }

    private final class ViewHolder {
        ImageView imageView;
        View addImageContainer;
        View imageContainer;
        ImageView btnDelete;

        public ViewHolder(View convertView) {
            imageContainer = convertView.findViewById(R.id.item_select_photo_img_container);
            addImageContainer = convertView.findViewById(R.id.item_select_photo_add_img_container);
            imageView = (ImageView) convertView.findViewById(R.id.item_select_photo_img);
            btnDelete = (ImageView) convertView.findViewById(R.id.item_select_photo_btn_delete);
        }

        public void setContent(int position) {
            String url = getItem(position);
            // Items must not be null, since equals is called on the item itself.
            if (url.equals(IMAGE_ADD_URL)) {
                imageContainer.setVisibility(View.GONE);
                addImageContainer.setVisibility(View.VISIBLE);
            } else {
                imageContainer.setVisibility(View.VISIBLE);
                addImageContainer.setVisibility(View.GONE);
                // The tag records which path this ImageView was last asked to show, so a reused
                // row is tagged with its current path before loading starts.
                imageView.setTag(url);
                loader.loadImage(3, url, imageView);
            }
        }
    }

    public void setOnSelectPhotoActionListener(OnSelectPhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both clickable views carry the Integer position set in getView. With no listener
        // registered, taps do nothing.
        Integer position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.item_select_photo_btn_delete:
                if (listener != null) listener.onSelectPhotoDelete(position);
                break;
            case R.id.item_select_photo_add_img_container:
                if (listener != null) listener.onAddPhoto();
                break;
        }
    }

    /**
     * The adapter does not change its own list on either callback. The receiver must remove or add
     * items and refresh the adapter itself.
     */
    public interface OnSelectPhotoActionListener {
        public void onSelectPhotoDelete(int position);

        public void onAddPhoto();
    }
}
