/*
 * Collects a server name and IP address in a dialog. The first constructor starts with an IP
 * prefix and an empty name, the second with given values. OK dismisses and passes the name and IP,
 * as typed and unvalidated, to AddServer, while Cancel only dismisses.
 */
package com.velvotra.rgb.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvotra.rgb.R;

public class QueryAddServer {
    AlertDialog dialog;
    ListenerDialogAddServer mListenerDialogAddServer;
    String IP = "";
    String Name = "";
    Activity mActivity;

    public QueryAddServer(ListenerDialogAddServer mListenerDialogAddServer, Activity mActivity) {
        this.mActivity = mActivity;
        this.mListenerDialogAddServer = mListenerDialogAddServer;
        // A partial address, so only the last part needs typing; entering 42 after it gives
        // 192.168.1.42.
        IP = "192.168.1.";
        Name = "";
        showSetting();
    }

    public QueryAddServer(ListenerDialogAddServer mListenerDialogAddServer, Activity mActivity, String IP, String Name) {
        this.mActivity = mActivity;
        this.mListenerDialogAddServer = mListenerDialogAddServer;
        this.IP = IP;
        this.Name = Name;
        showSetting();
    }

    protected void showSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomDialog);
        dialog = builder.create();
        dialog.show();
        dialog.setContentView(R.layout.addserver);
        Init();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void Init() {
        Button BtnCancle = (Button) dialog.findViewById(R.id.BtnCancle);
        Button BtnOk = (Button) dialog.findViewById(R.id.BtnOk);
        final EditText ETextIP = (EditText) dialog.findViewById(R.id.ETextIP);
        ETextIP.setText(IP);
        final EditText ETextName = (EditText) dialog.findViewById(R.id.ETextName);
        ETextName.setText(Name);
        BtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        BtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Name comes first, then IP, as AddServer declares them.
                mListenerDialogAddServer.AddServer(ETextName.getText().toString(), ETextIP.getText().toString());
            }
        });
    }

    public interface ListenerDialogAddServer {
        void AddServer(String Name, String IP);
    }
}
