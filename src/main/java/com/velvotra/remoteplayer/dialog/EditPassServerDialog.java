/*
 * Edits a server's name and password. Four fields open filled with the given name and current
 * password, and saving checks that the new password matches its confirmation. On a match, the
 * listener's changePassServer gets the IP, the old and new names, the typed current password and
 * the new one, and the dialog closes. On a mismatch the confirmation text turns red and the dialog
 * stays open.
 */
package com.velvotra.remoteplayer.dialog;

import android.app.AlertDialog;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvotra.remoteplayer.R;
import com.velvotra.remoteplayer.utils.Save;

public class EditPassServerDialog {
    ListenerDialogEditPassServer mListenerDialogEditPassServer;
    AlertDialog dialog;

    Fragment mFragment;
    String IP, name_server, Pass;
    /**
     * The fields are kept so the save handler can read them after Init.
     */
    EditText EtPass, EtPassConfirm, EtPassNew, EtNameServer;

    public EditPassServerDialog(String name_server, String IP, String Pass, ListenerDialogEditPassServer mListenerDialogEditPassServer, Fragment mFragment) {
        this.Pass = Pass;
        this.mFragment = mFragment;
        this.name_server = name_server;
        this.IP = IP;
        this.mListenerDialogEditPassServer = mListenerDialogEditPassServer;
        showSetting();
    }

    protected void showSetting() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mFragment.getActivity(), R.style.CustomDialog);
        dialog = dialogBuilder.create();
        // Content is set after show, since AlertDialog installs its own content when first shown.
        // Init can then find the four fields.
        dialog.show();

        dialog.setContentView(R.layout.editpassserver);
        Init();

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void Init() {
        EtNameServer = dialog.findViewById(R.id.EtName_Server);
        EtPass = dialog.findViewById(R.id.Et_Pass);
        EtPassConfirm = dialog.findViewById(R.id.EtPass_Confirm);
        EtPassNew = dialog.findViewById(R.id.EtPass_New);

        Button BtnCancleSavePass = dialog.findViewById(R.id.BtnCancleSavePass), BtnSavePass = dialog.findViewById(R.id.BtnSavePass);
        // All three password fields start with the same value. An unedited save therefore passes
        // the check and sends the current password as the new one.
        EtPass.setText(Pass);
        EtPassNew.setText(Pass);
        EtPassConfirm.setText(Pass);
        EtNameServer.setText(name_server);

        // Any edit to the confirmation resets its colour to black, which clears the red mark from
        // a failed save.
        EtPassConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EtPassConfirm.setTextColor(Color.BLACK);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Save save = new Save(mFragment.getContext());


        BtnCancleSavePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        BtnSavePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = EtPass.getText().toString();
                String passConfirm = EtPassConfirm.getText().toString();
                String passNew = EtPassNew.getText().toString();
                String newName = EtNameServer.getText().toString();

                // Only the new password and its confirmation are compared, and the current
                // password is sent as typed. Example: new "abc" with confirm "abd" fails and marks
                // red, while "abc" in both passes.
                if (passConfirm.equals(passNew)) {
                    // The dialog closes whatever changePassServer returns.
                    mListenerDialogEditPassServer.changePassServer(IP, name_server, newName, pass, passNew);
                    dialog.dismiss();
                } else {
                    EtPassConfirm.setTextColor(Color.RED);
                }
            }
        });
    }

    public interface ListenerDialogEditPassServer {
        boolean changePassServer(String IP, String oldName, String newName, String oldPass, String newPass);
    }
}
