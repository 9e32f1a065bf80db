/*
 * Base for screens that need one location fix. A subclass calls initLocation, which builds and
 * starts a Baidu LocationClient with this activity as its listener. onReceiveLocation stops the
 * client at the first non-null result and passes that result to onReceiveLoc, which does nothing
 * unless a subclass overrides it. The client field is shared by initLocation, the callback and
 * onDestroy, and the null checks let onDestroy run on a screen that never called initLocation.
 */
package com.vallazo.weclub.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位基类: initLocation starts Baidu location as MainActivity does; the first fix stops the
 * client and goes to onReceiveLoc, which subclasses override.
 */
public abstract class GetLocationActivity extends DataLoadActivity implements BDLocationListener {

    private LocationClient mLocClient;

    /**
     * 初始化百度定位
     */
    protected void initLocation() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A 5000 ms scan span asks for repeated fixes, but the callback stops the client at the
        // first non-null one rather than taking a fix every five seconds.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null result is ignored and the client keeps running, so a later scan can still deliver
        // a fix.
        if (bdLocation != null) {
            if (mLocClient != null)
                mLocClient.stop();
            onReceiveLoc(bdLocation);
        }
    }

    /**
     * 接收到定位信息的处理
     */
    protected void onReceiveLoc(BDLocation location) {
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null)
            mLocClient.stop();
        super.onDestroy();
    }
}
