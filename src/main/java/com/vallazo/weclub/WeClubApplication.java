package com.vallazo.weclub;

import android.app.Application;

import com.vallazo.common.util.ImageLoaderUtil;

/**
 * Application entry: sets up the global state before any screen runs.
 */
public class WeClubApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化全局参数（域名、Header、存储、请求队列、用户信息），须在任何页面之前
        F.init(this);
        // 初始化图片加载器
        ImageLoaderUtil.init(this);
    }
}
