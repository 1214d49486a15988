/*
 * Asks for a server's password: the field starts with the password saved under the server name,
 * and Remember starts checked. Save stores the entered password, or an empty one when Remember is
 * unchecked, then dismisses and calls connect with the IP, the name and the entered password.
 * Cancel only dismisses.
 */
package com.velvotra.rgb.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotra.rgb.R;
import com.velvotra.rgb.utils.Save;

public class EditPassNetDialog {

    AlertDialog dialog;
    ListenerDialogEditPass mListenerDialogEditPass;
    String name_server, IP, NewPass;
    Activity mActivity;

    public EditPassNetDialog(String name_server, String IP, String NewPass, ListenerDialogEditPass mListenerDialogEditPass, Activity mActivity) {
        this.mActivity = mActivity;
        this.name_server = name_server;
        this.IP = IP;
        this.NewPass = NewPass;
        this.mListenerDialogEditPass = mListenerDialogEditPass;
        showSetting();
    }

    protected void showSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomDialog);
        dialog = builder.create();

        dialog.show();
        dialog.setContentView(R.layout.edit_pass_net);
        Init();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    public void Init() {
        Button BtnCancleSavePass = (Button) dialog.findViewById(R.id.BtnCancleSavePass);
        Button BtnSavePass = (Button) dialog.findViewById(R.id.BtnSavePass);
        // Tapping the label toggles the checkbox too, so the text acts as part of it.
        TextView tvRemember=(TextView)dialog.findViewById(R.id.txtRemember_id);
        final CheckBox chRemember = (CheckBox) dialog.findViewById(R.id.ChBRemember_id);
        final EditText EtRemember = (EditText) dialog.findViewById(R.id.EtPass);
        chRemember.setChecked(true);
        tvRemember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chRemember.setChecked(!chRemember.isChecked());
            }
        });
        final Save save = new Save(mActivity);
        // Read with the server name as the key, the same key the save button writes with.
        String pass = save.GetPass(name_server);
        EtRemember.setText(pass);
        BtnCancleSavePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        BtnSavePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = EtRemember.getText().toString();
                // Unchecking Remember overwrites the stored password with an empty one rather than
                // leaving the old one, yet connect still gets the typed password.
                if (chRemember.isChecked())
                    save.SetPass(name_server, pass);
                else
                    save.SetPass(name_server, "");
                dialog.dismiss();
                // The typed password goes in as both CurrentPass and NewPass.
                mListenerDialogEditPass.connect(IP, name_server, pass, pass);
            }
        });
    }

    public interface ListenerDialogEditPass {
        void connect(String IP, String Name_Server, String CurrentPass, String NewPass);
    }
}
