/*
 * Edits a duration: it takes milliseconds, shows seconds, and on OK passes the parsed number of
 * seconds to Edit without converting back. Example: 1500 is shown as 1.5, and entering 2 calls
 * Edit(2.0). Cancel only dismisses.
 */
package com.velvotra.rgb.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvotra.rgb.R;

public class EditTimeDialog {
    AlertDialog dialog;
    ListenerDialogEditTime mListenerDialogEditTime;
    float time = 0;
    Activity mActivity;

    public EditTimeDialog(float time, ListenerDialogEditTime mListenerDialogEditTime,Activity mActivity) {
        this.mActivity = mActivity;
        this.mListenerDialogEditTime = mListenerDialogEditTime;
        // Milliseconds to seconds: 250 becomes 0.25.
        this.time = time/1000.0f;
        showSetting();
    }

    protected void showSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomDialog);
        dialog = builder.create();
        dialog.show();
        dialog.setContentView(R.layout.edit_time);
        Init();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void Init() {
        Button BtnCancle = (Button) dialog.findViewById(R.id.BtnCancleSavePass);
        Button BtnOK = (Button) dialog.findViewById(R.id.BtnSavePass);
        final EditText EtName = (EditText) dialog.findViewById(R.id.EtName_id);
        // Float concatenation always shows at least one decimal, so 2000 ms appears as 2.0.
        EtName.setText(time + "");
        // Decimal number keyboard with no sign flag, so no minus key is offered.
        EtName.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        BtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        BtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = EtName.getText().toString();
                // An empty field does nothing and leaves the dialog open.
                if (!value.equals("")) {
                    try {
                        time = Float.parseFloat(value);
                    } catch (NumberFormatException e) {
                        // input such as "." is not a number; keep the dialog open
                        return;
                    }
                    dialog.dismiss();
                    mListenerDialogEditTime.Edit(time);
                }
            }
        });
    }

    public interface ListenerDialogEditTime {
        void Edit(float time);
    }
}
