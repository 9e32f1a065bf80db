/*
 * Backs a photo grid in which a special "add photo" item can sit alongside real photos. An item
 * whose url equals IMAGE_ADD_URL is drawn as the add cell, with a hint naming photoMaxCount; any
 * other item shows its thumbnail. Each bind writes the position into the tags of the delete
 * button, the image and the add cell. onClick then uses the clicked view's id to call onViewPhoto,
 * onPhotoDelete or onAddPhoto on the listener. setEditable shows or hides the delete buttons on
 * every row by forcing a redraw.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.photoview.PhotoView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GalleryPhotoEditAdapter extends ArrayAdapter<Photo> implements View.OnClickListener {
    // Url of the placeholder item that shows the "add photo" cell
    public static final String IMAGE_ADD_URL = "image_add_url";

    private Context context;
    private OnGalleryPhotoEditActionListener listener;
    private DisplayImageOptions photoOptions;
    /**
     * Read only for the add cell's hint, and the adapter itself does not cap the list size; a
     * change shows after the next redraw.
     */
    private int photoMaxCount = 6;
    private boolean isEdit;


    public void setPhotoMaxCount(int count) {
        this.photoMaxCount = count;
    }

    public void setEditable(boolean editable) {
        this.isEdit = editable;
        // Rows already on screen are bound again, so their delete buttons switch visibility at
        // once.
        notifyDataSetChanged();
    }

    public GalleryPhotoEditAdapter(Context context, List<Photo> objects) {
        super(context, 0, objects);
        this.context = context;
        photoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_default_image)
                .showImageForEmptyUri(R.mipmap.bg_default_image)
                .showImageOnFail(R.mipmap.bg_default_image).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_photo, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setContent(position);

        // Tags are set on every bind because a reused row may now sit at another position; onClick
        // reads them to know which item was hit.
        holder.btnDelete.setTag(position);
        holder.btnDelete.setOnClickListener(this);
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.addImageContainer.setTag(position);
        holder.addImageContainer.setOnClickListener(this);

        return convertView;
    }

    public void setOnGalleryPhotoEditActionListener(OnGalleryPhotoEditActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every clickable view in a row carries its position tag, so the unboxing works in each
        // case; for the add cell the position is read but not passed on.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_gallery_photo_img:
                if (listener != null) {
                    listener.onViewPhoto(position);
                }
                break;
            case R.id.item_gallery_photo_btn_delete:
                if (listener != null) {
                    listener.onPhotoDelete(position);
                }
                break;
            case R.id.item_gallery_photo_add_img_container:
                if (listener != null) {
                    listener.onAddPhoto();
                }
                break;
        }
    }

    public interface OnGalleryPhotoEditActionListener {
        void onPhotoDelete(int position);

        void onViewPhoto(int position);

        void onAddPhoto();
    }

    private final class ViewHolder {
        View addImageContainer;
        TextView tvPhotoMaxCount;
        View imageContainer;
        PhotoView imageView;
        ImageView btnDelete;

        public ViewHolder(View view) {
            imageContainer = view.findViewById(R.id.item_gallery_photo_img_container);
            addImageContainer = view.findViewById(R.id.item_gallery_photo_add_img_container);
            imageView = (PhotoView) view.findViewById(R.id.item_gallery_photo_img);
            btnDelete = (ImageView) view.findViewById(R.id.item_gallery_photo_btn_delete);
            tvPhotoMaxCount = (TextView) addImageContainer.findViewById(R.id.item_gallery_photo_tv_max_count);
        }

        public void setContent(int position) {
            Photo item = getItem(position);

            // getUrl must not be null, since equals is called on it; the placeholder is recognised
            // by its url alone.
            if (item.getUrl().equals(IMAGE_ADD_URL)) {
                imageContainer.setVisibility(View.GONE);
                addImageContainer.setVisibility(View.VISIBLE);
                // The hint is rebuilt on each bind, so it shows whatever photoMaxCount holds at
                // that moment.
                tvPhotoMaxCount.setText(String.format("（最多%s张）", photoMaxCount));
            } else {
                imageContainer.setVisibility(View.VISIBLE);
                addImageContainer.setVisibility(View.GONE);

                // Only the thumbnail url is loaded here; the default image shows while loading,
                // for a missing url and on failure.
                ImageLoaderUtil.display(item.getThumbnailUrl(), imageView, photoOptions);
            }

            // INVISIBLE, unlike GONE, keeps the button's layout space, so the cell does not shift
            // when editing is toggled.
            btnDelete.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
