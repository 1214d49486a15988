/*
 * Shows a custom-styled confirmation dialog on the fragment's activity when constructed. It calls
 * Delete on the listener only when the user confirms.
 */
package com.velvotra.remoteplayer.dialog;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.velvotra.remoteplayer.R;

public class DeleteDialog {
    ListenerDialogDelete mListenerDialogDelete;
    AlertDialog dialog;

    Fragment mFragment;

    public DeleteDialog(ListenerDialogDelete mListenerDialogDelete, Fragment mFragment) {
        this.mListenerDialogDelete = mListenerDialogDelete;
        this.mFragment = mFragment;
        showSetting();
    }


    protected void showSetting() {
        // The fragment must be attached at construction, because its activity hosts the dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.mFragment.getActivity(), R.style.CustomDialog);
        dialog = dialogBuilder.create();
        // Content is set after show, since AlertDialog installs its own content when first shown.
        // Init then finds BtnYes and BtnNo in that layout.
        dialog.show();
        dialog.setContentView(R.layout.delete);
        Init();

        // Lets the dialog window take focus and show the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void Init() {
        Button BtnNo = dialog.findViewById(R.id.BtnNo);
        Button BtnYes = dialog.findViewById(R.id.BtnYes);


        BtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mListenerDialogDelete.Delete();
            }
        });

        // Cancelling only closes the dialog, and the listener is not told.
        BtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    public interface ListenerDialogDelete {
        void Delete();
    }
}
