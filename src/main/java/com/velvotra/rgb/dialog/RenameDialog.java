/*
 * Shows a modal rename prompt as soon as it is constructed. The prompt uses a custom layout with a
 * text field prefilled with the current name and limited to letters, digits and spaces. Cancel
 * only closes it. OK closes it and then passes the field's text to the supplied
 * ListenerDialogEditPass.Rename callback.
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

public class RenameDialog {
    Activity mActivity;
    AlertDialog dialog;
    ListenerDialogEditPass mListenerDialogEditPass;
    String name="";
    // Accepts only letters, digits and spaces
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!Character.isLetterOrDigit(c) && c!=' ')
                    return "";
            }
            return null;
        }
    };
    /**
     * The dialog is shown from the constructor, so creating an instance is enough to display it.
     */
    public RenameDialog( String name,ListenerDialogEditPass mListenerDialogEditPass, Activity mActivity) {
        this.mActivity = mActivity;
        this.mListenerDialogEditPass=mListenerDialogEditPass;
        this.name=name;
        showSetting();
    }
    protected void showSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomDialog);
        dialog = builder.create();
        dialog.show();
        // The layout is set after show(), once the dialog window exists, so it replaces the
        // builder's default content and the lookups in Init can find its views.
        dialog.setContentView(R.layout.renmae);
        Init();
        // Clearing these flags lets the window take focus, so the soft keyboard requested visible
        // next can open for the text field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void Init() {
        Button BtnCancle=dialog.findViewById(R.id.BtnCancleSavePass);
        Button BtnOK=dialog.findViewById(R.id.BtnSavePass);
        EditText EtName=dialog.findViewById(R.id.EtName_id);
        EtName.setText(name);
        EtName.setFilters(new InputFilter[] {filter});
        BtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        BtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored name is updated before the callback runs. An emptied field is passed
                // on as an empty string, since the filter only checks inserted characters.
                name=EtName.getText().toString();
                dialog.dismiss();
                mListenerDialogEditPass.Rename(name);
            }
        });
    }
    public interface ListenerDialogEditPass {
        void Rename(String name);
    }
}
