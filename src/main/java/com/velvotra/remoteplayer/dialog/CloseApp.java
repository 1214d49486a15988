/*
 * Shows a custom-styled yes/no dialog as soon as it is constructed and reports a yes to the
 * listener. A no just closes it.
 */
package com.velvotra.remoteplayer.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.velvotra.remoteplayer.R;

public class CloseApp {
    ListenerDialogClose mListenerDialogClose;
    AlertDialog dialog;

    Activity mActivity;

    /**
     * Construction shows the dialog, so both fields are set before showSetting runs.
     */
    public CloseApp(ListenerDialogClose mListenerDialogClose, Activity mActivity) {
        this.mListenerDialogClose = mListenerDialogClose;
        this.mActivity = mActivity;
        showSetting();
    }


    protected void showSetting() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity, R.style.CustomDialog);
        dialog = dialogBuilder.create();
        // setContentView comes after show, since AlertDialog installs its own content when first
        // shown. Init must follow so findViewById sees the layout's buttons.
        dialog.show();
        dialog.setContentView(R.layout.close);
        Init();

        // Clearing these flags lets the window take focus and keyboard input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void Init() {
        Button BtnNo = dialog.findViewById(R.id.BtnNo);
        Button BtnYes = dialog.findViewById(R.id.BtnYes);


        BtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener runs with the dialog already
                // closed.
                dialog.dismiss();
                mListenerDialogClose.YesClose();
            }
        });

        BtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    public interface ListenerDialogClose {
        void YesClose();
    }
}
