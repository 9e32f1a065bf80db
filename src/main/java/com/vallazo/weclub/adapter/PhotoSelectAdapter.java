/*
 * Shows photo file paths in a grid of reused item views and lets the user pick up to a set number
 * of them. getView inflates or recycles an item view and hands binding to a ViewHolder. Its
 * setContent redraws the selected look from mListSelectedImages and installs a click handler that
 * adds or removes the path in that same list. Each toggle is reported through ImageSelectListener,
 * and an attempt to go past mMaxNumber calls onImageNumMax instead of adding. setMaxNumber and
 * setImageSelectListener should be called before the user can tap, since clicks do nothing without
 * a listener and a limit of 0 rejects every pick.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.util.SDCardImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectAdapter extends ArrayAdapter<String>{
    private int mMaxNumber;
    private ImageSelectListener mImageSelectListener;
    /**
     * Paths selected so far, in pick order. Every row's click handler changes this list and every
     * bind reads it, so it is the only record of which photos are selected.
     */
    private ArrayList<String> mListSelectedImages=new ArrayList<>();
    private Context context;
    private SDCardImageLoader loader;
    public PhotoSelectAdapter(Context context, List<String> objects) {
        super(context, 0, objects);
        this.context=context;
        // A single loader, sized from F's display width and height, serves every row.
        loader=new SDCardImageLoader(F.mDisplayWidth,F.mDisplayHeight);
    }
    public void setMaxNumber(int maxNumber){
        this.mMaxNumber=maxNumber;
    }
    public void setImageSelectListener(ImageSelectListener listener){
        mImageSelectListener=listener;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder holder;
        // The grid's scrapped views are reused for other photos; setContent sets the whole look.
        if(convertView==null){
            itemView= LayoutInflater.from(context).inflate(R.layout.item_photo_select,null);
            holder=new ViewHolder(itemView);
            itemView.setTag(holder);
        }else{
            itemView=convertView;
            holder=(ViewHolder)itemView.getTag();
        }
        holder.setContent(position);
        return itemView;
    }
    /**
     * Returns the list itself rather than a copy, so changes made by the caller alter what rows
     * show as selected on their next bind.
     */
    public ArrayList<String> getSelectedImages(){
        return mListSelectedImages;
    }
    /**
     * The next bind of each view shows it unselected.
     */
    public void clearSelectionList(){
        mListSelectedImages.clear();
    }
    private final class ViewHolder{
        public ImageView imgPhoto;
        public ImageView imgSelectorFlag;
        public ViewHolder(View view){
            imgPhoto=(ImageView)view.findViewById(R.id.item_photo_select_img);
            imgSelectorFlag=(ImageView)view.findViewById(R.id.item_photo_select_flag);

        }
        public void setContent(int position){
            final String photoPath=getItem(position);
            imgSelectorFlag.setColorFilter(null);
            imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mImageSelectListener!=null){
                        // Paths are compared with equals, so a path listed twice in the grid
                        // counts as one selection.
                        if(mListSelectedImages.contains(photoPath)){
                            mListSelectedImages.remove(photoPath);
                            imgSelectorFlag.setImageResource(R.mipmap.ic_picture_unselected);
                            imgPhoto.setColorFilter(null);
                            mImageSelectListener.onImageSelected(false);
                        }else{
                            // The check runs before the add, so the list never grows past the
                            // limit. With mMaxNumber at 3 and three paths held, a fourth tap
                            // reaches onImageNumMax and the list stays at three.
                            if(mListSelectedImages.size()>=mMaxNumber){
                                mImageSelectListener.onImageNumMax();
                            }else{
                                mListSelectedImages.add(photoPath);
                                imgSelectorFlag.setImageResource(R.mipmap.ic_picture_selected);
                                // Darkens the picked photo with a black filter at alpha 0x77, the
                                // same look the bind code below applies to selected paths.
                                imgPhoto.setColorFilter(Color.parseColor("#77000000"));
                                mImageSelectListener.onImageSelected(true);
                            }
                        }
                    }
                }
            });
            // Reapplies the look from the list on every bind, as the view may have shown another
            // photo.
            if(mListSelectedImages.contains(photoPath)){
                imgSelectorFlag.setImageResource(R.mipmap.ic_picture_selected);
                imgPhoto.setColorFilter(Color.parseColor("#77000000"));
            }else{
                imgSelectorFlag.setImageResource(R.mipmap.ic_picture_unselected);
                imgPhoto.setColorFilter(null);
            }
            // Stores the path on the view before the load starts, so the loader, which receives
            // the view, can read which path the view now shows.
            imgPhoto.setTag(photoPath);
            loader.loadImage(4,photoPath,imgPhoto);
        }
    }
    public interface ImageSelectListener{
        void onImageNumMax();
        void onImageSelected(boolean isAdded);
    }
}
