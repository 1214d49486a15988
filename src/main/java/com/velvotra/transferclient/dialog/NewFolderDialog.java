/*
 * Asks for a folder name, prefilled with MhFolder, and reports the choice to
 * ListenerDialogNewFolder. Yes with a name passes it on, No passes an empty string, and Cancel
 * closes without any call.
 */
package com.velvotra.transferclient.dialog;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvotra.transferclient.R;

public class NewFolderDialog {
	ListenerDialogNewFolder mListenerDialogNewFolder;
	AlertDialog dialog;
	String OldName;

	Fragment mFragment;
	

	public interface ListenerDialogNewFolder {
		public void CreateNewFolder(String name);
	}

	public NewFolderDialog(
			ListenerDialogNewFolder mListenerDialogNewFolder,
			Fragment mFragment) {
		this.mFragment = mFragment;

		this.mListenerDialogNewFolder = mListenerDialogNewFolder;
		showSetting();
	}

	protected void showSetting() {
		AlertDialog.Builder builder =new AlertDialog.Builder(mFragment.getActivity(), R.style.CustomDialog);
		dialog = builder	
				.create();
		dialog.show();
		// Init has to run after setContentView, as it finds the buttons and the field in this
		// layout.
		dialog.setContentView(R.layout.newfolder);
		Init();
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void Init() {
		Button BtnCancle = (Button) dialog.findViewById(R.id.BtnCancle);
		Button BtnYes = (Button) dialog.findViewById(R.id.BtnYes);
		Button BtnNo = (Button) dialog.findViewById(R.id.BtnNo);

		final EditText EtNewFolder = (EditText) dialog
				.findViewById(R.id.EtNewFolder);
		EtNewFolder.setText("MhFolder");

		BtnCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		BtnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String NewName = EtNewFolder.getText().toString();
				// An empty field keeps the dialog open and calls nothing. A name made only of
				// spaces is not empty and passes.
				if (!NewName.equals("")) {
					dialog.dismiss();
					mListenerDialogNewFolder.CreateNewFolder(NewName);
				}
			}
		});

		BtnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The empty string tells the listener that No was pressed, since Yes never sends
				// one. Cancel, by contrast, leaves the listener uncalled.
				mListenerDialogNewFolder.CreateNewFolder("");
			}
		});

	}

}
