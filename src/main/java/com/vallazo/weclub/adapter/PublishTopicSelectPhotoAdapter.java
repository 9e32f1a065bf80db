/*
 * Lists the photos chosen for a topic, plus an add tile, and forwards delete and add taps. Each
 * list entry is a file path, except IMAGE_ADD_URL, which setContent renders as the add tile by
 * hiding the photo container and showing the add container. getView binds a row, tags its delete
 * button and add container with the row position, and makes the adapter their click listener.
 * onClick reads that tag and, by view id, calls onSelectPhotoDelete with the position or calls
 * onAddPhoto; it does nothing while no listener is set.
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

public class PublishTopicSelectPhotoAdapter extends ArrayAdapter<String> implements View.OnClickListener{
    /**
     * Marker entry placed in the list to stand for the add tile. Entries are matched against it
     * with equals called on the entry, so every entry must be non-null.
     */
    public static final String IMAGE_ADD_URL="image_add_url";
    private Context context;
    private SDCardImageLoader loader;
    private OnSelectPhotoActionListener listener;

    public PublishTopicSelectPhotoAdapter(Context context, List<String> objects) {
        super(context, 0, objects);
        this.context=context;
        loader=new SDCardImageLoader(F.mDisplayWidth,F.mDisplayHeight);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_select_photo,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.setContent(position);
        // Tags are set on every bind because a recycled row may have held another position, and a
        // stale tag would send the wrong index to onSelectPhotoDelete.
        holder.btnDelete.setTag(position);
        holder.btnDelete.setOnClickListener(PublishTopicSelectPhotoAdapter.this);
        holder.addImageContainer.setTag(position);
        holder.addImageContainer.setOnClickListener(this);
        return convertView;
    }
    public void setOnSelectPhotoActionListener(OnSelectPhotoActionListener listener){
        this.listener=listener;
    }
    private final class ViewHolder{
        public View imageContainer;
        public ImageView imageView;
        public ImageView btnDelete;
        public View addImageContainer;

        public ViewHolder(View view){
            imageContainer=view.findViewById(R.id.item_select_photo_img_container);
            addImageContainer=view.findViewById(R.id.item_select_photo_add_img_container);
            imageView=(ImageView)view.findViewById(R.id.item_select_photo_img);
            btnDelete=(ImageView)view.findViewById(R.id.item_select_photo_btn_delete);
        }

        public void setContent(int position){
            String path=getItem(position);
            if(path.equals(IMAGE_ADD_URL)){
                imageContainer.setVisibility(View.GONE);
                addImageContainer.setVisibility(View.VISIBLE);
            }else{
                imageContainer.setVisibility(View.VISIBLE);
                addImageContainer.setVisibility(View.GONE);
                imageView.setTag(path);
                // Only real paths reach the loader; the add tile loads nothing.
                loader.loadImage(3,path,imageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the boxed position set in getView for both clickable views.
        int position=(Integer)v.getTag();
        switch(v.getId()){
            case R.id.item_select_photo_btn_delete:
                if(listener!=null){
                    listener.onSelectPhotoDelete(position);
                }
                break;
            case R.id.item_select_photo_add_img_container:
                if(listener!=null){
                    listener.onAddPhoto();
                }
                break;
        }
    }

    public interface OnSelectPhotoActionListener{
        void onSelectPhotoDelete(int position);
        void onAddPhoto();
    }
}
