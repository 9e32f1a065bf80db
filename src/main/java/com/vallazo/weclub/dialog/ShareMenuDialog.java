/*
 * Shows a menu of three share rows and a cancel row. Each click calls the matching method on the
 * optional listener and then dismisses the dialog. setListener routes all four rows to onClick, so
 * the cancel row only closes the menu.
 */
package com.vallazo.weclub.dialog;

import android.content.Context;
import android.view.View;

import com.vallazo.common.dialog.BaseDialog;
import com.vallazo.weclub.R;

public class ShareMenuDialog extends BaseDialog implements View.OnClickListener {
	
	private OnShareMenuItemClickListener listener;

	public ShareMenuDialog(Context context) {
		super(context, R.style.DialogTheme);
		init();
	}

    @Override
    protected int getLayoutResID() {
        return R.layout.share_menu_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById( R.id.main );
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each id must exist in share_menu_dialog, because the result of findViewById is used
        // without a null check.
        int[] resIds = {R.id.share_menu_ll_wechat_share, R.id.share_menu_ll_wechat_friends_share,
                R.id.share_menu_ll_sina_weibo_share, R.id.share_menu_ll_cancel};
        for( int id : resIds ){
            findViewById( id ).setOnClickListener( this );
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel row has no case here. Like a click with no listener set, it goes straight to
        // dismiss.
        switch ( v.getId() ){
            case R.id.share_menu_ll_wechat_share:
                if( listener != null )
                    listener.onWeChatShare();
                break;

            case R.id.share_menu_ll_wechat_friends_share:
                if( listener != null )
                    listener.onWeChatMomentsShare();
                break;

            case R.id.share_menu_ll_sina_weibo_share:
                if( listener != null )
                    listener.onSinaWeiboShare();
                break;
        }
        dismiss();
    }

    /**
     * Implementers supply all three methods. Each one runs before the dialog closes.
     */
    public interface OnShareMenuItemClickListener {
        void onWeChatShare();
        void onWeChatMomentsShare();
        void onSinaWeiboShare();
    }

    public void setOnShareMenuItemClickListener( OnShareMenuItemClickListener listener ){
        this.listener = listener;
    }
}
