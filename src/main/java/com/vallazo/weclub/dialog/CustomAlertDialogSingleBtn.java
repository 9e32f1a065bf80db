/*
 * Builds a non-cancellable alert with a title, a container that callers fill with their own views,
 * and a single button. The constructor runs BaseDialog's init. The setters use views looked up in
 * initView, so they work only on a constructed dialog. A button press notifies the optional
 * listener and then dismisses the dialog.
 */
package com.vallazo.weclub.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.dialog.BaseDialog;
import com.vallazo.common.effects.EffectsType;
import com.vallazo.weclub.R;

public class CustomAlertDialogSingleBtn extends BaseDialog
        implements View.OnClickListener{

    private TextView mTitle;
    private LinearLayout mLlContent;
    private Button mBtn;
    private OnSingleBtnClickListener listener;

    public CustomAlertDialogSingleBtn(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.custom_alert_dialog_single_button;
    }

    @Override
    protected void initView() {
        // Neither the back key nor an outside tap closes it, so the dialog stays until the button
        // or calling code dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mainView = findViewById( R.id.main );
        mTitle = (TextView) findViewById( R.id.custom_alert_dialog_title );
        mLlContent = (LinearLayout) findViewById( R.id.custom_alert_dialog_content );
        mBtn = (Button) findViewById( R.id.custom_alert_dialog_btn );
    }

    public void setTitle(CharSequence title){
        mTitle.setText( title );
    }

    public void setTitle( int titleId ){
        mTitle.setText( titleId );
    }

    /**
     * Views are appended in call order after any added before. Nothing here clears the container.
     */
    public void addContentView( View view ){
        mLlContent.addView( view );
    }

    public void setButton( CharSequence text ){
        mBtn.setText( text );
    }

    public void setButton( int textId ){
        mBtn.setText( textId );
    }

    public void setOnSingleBtnClickListener( OnSingleBtnClickListener listener ){
        this.listener = listener;
    }

    @Override
    protected void setListener() {
        super.setListener();
        mBtn.setOnClickListener( this );
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ){
            case R.id.custom_alert_dialog_btn:
                if( listener != null ){
                    listener.onSingleBtnClick();
                }
                break;
        }
        // dismiss sits outside the switch, so it runs after the listener call whether or not a
        // listener is set.
        dismiss();
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }

    /**
     * Callback for the single button. It runs while the dialog is still showing, just before
     * dismiss.
     */
    public interface OnSingleBtnClickListener {

        void onSingleBtnClick();
    }
}
