/*
 * Shows a custom-styled notice with a single OK button as soon as it is constructed. OK just
 * closes it, and nothing is reported back, so no listener is needed.
 */
package com.velvotra.remoteplayer.dialog;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.velvotra.remoteplayer.R;

public class NoFileDialog {
    AlertDialog dialog;

    Fragment mFragment;

    public NoFileDialog(Fragment mFragment) {
        this.mFragment = mFragment;
        showSetting();
    }


    protected void showSetting() {
        // Needs an attached fragment, because the dialog is built on its activity.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.mFragment.getActivity(), R.style.CustomDialog);
        dialog = dialogBuilder.create();
        // Content is set after show, so Init can find BtnOk in the layout.
        dialog.show();
        dialog.setContentView(R.layout.no_item_selected);
        Init();

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void Init() {
        Button BtnOk = dialog.findViewById(R.id.BtnOk);

        BtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
