/*
 * Shows a rename prompt as soon as the object is constructed, with the old name in the edit box
 * minus its extension. On OK, the typed text gets the old extension added back and is passed to
 * the listener's Rename. Cancel only dismisses. The caller gets the new name only through that
 * callback, so the rename itself happens elsewhere.
 */
package com.velvotra.remoteplayer.dialog;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.velvotra.remoteplayer.R;

public class RenameDialog {
    ListenerDialogRename mListenerDialogRename;
    /**
     * Receives the final name, extension included, once the user presses OK.
     */
    public interface ListenerDialogRename
    {
        public void Rename(String NewName);
    };

    Fragment mFragment;
    AlertDialog dialog;
    String OldName;

    /**
     * Constructing the object is enough to show the dialog. The fragment must already be attached
     * to an activity, because that activity is the dialog's context.
     */
    public RenameDialog(String OldName,ListenerDialogRename mListenerDialogRename, Fragment mFragment)
    {
        this.mFragment=mFragment;
        this.OldName=OldName;
        this.mListenerDialogRename=mListenerDialogRename;
        showSetting();
    }


    protected void showSetting()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity(), R.style.CustomDialog);
        dialog = builder.create();
        dialog.show();
        // The custom layout is set only after show(), and Init must run after this call so that
        // its findViewById lookups find the buttons and the text field.
        dialog.setContentView(R.layout.rename);
        Init();
        // allow the EditText to receive focus and bring up the soft keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    public void Init()
    {
        Button BtnCancle=(Button) dialog.findViewById(R.id.BtnCancle) ;
        Button BtnOk=(Button) dialog.findViewById(R.id.BtnOk) ;
        final EditText EText=(EditText) dialog.findViewById(R.id.EText) ;
        // The user edits only the base name: "a.b.wav" is shown as "a.b".
        String NewName=removeExtension(OldName);
        EText.setText(NewName);
        BtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        BtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String NewName=EText.getText().toString();
                // The text is read before dismissing. AddExtension then restores the old suffix,
                // so typing "c" over "a.b.wav" gives the listener "c.wav".
                dialog.dismiss();
                NewName=AddExtension(OldName, NewName);
                mListenerDialogRename.Rename(NewName);
            }
        });
    }



    /**
     * Cuts at the last dot, but only when that dot is not the first character. So "a.b.wav" gives
     * "a.b", while ".nomedia" and "readme" come back unchanged.
     */
    public String removeExtension(String name)
    {
        String justName = name;
        int pos = name.lastIndexOf(".");
        if (pos > 0) {
             justName=name.substring(0, pos);
        }
        return justName;
    }

    /**
     * Appends oldname's text from its last dot onward, so "song.mp3" and "track" give "track.mp3".
     * If oldname has no dot, or only a leading dot like ".nomedia", newname is returned as typed,
     * as removeExtension showed oldname whole.
     */
    public String AddExtension(String oldname,String newname)
    {
        int pos=oldname.lastIndexOf(".");
        String Extension=oldname;
        if (pos > 0) {
            Extension=oldname.substring(pos);
        }

        // This is the same pos > 0 test as in removeExtension, so the suffix hidden when the
        // dialog opens is exactly the suffix restored here.
        if (pos > 0)
            newname += Extension;
        return newname;
    }



}
