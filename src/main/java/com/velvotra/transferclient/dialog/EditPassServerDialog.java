/*
 * Lets the user change a server's name and password: the name field starts with name_server, and
 * the current, new and confirm fields all start with Pass. Save calls changePassServer with the
 * IP, the old name, the edited name, the current password and the new one, but only when confirm
 * matches new. Otherwise the confirm text turns red and the dialog stays open.
 */
package com.velvotra.transferclient.dialog;

import android.app.AlertDialog;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvotra.transferclient.R;
import com.velvotra.transferclient.utility.Save;

public class EditPassServerDialog {
	String name_server;
	String Pass;
	ListenerDialogEditPassServer mListenerDialogEditPassServer;
	AlertDialog dialog;
	Fragment mFragment;
	String IP;

	public EditPassServerDialog(String name_server, String IP, String Pass,
			ListenerDialogEditPassServer mListenerDialogEditPassServer,
			Fragment mFragment) {
		this.Pass = Pass;
		this.mFragment = mFragment;
		this.name_server = name_server;
		this.IP = IP;
		this.mListenerDialogEditPassServer = mListenerDialogEditPassServer;
		showSetting();
	}

	protected void showSetting() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity(),R.style.CustomDialog);
		dialog = builder	
				.create();
		dialog.show();
		dialog.setContentView(R.layout.edit_pass_server);
		Init();
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void Init() {
		Button BtnCancleSavePass = (Button) dialog
				.findViewById(R.id.BtnCancleSavePass);
		Button BtnSavePass = (Button) dialog.findViewById(R.id.BtnSavePass);
		final EditText EtNameServer = (EditText) dialog.findViewById(R.id.EtNameServer);
		final EditText EtPass = (EditText) dialog.findViewById(R.id.EtPass);
		final EditText EtPassNew = (EditText) dialog.findViewById(R.id.EtPassNew);
		final EditText EtPassConfirm = (EditText) dialog.findViewById(R.id.EtPassConfirm);

		EtPass.setText(Pass);
		EtPassNew.setText(Pass);
		EtPassConfirm.setText(Pass);
		EtNameServer.setText(name_server);


		// Any edit of the confirm field resets its color to black, clearing the red mismatch mark
		// set by Save.
		EtPassConfirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				EtPassConfirm.setTextColor(Color.BLACK);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		new Save(mFragment.getContext());
		
		BtnCancleSavePass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		BtnSavePass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pass = EtPass.getText().toString();
				String passConfirm = EtPassConfirm.getText().toString();
				String passNew = EtPassNew.getText().toString();
				String newName = EtNameServer.getText().toString();

				// Only new and confirm are compared, and the current password field is passed on
				// as typed. For example, new abc with confirm abd turns red and calls nothing.
				if (passConfirm.equals(passNew)) {
					
					// Here the listener runs before dismiss, so the dialog is still showing while
					// it runs, unlike the other dialogs in this package.
					mListenerDialogEditPassServer.changePassServer(IP,name_server, newName, pass, passNew);
					
					dialog.dismiss();
				} else {
					EtPassConfirm.setTextColor(Color.RED);
				}
			}
		});
	}

	public interface ListenerDialogEditPassServer {
		/**
		 * Gets the IP and name given to the dialog plus the edited name and both passwords; the
		 * dialog does not read the returned boolean.
		 */
		public boolean changePassServer(String ip, String oldName, String newName, String oldPass, String newPass);
	}

}
