/*
 * Shows a dialog with the server's current name for editing and limits typed text to letters,
 * digits and spaces. On save it passes the IP given at construction and the entered text to
 * changePassServer, then dismisses; cancel only dismisses.
 */
package com.velvotra.rgb.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvotra.rgb.R;

public class EditNameServerDialog {

    AlertDialog dialog;
    ListenerDialogEditServer mListenerDialogEditServer;
    String name_server, IP;
    Activity mActivity;
    /**
     * Judges each inserted chunk as a whole. One character that is not a letter, digit or space
     * makes it return an empty string, which drops the whole insertion, while returning null keeps
     * it. Example: pasting "Lamp-1" inserts nothing, while typing "Lamp 1" is accepted.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                char current = source.charAt(i);
                if (!Character.isLetterOrDigit(current) && current != ' ') {
                    return "";
                }
            }
            return null;
        }
    };

    public EditNameServerDialog(String name_server, String IP, ListenerDialogEditServer mListenerDialogEditServer, Activity mActivity) {
        this.mActivity = mActivity;
        this.name_server = name_server;
        this.IP = IP;
        this.mListenerDialogEditServer = mListenerDialogEditServer;
        showSetting();
    }

    protected void showSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomDialog);
        dialog = builder.create();
        dialog.show();
        dialog.setContentView(R.layout.edit_pass_server);
        Init();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void Init() {
        Button BtnCancleSavePass = (Button) dialog.findViewById(R.id.BtnCancleSavePass);
        Button BtnSavePass = (Button) dialog.findViewById(R.id.BtnSavePass);
        final EditText EtNameServer = (EditText) dialog.findViewById(R.id.EtNameServer);
        EtNameServer.setText(name_server);
        // The filter is set after setText, so the initial name is not filtered and may hold other
        // characters.
        EtNameServer.setFilters(new InputFilter[]{filter});
        BtnCancleSavePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        BtnSavePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = EtNameServer.getText().toString();
                // The text is passed unchecked, so an empty name reaches the listener.
                mListenerDialogEditServer.changePassServer(IP, newName);
                dialog.dismiss();
            }
        });
    }

    public interface ListenerDialogEditServer {
        void changePassServer(String IP, String Name_Server);
    }
}
