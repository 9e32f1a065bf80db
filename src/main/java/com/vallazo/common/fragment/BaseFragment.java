/*
 * Base class for fragments that inflate a layout named by the subclass and call the subclass's
 * init once the host activity is created. From onCreate to onDestroy it listens for connectivity
 * broadcasts. It shows a toast on each change and calls onRefreshContent when the network comes
 * back. It also offers helpers for one tracked loading dialog, hint and two-button dialogs,
 * starting activities with optional extras and hiding the keyboard. Every helper works through the
 * context saved in onAttach, so none may be used before that callback.
 */
package com.vallazo.common.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mobstat.StatService;
import com.vallazo.common.R;
import com.vallazo.common.dialog.CustomLoadingDialog;
import com.vallazo.common.dialog.HintDialog;
import com.vallazo.common.dialog.NewAlertDialog;
import com.vallazo.common.dialog.NewAlertDialogWithTitle;
import com.vallazo.common.dialog.OnHintListener;
import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.util.NetworkUtil;
import com.vallazo.common.view.WToast;

public abstract class BaseFragment extends Fragment implements DialogInterface.OnCancelListener {

	/**
	 * Root view returned from onCreateView; findViewById searches only inside it, so lookups work
	 * from onCreateView onward.
	 */
	protected View mContentView;
	/**
	 * The host activity stored in onAttach; hideSoftInput casts it back to Activity, which holds
	 * because it is only set from that callback.
	 */
	protected Context mContext;
	/**
	 * Only the latest loading dialog is held; the show methods replace it and dismissLoadingDialog
	 * acts on it alone.
	 */
	private CustomLoadingDialog loadingDialog;

	// 广播相关
	private boolean currentNetworkConnected = true;
	/**
	 * Reacts only to a change against the last known state, which starts as connected. Trace: a
	 * broadcast with no network while the state is true shows the interrupt toast and stores
	 * false. The next broadcast with a network shows the connect toast, calls onRefreshContent and
	 * stores true. Repeated broadcasts with an unchanged state do nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean connected = isNetworkConnected();
			if (currentNetworkConnected) {
				if (!connected)
					showNetworkConnection(false);
			} else {
				if (connected) {
					showNetworkConnection(true);
					onRefreshContent();
				}
			}
			// Stored after the checks so each broadcast is compared with the previous one rather
			// than with itself.
			currentNetworkConnected = connected;
		}
	};

	/**
	 * 显示网络连接状态（true有网络，false无网络） 如果不希望显示Toast可子类覆盖该方法
	 * 
	 * @param connected
	 * @return
	 */
	protected boolean showNetworkConnection(boolean connected) {
		// The default picks one of two string-resource toasts; an override replaces the toast
		// entirely.
		showToast(connected ? R.string.network_connect
				: R.string.network_interupt);
		return false;
	}

	/**
	 * 刷新当前界面数据
	 */
	protected void onRefreshContent() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Saved before onCreate, which needs it to register the receiver.
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the listener spans the whole fragment
		// lifetime, including while the view is destroyed.
		registerReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getLayoutResID is asked on every view creation, so it must return a valid layout each
		// time the view is recreated.
		mContentView = inflater.inflate(this.getLayoutResID(), null);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs after the view exists and the activity is created, so subclasses can look up
		// views and use the activity there.
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must stay paired with the registration in onCreate; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (receiver != null)
			mContext.registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		if (receiver != null)
			mContext.unregisterReceiver(receiver);
	}

	protected abstract int getLayoutResID();

	protected abstract void init();

	/**
	 * T is inferred from the assignment target, so a wrong type fails with ClassCastException at
	 * the caller. An id not found in mContentView gives null.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewById(int id) {
		return (T) mContentView.findViewById(id);
	}

	/**
	 * 检测网络连接是否可用
	 * 
	 * @return
	 */
	protected boolean isNetworkConnected() {
		return NetworkUtil.isNetworkConnected(mContext);
	}

	/**
	 * 显示加载等待
	 */
	protected void showLoadingDialog() {
		// A dialog still showing is closed first, so that dismissLoadingDialog reaches the one shown.
		dismissLoadingDialog();
		loadingDialog = new CustomLoadingDialog(mContext);
		loadingDialog.show();
	}

	/**
	 * 显示加载等待
	 * 
	 * @param txt
	 *            提示信息
	 */
	protected void showLoadingDialog(String txt) {
		dismissLoadingDialog();
		loadingDialog = new CustomLoadingDialog(mContext);
		loadingDialog.setHintText(txt);
		loadingDialog.show();
	}

	/**
	 * 显示加载等待
	 * 
	 * @param txtId
	 *            提示信息Id
	 */
	protected void showLoadingDialog(int txtId) {
		dismissLoadingDialog();
		loadingDialog = new CustomLoadingDialog(mContext);
		loadingDialog.setHintText(txtId);
		loadingDialog.show();
	}

	/**
	 * Any dialog that has this fragment as its cancel listener closes the current loading dialog
	 * when cancelled.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// 消失等待框
		dismissLoadingDialog();
	}

	/**
	 * 关闭加载等待
	 */
	protected void dismissLoadingDialog() {
		// Does nothing when no dialog was created yet or it is already gone, so it can run before
		// every show.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	protected void showToast(int resId) {
		WToast.showText(mContext, resId);
	}

	protected void showToast(String msg) {
		WToast.showText(mContext, msg);
	}

	/**
	 * 显示提示弹框
	 * 
	 * @param resId
	 * @param l
	 */
	protected void showHintDialog(int resId, OnHintListener l) {
		// Fragment.getString needs the fragment attached to an activity, otherwise it throws
		// IllegalStateException.
		String text = getString(resId);
		showHintDialog(text, l);
	}

	/**
	 * 显示提示弹框
	 * 
	 * @param text
	 * @param l
	 */
	protected void showHintDialog(String text, OnHintListener l) {
		// A new dialog is built on each call and not kept in a field, so nothing in this class
		// dismisses it later.
		HintDialog dialog = new HintDialog(mContext);
		dialog.setMessage(text);
		dialog.setOnHintListener(l);
		dialog.show();
	}

	/**
	 * 显示带两个按钮的提示对话框
	 * 
	 * @param msg
	 * @param btnLeft
	 * @param btnRight
	 * @param l
	 */
	protected void showNewAlertDialog(String msg, String btnLeft,
			String btnRight, OnNewClickListener l) {
		NewAlertDialog dialog = new NewAlertDialog(mContext);
		dialog.setMessage(msg);
		dialog.setLeftButton(btnLeft);
		dialog.setRightButton(btnRight);
		dialog.setOnNewClickListener(l);
		dialog.show();
	}

	/**
	 * 显示带两个按钮的提示对话框
	 * 
	 * @param msgTextId
	 * @param leftTextId
	 * @param rightTextId
	 * @param l
	 */
	protected void showNewAlertDialog(int msgTextId, int leftTextId,
			int rightTextId, OnNewClickListener l) {
		NewAlertDialog dialog = new NewAlertDialog(mContext);
		dialog.setMessage(msgTextId);
		dialog.setLeftButton(leftTextId);
		dialog.setRightButton(rightTextId);
		dialog.setOnNewClickListener(l);
		dialog.show();
	}

	/**
	 * 显示带两个按钮的提示对话框
	 * 
	 * @param title
	 * @param msg
	 * @param btnLeft
	 * @param btnRight
	 * @param l
	 */
	protected void showNewAlertDialogWithTitle(String title, String msg,
			String btnLeft, String btnRight, OnNewClickListener l) {
		NewAlertDialogWithTitle dialog = new NewAlertDialogWithTitle(mContext);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setLeftButton(btnLeft);
		dialog.setRightButton(btnRight);
		dialog.setOnNewClickListener(l);
		dialog.show();
	}

	/**
	 * 切换Activity
	 * 
	 * @param cls
	 *            目标Activity
	 * @param bundle
	 *            传递参数
	 */
	protected void switchActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		// Extras are copied only when a bundle is given; null starts the activity with none.
		if (bundle != null)
			intent.putExtras(bundle);
		// Started through the context, so no result comes back; switchActivityForResult is the
		// form that returns one.
		mContext.startActivity(intent);
	}

	/**
	 * 切换Activity
	 * 
	 * @param cls
	 *            目标Activity
	 * @param requestCode
	 *            请求码
	 * @param bundle
	 *            传递参数
	 */
	protected void switchActivityForResult(Class<?> cls, int requestCode,
			Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		// Uses the fragment's own startActivityForResult, so the result arrives in this fragment's
		// onActivityResult with the same requestCode.
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideSoftInput() {
		((InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(((Activity) mContext).getWindow()
						.getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 百度统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reports each resume to StatService with this fragment; onPause reports the matching
		// pause, so the two calls must stay paired.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
