/*
 * Builds and shows a yes/no dialog on the fragment's activity as soon as it is constructed, and
 * calls Delete on the listener only when Yes is pressed.
 */
package com.velvotra.transferclient.dialog;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.velvotra.transferclient.R;

public class DeleteDialog {
	ListenerDialogDelete mListenerDialogDelete;
	AlertDialog dialog;
	
	Fragment mFragment;
	

	public interface ListenerDialogDelete {
		public void Delete();
	}

	public DeleteDialog(ListenerDialogDelete mListenerDialogDelete,
			Fragment mFragment) {
		this.mListenerDialogDelete = mListenerDialogDelete;
		
		this.mFragment = mFragment;
		showSetting();
	}

	protected void showSetting() {
		// The fragment must be attached, since its activity supplies the dialog's context.
		AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity(),R.style.CustomDialog);
		dialog = builder	
				.create();
		dialog.show();
		dialog.setContentView(R.layout.delete);
		Init();
		// Clearing these two flags lets views in the custom layout take focus and the soft
		// keyboard, which the dialog window blocks otherwise.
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
				dialog.dismiss();
				mListenerDialogDelete.Delete();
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
