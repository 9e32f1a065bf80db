package com.vallazo.weclub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vallazo.weclub.F;
import com.vallazo.weclub.constants.Key;

/**
 * Start screen with no view: opens the main screen, with the guide (first run) or the logged-out landing
 * page over it.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main screen is always the bottom one, so that closing the guide, landing and account screens
        // over it reveals it.
        Intent main = new Intent(this, MainActivity.class);
        if (F.getBoolean(Key.IS_FIRST_IN, true)) {
            startActivities(new Intent[] { main, new Intent(this, GuideActivity.class) });
        } else if (F.isLogin()) {
            startActivity(main);
        } else {
            startActivities(new Intent[] { main, new Intent(this, TransitionActivity.class) });
        }
        finish();
    }
}
