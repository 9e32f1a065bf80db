/*
 * Supplies each banner page's view for a carousel that uses Holder: createView makes one full-size
 * ImageView, and UpdateUI loads a Banner's image URL into it. UpdateUI uses the ImageView made by
 * createView, so createView must be called first for a holder.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.convenientbanner.holder.Holder;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.Banner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 广告图片View
 */
public class NetworkImageHolderView implements Holder<Banner> {
    private ImageView imageView;
    /**
     * The default banner image is shown while loading, for an empty URL and on failure. RGB_565
     * keeps decoded bitmaps at 2 bytes per pixel.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.ic_banner_default)
            .showImageForEmptyUri(R.mipmap.ic_banner_default)
            .showImageOnFail(R.mipmap.ic_banner_default)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    public View createView(Context context) {
        // 用代码创建铺满的图片控件
        imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the view exactly, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Banner data) {
        // The default image replaces whatever the view showed for an earlier page before the new
        // load starts.
        imageView.setImageResource(R.mipmap.ic_banner_default);
        ImageLoaderUtil.display(data.getImgUrl(), imageView, options);
    }
}
