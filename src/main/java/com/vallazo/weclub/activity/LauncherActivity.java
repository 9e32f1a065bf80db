package com.vallazo.weclub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vallazo.weclub.F;
import com.vallazo.weclub.constants.Key;

/**
 * Start screen with no view: first run opens the guide, a logged-in user the main screen, others
 * the logged-out landing page.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> cls;
        if (F.getBoolean(Key.IS_FIRST_IN, true)) {
            cls = GuideActivity.class;
        } else if (F.isLogin()) {
            cls = MainActivity.class;
        } else {
            cls = TransitionActivity.class;
        }
        startActivity(new Intent(this, cls));
        finish();
    }
}
