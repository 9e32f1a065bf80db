/*
 * Shows the license layout as a title-less dialog with a transparent window background, so only
 * the layout's own drawing is visible. The back key or an outside tap closes it.
 */
package com.vallazo.weclub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.vallazo.weclub.R;

public class LicenseHelpDialog extends Dialog {

	public LicenseHelpDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.license_dialog);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
	}
	
  
}
