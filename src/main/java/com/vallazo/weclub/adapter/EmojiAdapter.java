package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.vallazo.weclub.model.Emoji;

import java.util.List;

/**
 * One page of the emoji panel: each cell shows the picture named by its emoji, the delete key
 * included. Taps are handled by the grid's OnItemClickListener.
 */
public class EmojiAdapter extends ArrayAdapter<Emoji> {

    public EmojiAdapter(Context context, List<Emoji> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(getContext());
            int padding = (int) (getContext().getResources().getDisplayMetrics().density * 6);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // image is "type/name", e.g. "mipmap/smile", resolved in the app's package
        imageView.setImageResource(getContext().getResources().getIdentifier(
                getItem(position).getImage(), null, getContext().getPackageName()));
        return imageView;
    }
}
