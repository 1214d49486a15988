/*
 * Prompts for a server's password, prefilled from what the utility Save helper returns for
 * name_server, with a Remember box checked by default. On save it stores the typed password, or an
 * empty string when Remember is unchecked, and closes. It then passes the typed text to connect
 * together with the IP and server name given to the constructor.
 */
package com.velvotra.transferclient.dialog;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotra.transferclient.R;
import com.velvotra.transferclient.utility.Save;

public class EditPassNetDialog {
	String name_server;

	ListenerDialogEditPass mListenerDialogEditPass;
	AlertDialog dialog;
	Fragment mFragment;
	String IP;
	String NewPass;

	public interface ListenerDialogEditPass {
		public void connect(String IP, String name_server, String pass,
				String newPass);
	}

	public EditPassNetDialog(String name_server, String IP, String NewPass,
			ListenerDialogEditPass mListenerDialogEditPass, Fragment mFragment) {
		this.mFragment = mFragment;
		this.name_server = name_server;
		this.IP = IP;
		this.NewPass = NewPass;

		this.mListenerDialogEditPass = mListenerDialogEditPass;
		showSetting();
	}

	protected void showSetting() {
		AlertDialog.Builder builder =new AlertDialog.Builder(mFragment.getActivity(), R.style.CustomDialog);
		dialog = builder	
				.create();
		dialog.show();
		dialog.setContentView(R.layout.edit_pass_net);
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
		final TextView tvRemember = (TextView) dialog.findViewById(R.id.txtRemember_id);
		final CheckBox chRemember = (CheckBox) dialog.findViewById(R.id.ChBRemember_id);
		final EditText EtRemember = (EditText) dialog.findViewById(R.id.EtPass);

		chRemember.setChecked(true);
		// Tapping the Remember label flips the check box, so the text works as part of the
		// control.
		tvRemember.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chRemember.setChecked(!chRemember.isChecked());
			}
		});
		final Save save = new Save(mFragment.getContext());
		String pass = save.GetPass(name_server);

		EtRemember.setText(pass);

		BtnCancleSavePass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		BtnSavePass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pass = EtRemember.getText().toString();
				// The check box only decides what is stored; the typed password goes to connect
				// either way. For example, unchecked with abc stores an empty string but still
				// connects with abc.
				if (chRemember.isChecked())
					save.SetPass(name_server, pass);
				else
					save.SetPass(name_server, "");

				dialog.dismiss();
				// The current and new password arguments both get the same typed value.
				mListenerDialogEditPass.connect(IP, name_server, pass, pass);
			}
		});
	}

}
