/*
 * Dialog with no title bar whose content is the customdialog layout, all set up in its
 * constructor.
 */
package com.welvelia.activities.gpmenuitems;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.welvelia.activities.R;

public class  CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customdialog);
	}
	
}
