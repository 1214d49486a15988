/*
 * Asks the user to confirm closing. Yes dismisses the dialog and then calls YesClose on the
 * listener, and No only dismisses. The layout is set after show, and the buttons are wired after
 * that, because they are looked up in that layout.
 */
package com.velvotra.mhcontrol.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.velvotra.mhcontrol.R;

public class CloseApp {
	AlertDialog dialog;
	Activity mActivity;
	ListenerDialogClose mListenerDialogClose;

	public CloseApp(ListenerDialogClose mListenerDialogClose, Activity mActivity) {
		this.mListenerDialogClose = mListenerDialogClose;
		this.mActivity=mActivity;
		showSetting();
	}

	protected void showSetting() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomDialog);
		dialog = builder.create();
		dialog.show();
		dialog.setContentView(R.layout.close);
		Init();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void Init() {

		Button BtnYes = (Button) dialog.findViewById(R.id.BtnYes);
		Button BtnNo = (Button) dialog.findViewById(R.id.BtnNo);

		// Dismissing before the callback means the dialog is already gone by the time the listener
		// acts on the close.
		BtnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				mListenerDialogClose.YesClose();
			}
		});
		BtnNo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Callback fired only by the Yes button.
	 */
	public interface ListenerDialogClose {
		void YesClose();
	}

}
