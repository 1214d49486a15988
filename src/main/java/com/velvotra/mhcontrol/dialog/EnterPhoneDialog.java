/*
 * Asks for a phone number in an empty text field. OK dismisses the dialog and passes the raw text
 * to setPhone, and Cancel only dismisses. No format or empty check is done.
 */
package com.velvotra.mhcontrol.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvotra.mhcontrol.R;

public class EnterPhoneDialog {
	AlertDialog dialog;
	String OldName;
	Activity mActivity;	
	ListenerDialogPhone mListenerDialogPhone;
	
	public EnterPhoneDialog(Activity mActivity, ListenerDialogPhone mListenerDialogPhone) {
		this.mActivity=mActivity;
		this.OldName=OldName;
		this.mListenerDialogPhone=mListenerDialogPhone;
		showSetting();
	}

	/**
	 * The order is show, set the content, then Init, because the buttons and field are found in
	 * this layout. Clearing the focus flags lets the keyboard appear.
	 */
	protected void showSetting() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomDialog);
		dialog = builder.create();
		dialog.show();
		dialog.setContentView(R.layout.enter_phone_dialog);
		Init();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void Init() {

		Button BtnCancle = (Button) dialog.findViewById(R.id.BtnCancle);
		Button BtnOk = (Button) dialog.findViewById(R.id.BtnOk);
		final EditText EText=(EditText)dialog.findViewById(R.id.EText);

		BtnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		BtnOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The text is read before dismissing, and an empty field passes an empty string.
				String phone=EText.getText().toString();
				dialog.dismiss();
				mListenerDialogPhone.setPhone(phone);
			}
		});
	}

	/**
	 * Implemented by the caller and invoked only from OK.
	 */
	public interface ListenerDialogPhone {
		void setPhone(String phone);
	}	
	
}
