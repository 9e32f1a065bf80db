/*
 * Shows a latitude and longitude received as Intent extras and can open them in another app. init
 * reads the two doubles into fields, prints them and wires the back and open buttons. onClick
 * builds a geo: URI from the same fields, so it relies on init having run first.
 */
package com.vallazo.weclub.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.Key;

/**
 * 地图查看位置: shows the place it is given (extras latitude, longitude) and hands it on to the
 * device's map app with a geo: Intent; the app draws no map of its own.
 */
public class LocationMapActivity extends DataLoadActivity implements View.OnClickListener {

    private double latitude;
    private double longitude;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_location_map;
    }

    @Override
    protected void init() {
        // A missing extra gives 0, so without extras the screen shows and opens the point 0,0.
        latitude = getIntent().getDoubleExtra(Key.LATITUDE, 0);
        longitude = getIntent().getDoubleExtra(Key.LONGITUDE, 0);
        ((TextView) findViewById(R.id.location_map_tv_location))
                .setText("纬度：" + latitude + "\n经度：" + longitude);
        int[] resIds = {R.id.location_map_btn_back, R.id.location_map_btn_open};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_map_btn_back:
                onBackPressed();
                break;
            case R.id.location_map_btn_open:
                // For example, latitude 31.2 and longitude 121.5 give
                // "geo:31.2,121.5?q=31.2,121.5". If no app handles the Intent, the exception
                // becomes a toast instead of a crash.
                String point = latitude + "," + longitude;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
                } catch (ActivityNotFoundException e) {
                    showToast("未找到地图应用");
                }
                break;
        }
    }
}
