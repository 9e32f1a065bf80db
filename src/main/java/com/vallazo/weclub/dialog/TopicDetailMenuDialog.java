/*
 * Shows a topic menu with three share rows, a report row and a cancel row. All five rows are
 * routed to onClick, which calls the matching listener method for four of them, and every click
 * ends by dismissing the dialog. The listener is optional and held in a single field.
 */
package com.vallazo.weclub.dialog;

import android.content.Context;
import android.view.View;

import com.vallazo.common.dialog.BaseDialog;
import com.vallazo.weclub.R;

public class TopicDetailMenuDialog extends BaseDialog implements View.OnClickListener {
	
	private OnTopicMenuItemClickListener listener;

	public TopicDetailMenuDialog(Context context) {
		super(context, R.style.DialogTheme);
		init();
	}

    @Override
    protected int getLayoutResID() {
        return R.layout.topic_detail_menu_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById( R.id.main );
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Every id must be present in topic_detail_menu_dialog. A missing one makes findViewById
        // return null, and setOnClickListener then throws.
        int[] resIds = {R.id.topic_detail_menu_ll_wechat_share, R.id.topic_detail_menu_ll_wechat_friends_share,
                R.id.topic_detail_menu_ll_sina_weibo_share, R.id.topic_detail_menu_ll_report,
                R.id.topic_detail_menu_ll_cancel};
        for( int id : resIds ){
            findViewById( id ).setOnClickListener( this );
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel row has no case, so it reaches dismiss without notifying the listener.
        switch ( v.getId() ){
            case R.id.topic_detail_menu_ll_wechat_share:
                if( listener != null )
                    listener.onWeChatShare();
                break;

            case R.id.topic_detail_menu_ll_wechat_friends_share:
                if( listener != null )
                    listener.onWeChatMomentsShare();
                break;

            case R.id.topic_detail_menu_ll_sina_weibo_share:
                if( listener != null )
                    listener.onSinaShare();
                break;

            case R.id.topic_detail_menu_ll_report:
                if( listener != null )
                    listener.onReport();
                break;
        }
        dismiss();
    }

    /**
     * Implementers supply every method declared here. The dialog calls them before it closes.
     */
    public interface OnTopicMenuItemClickListener {
        void onWeChatShare();
        void onWeChatMomentsShare();
        void onSinaShare();
        void onReport();
        void onCollect();
    }

    /**
     * With null, the rows only close the menu, since onClick checks for a listener before each
     * call.
     */
    public void setOnTopicMenuItemClickListener( OnTopicMenuItemClickListener listener ){
        this.listener = listener;
    }
}
