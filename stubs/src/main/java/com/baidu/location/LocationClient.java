// Stand-in for the Baidu Location SDK's LocationClient: start() reports Android's last known location, if any, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
    }

    /**
     * Looks up the newest last known fix of the enabled providers and its address off the main
     * thread, then hands it to the listener on the main thread unless stop() came first. Nothing
     * is reported when there is no fix or no location permission.
     */
    public void start() {
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = lastKnownLocation();
                if (location == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started && listener != null) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }).start();
    }

    public void stop() {
        started = false;
    }

    private BDLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (newest == null) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.latitude = newest.getLatitude();
        location.longitude = newest.getLongitude();
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.latitude, location.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.province = address.getAdminArea();
                    location.city = address.getLocality();
                    location.addrStr = address.getAddressLine(0);
                }
            } catch (IOException e) {
                // 没有地址也照样报告坐标
            }
        }
        return location;
    }
}
