/*
 * Shows a dialog for editing a charge code, prefilled with OldCode. OK reads the text, dismisses
 * the dialog and passes the text to SetChargeFormula. Cancel only dismisses. Three tappable labels
 * fill the field with preset codes from string resources.
 */
package com.velvotra.mhcontrol.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotra.mhcontrol.R;

public class ChargeDialog {
	AlertDialog dialog;
	Activity mActivity;
	ListenerDialogCharge mListenerDialogCharge;
	String OldCode;
	
	public ChargeDialog(String OldCode, ListenerDialogCharge mListenerDialogCharge, Activity mActivity) {
		this.mActivity=mActivity;
		this.OldCode=OldCode;
		this.mListenerDialogCharge=mListenerDialogCharge;
		showSetting();
	}

	protected void showSetting() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomDialog);
		dialog = builder.create();
		// The layout is set after show, and Init comes after that, because the views are looked up
		// in this layout.
		dialog.show();
		dialog.setContentView(R.layout.charge_dialog_layout);
		Init();
		// Clearing these flags lets the EditText take focus and receive input. The soft-input mode
		// then opens the keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void Init() {

		Button BtnCancle = (Button) dialog.findViewById(R.id.BtnCancle);
		Button BtnOk = (Button) dialog.findViewById(R.id.BtnOk);
		final EditText EText=(EditText)dialog.findViewById(R.id.EText);
		EText.setText(OldCode);

		BtnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		BtnOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The text is read before dismissing and passed on as typed. An empty string is
				// not rejected.
				String newCode=EText.getText().toString();
				dialog.dismiss();
				mListenerDialogCharge.SetChargeFormula(newCode);
			}
		});
		
		// Tapping a preset replaces whatever is in the field, but nothing is sent until OK is
		// pressed.
		TextView tvIrancell=(TextView)dialog.findViewById(R.id.tvIrancell_id);
		TextView tvHamrahAval=(TextView)dialog.findViewById(R.id.tvHamrah1_id);
		TextView tvTalia=(TextView)dialog.findViewById(R.id.tvTalia_id);
		tvIrancell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EText.setText(mActivity.getString(R.string.irancell_code_str));					
			}
		});
		tvHamrahAval.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EText.setText(mActivity.getString(R.string.hamrah1_code_str));					
			}
		});
		tvTalia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EText.setText(mActivity.getString(R.string.talia_code_str));					
			}
		});	
	}		

	/**
	 * Implemented by the caller and invoked only from the OK button, with the edited code.
	 */
	public interface ListenerDialogCharge {
		void SetChargeFormula(String NewCode);
	}

}
