/*
 * Shows a notice built from the no_item_selected layout on the fragment's activity as soon as it
 * is constructed. Its one OK button only closes it, and nothing is reported back.
 */
package com.velvotra.transferclient.dialog;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.velvotra.transferclient.R;

public class NoFileDialog {
	AlertDialog dialog;
	Fragment mFragment;

	public NoFileDialog(Fragment mFragment){
		this.mFragment=mFragment;
		showSetting();
	}
	protected void showSetting() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity(),R.style.CustomDialog);
		dialog = builder	
				.create();
		dialog.show();
		dialog.setContentView(R.layout.no_item_selected);
		Init();
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// The same focus and soft-keyboard window setup as the other dialogs in this package is
		// applied here.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	public void Init() {
		Button BtnOk = (Button) dialog
				.findViewById(R.id.BtnOk);
		
		
		BtnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
