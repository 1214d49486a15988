/*
 * Asks for a server name and IP, with both fields prefilled from the constructor. OK hands both
 * texts to AddServer, and cancel closes with no callback.
 */
package com.velvotra.remoteplayer.dialog;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvotra.remoteplayer.R;

public class QueryAddServer {
    ListenerDialogAddServer mListenerDialogAddServer;
    AlertDialog dialog;

    Fragment mFragment;
    /**
     * Both constructors overwrite these initial values before showSetting runs.
     */
    String IP = "", Name = "";

    /**
     * For a new server: the IP field starts with a fixed network prefix for the user to complete,
     * and the name field starts empty.
     */
    public QueryAddServer(ListenerDialogAddServer mListenerDialogAddServer, Fragment mFragment) {
        this.mFragment = mFragment;
        this.mListenerDialogAddServer = mListenerDialogAddServer;
        this.IP = "192.168.1.";
        this.Name = "";
        showSetting();
    }

    /**
     * For editing an existing entry: both fields are prefilled with the given IP and name.
     */
    public QueryAddServer(ListenerDialogAddServer mListenerDialogAddServer, Fragment mFragment, String IP, String name) {
        this.mFragment = mFragment;
        this.mListenerDialogAddServer = mListenerDialogAddServer;
        this.IP = IP;
        this.Name = name;
        showSetting();
    }


    protected void showSetting() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.mFragment.getActivity(), R.style.CustomDialog);
        dialog = dialogBuilder.create();
        // Content is set after show, since AlertDialog installs its own content when first shown.
        // Init then finds both fields.
        dialog.show();
        dialog.setContentView(R.layout.addserver);
        Init();

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void Init() {
        Button BtnCancle = dialog.findViewById(R.id.BtnCancle);
        Button BtnOk = dialog.findViewById(R.id.BtnOk);

        final EditText ETextIP = dialog.findViewById(R.id.ETextIP);
        ETextIP.setText(this.IP);
        final EditText ETextName = dialog.findViewById(R.id.ETextName);
        ETextName.setText(this.Name);
        BtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        BtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK sends the texts as typed, with no check, so an empty name or a partial IP
                // reaches the listener unchanged. The name goes first, matching AddServer's
                // parameter order.
                dialog.dismiss();
                mListenerDialogAddServer.AddServer(ETextName.getText().toString(), ETextIP.getText().toString());
            }
        });
    }

    public interface ListenerDialogAddServer {
        void AddServer(String Name, String IP);
    }
}
