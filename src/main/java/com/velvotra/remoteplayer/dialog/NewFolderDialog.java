/*
 * Offers three choices for a new folder name, prefilled with "MhFolder". Yes passes a non-empty
 * typed name to CreateNewFolder, no passes an empty string, and cancel only closes. The listener
 * can tell no from yes by the empty name, because yes never sends one.
 */
package com.velvotra.remoteplayer.dialog;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvotra.remoteplayer.R;

public class NewFolderDialog {
    ListenerDialogNewFolder mListenerDialogNewFolder;
    AlertDialog dialog;
    String OldName;
    Fragment mFragment;

    public NewFolderDialog(ListenerDialogNewFolder mListenerDialogNewFolder, Fragment mFragment) {
        this.mFragment = mFragment;
        this.mListenerDialogNewFolder = mListenerDialogNewFolder;
        showSetting();
    }

    protected void showSetting() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.mFragment.getActivity(), R.style.CustomDialog);
        dialog = dialogBuilder.create();
        // Content is set after show, since AlertDialog installs its own content when first shown.
        // Init can then find the three buttons and the field.
        dialog.show();
        dialog.setContentView(R.layout.newfolder);
        Init();

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void Init() {
        Button BtnCancle = dialog.findViewById(R.id.BtnCancle);
        Button BtnYes = dialog.findViewById(R.id.BtnYes);
        Button BtnNo = dialog.findViewById(R.id.BtnNo);

        final EditText EtNewFolder = dialog.findViewById(R.id.EtNewFolder);

        // The default name is set again on every open.
        EtNewFolder.setText("MhFolder");

        BtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        BtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String NewName = EtNewFolder.getText().toString();
                // An empty field leaves the dialog open with no callback. A name of only spaces is
                // not empty, so it passes.
                if (!NewName.equals("")) {
                    dialog.dismiss();
                    mListenerDialogNewFolder.CreateNewFolder(NewName);
                }
            }
        });

        BtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener runs with the dialog already
                // closed.
                dialog.dismiss();
                mListenerDialogNewFolder.CreateNewFolder("");
            }
        });

    }

    public interface ListenerDialogNewFolder {
        void CreateNewFolder(String Name);
    }
}
