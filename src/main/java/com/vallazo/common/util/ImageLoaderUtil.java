/*
 * Thin static front for the shared Universal Image Loader singleton: init configures it once, and
 * every display overload forwards to that same instance, so init must run before any display call.
 */
package com.vallazo.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Universal Image Loader 的封装. Application 启动时调用 init(Context).
 */
public class ImageLoaderUtil {

    /**
     * 初始化图片加载器(内存和磁盘缓存), 只执行一次
     */
    public static void init(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // The guard makes repeated init calls harmless; the first configuration wins.
        if (!loader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();
            // The application context keeps the singleton from holding on to an activity.
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options).build());
        }
    }

    public static void display(String uri, ImageView view) {
        ImageLoader.getInstance().displayImage(uri, view);
    }

    /**
     * The given options replace the memory and disk caching defaults for this call only.
     */
    public static void display(String uri, ImageView view, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, view, options);
    }

    public static void display(String uri, ImageView view, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, view, listener);
    }
}
