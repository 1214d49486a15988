/*
 * Shows a yes/no confirmation dialog as soon as it is constructed; yes dismisses it and calls the
 * listener's Delete, and no only dismisses it.
 */
package com.velvotra.rgb.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.velvotra.rgb.R;

public class DeleteDialog {
    AlertDialog dialog;

    Activity mActivity;

    ListenerDialogDelete mListenerDialogDelete;

    public DeleteDialog(ListenerDialogDelete mListenerDialogDelete, Activity mActivity) {
        this.mListenerDialogDelete = mListenerDialogDelete;
        this.mActivity = mActivity;
        showSetting();
    }

    protected void showSetting() {
        // The dialog is shown before setContentView because showing an AlertDialog installs its
        // default layout. Setting the content afterwards replaces that layout, and Init then finds
        // the buttons in the new one.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomDialog);
        dialog = builder.create();
        dialog.show();
        dialog.setContentView(R.layout.delete);
        Init();
        // Clearing these flags lets the window take focus and the soft keyboard, and the soft
        // input mode asks for the keyboard to appear with the dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void Init() {
        Button BtnYes = (Button) dialog.findViewById(R.id.BtnYes);
        Button BtnNo = (Button) dialog.findViewById(R.id.BtnNo);

        BtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mListenerDialogDelete.Delete();
            }
        });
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
