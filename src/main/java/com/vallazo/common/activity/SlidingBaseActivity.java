package com.vallazo.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.vallazo.common.R;

/**
 * Base for an activity with a left menu that slides in over the content (a DrawerLayout, opened
 * by a swipe from the left edge). Its layout also holds the full-screen photo browser overlay
 * (ids parent, bg, pager, progressBar, indicator), hidden until the subclass shows it.
 */
public abstract class SlidingBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_sliding_main);
    }

    /**
     * 设置主界面fragment
     */
    protected void setContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_sliding_content, fragment).commit();
    }

    /**
     * 设置左侧滑动菜单fragment
     */
    protected void setMenu(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_sliding_menu, fragment).commit();
    }
}
