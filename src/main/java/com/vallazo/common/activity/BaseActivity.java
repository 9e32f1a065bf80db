package com.vallazo.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import com.vallazo.common.R;
import com.vallazo.common.dialog.CustomLoadingDialog;
import com.vallazo.common.util.NetworkUtil;
import com.vallazo.common.view.WToast;

/**
 * Base for activities that supply a layout and an init step (the twin of BaseFragment): onCreate
 * sets getLayoutResID() as the content view and then calls init(). It tracks connectivity changes
 * and offers shared loading, toast and navigation helpers.
 */
public abstract class BaseActivity extends FragmentActivity {

    private CustomLoadingDialog loadingDialog;

    // 广播相关
    private boolean currentNetworkConnected = true;
    /**
     * Acts only when the state changes, as in BaseFragment: a loss shows a toast, a return shows
     * one and refreshes the content.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = NetworkUtil.isNetworkConnected(BaseActivity.this);
            if (currentNetworkConnected) {
                if (!connected)
                    showNetworkConnection(false);
            } else if (connected) {
                showNetworkConnection(true);
                onRefreshContent();
            }
            currentNetworkConnected = connected;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        setContentView(getLayoutResID());
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    protected abstract int getLayoutResID();

    protected abstract void init();

    /**
     * 刷新当前界面数据
     */
    protected void onRefreshContent() {

    }

    /**
     * 显示网络连接状态（true有网络，false无网络） 如果不希望显示Toast可子类覆盖该方法
     */
    protected boolean showNetworkConnection(boolean connected) {
        showToast(connected ? R.string.network_connect
                : R.string.network_interupt);
        return false;
    }

    protected void showToast(int resId) {
        WToast.showText(this, resId);
    }

    protected void showToast(String msg) {
        WToast.showText(this, msg);
    }

    /**
     * 显示加载等待
     */
    protected void showLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = new CustomLoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * 关闭加载等待; 没有显示时什么也不做
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 切换Activity
     *
     * @param cls    目标Activity
     * @param extras 传递参数, 可为null
     */
    protected void switchActivity(Class<?> cls, Bundle extras) {
        startActivity(intentOf(cls, extras));
    }

    /**
     * 切换Activity并关闭当前Activity
     */
    protected void switchActivityAndFinish(Class<?> cls, Bundle extras) {
        switchActivity(cls, extras);
        finish();
    }

    /**
     * 切换Activity, 结果回到 onActivityResult
     */
    protected void switchActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
        startActivityForResult(intentOf(cls, extras), requestCode);
    }

    private Intent intentOf(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null)
            intent.putExtras(extras);
        return intent;
    }
}
