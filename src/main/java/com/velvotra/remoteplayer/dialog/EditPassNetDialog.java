/*
 * Asks for the password of a named server, prefilled from Save. On save it stores the typed
 * password only when "remember" is checked, and otherwise stores an empty string. Saving then
 * closes the dialog and passes the IP, the server name and the typed password to the listener's
 * connect.
 */
package com.velvotra.remoteplayer.dialog;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotra.remoteplayer.R;
import com.velvotra.remoteplayer.utils.Save;

public class EditPassNetDialog {
    ListenerDialogEditPass mListenerDialogEditPass;
    AlertDialog dialog;

    Fragment mFragment;
    String IP, name_server, NewPass;

    /**
     * The dialog is shown immediately, so every field is assigned before showSetting runs.
     */
    public EditPassNetDialog(String name_server, String IP, String NewPass, ListenerDialogEditPass mListenerDialogEditPass, Fragment mFragment) {
        this.mFragment = mFragment;
        this.name_server = name_server;
        this.IP = IP;
        this.NewPass = NewPass;
        this.mListenerDialogEditPass = mListenerDialogEditPass;
        showSetting();
    }

    protected void showSetting() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mFragment.getActivity(), R.style.CustomDialog);
        dialog = dialogBuilder.create();
        // Content is set after show, because AlertDialog installs its own content when first
        // shown. Init needs the layout's views.
        dialog.show();

        dialog.setContentView(R.layout.edit_pass_net);
        Init();

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void Init() {
        Button BtnCancleSavePass = dialog.findViewById(R.id.BtnCancleSavePass), BtnSavePass = dialog.findViewById(R.id.BtnSavePass);
        TextView tvRemember = dialog.findViewById(R.id.txtRemember_id);
        CheckBox chRemember = dialog.findViewById(R.id.ChBRemember_id);

        EditText EtRemember = dialog.findViewById(R.id.EtPass);

        // Remember starts checked on every open, whatever was stored before.
        chRemember.setChecked(true);

        // The label toggles the checkbox too, so tapping the text acts like tapping the box.
        tvRemember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chRemember.setChecked(!chRemember.isChecked());
            }
        });
        // Save is built on the fragment's context, so the fragment must be attached.
        final Save save = new Save(mFragment.getContext());

        final String pass = save.GetPass(name_server);
        EtRemember.setText(pass);

        BtnCancleSavePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        BtnSavePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time, which shadows the stored password read when the
                // dialog opened.
                String pass = EtRemember.getText().toString();
                // Unchecked saves "" for this server and replaces any kept password. The connect
                // call below still gets the typed password.
                if (chRemember.isChecked())
                    save.SetPass(name_server, pass);
                else
                    save.SetPass(name_server, "");

                dialog.dismiss();
                // The same typed password is passed as both Pass and passNew.
                mListenerDialogEditPass.connect(IP, name_server, pass, pass);

            }
        });
    }

    public interface ListenerDialogEditPass {
        void connect(String IP, String name_server, String Pass, String passNew);
    }
}
