/*
 * Shows a yes/no confirmation dialog as soon as it is built. It tells the caller through
 * ListenerDialogClose only when Yes is pressed; No just closes it.
 */
package com.velvotra.transferclient.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.velvotra.transferclient.R;

public class CloseApp {
	ListenerDialogClose mListenerDialogClose;
	AlertDialog dialog;

	Activity mActivity;
	
	public interface ListenerDialogClose {
		public void YesClose();
	}

	public CloseApp(ListenerDialogClose mListenerDialogClose,
			Activity mActivity) {
		this.mListenerDialogClose = mListenerDialogClose;

		this.mActivity = mActivity;
		showSetting();
	}

	/**
	 * show() comes before setContentView because an AlertDialog installs its own content when
	 * first shown. Init must follow setContentView, since its findViewById searches that layout
	 * and would return null before it.
	 */
	protected void showSetting() {
		AlertDialog.Builder builder =new AlertDialog.Builder(mActivity, R.style.CustomDialog);
		dialog = builder	
				.create();
		dialog.show();
		dialog.setContentView(R.layout.close);
		Init();
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void Init() {

		Button BtnYes = (Button) dialog.findViewById(R.id.BtnYes);
		Button BtnNo = (Button) dialog.findViewById(R.id.BtnNo);

		BtnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, so it is already gone when YesClose runs.
				dialog.dismiss();
				mListenerDialogClose.YesClose();
			}
		});

		BtnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

}
