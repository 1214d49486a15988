/*
 * Shows a rename prompt as soon as it is constructed. The prompt is prefilled with the old name
 * minus its extension. On OK it passes the typed name, with the old extension put back, to the
 * listener. Cancel only closes it.
 */
package com.velvotra.transferclient.dialog;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.velvotra.transferclient.R;

public class RenameDialog{
	
	AlertDialog dialog;
	Fragment mFragment;
	String OldName;
	ListenerDialogRename mListenerDialogRename;
	
	public RenameDialog(String OldName,ListenerDialogRename mListenerDialogRename,Fragment mFragment){
		this.mFragment=mFragment;
		this.OldName=OldName;
		this.mListenerDialogRename=mListenerDialogRename;
		showSetting();
	}
	
  protected void showSetting()
  {
    // The fragment must be attached, since getActivity() supplies the dialog's context.
    AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity(),R.style.CustomDialog);
    dialog = builder.create();
    dialog.show();
    // This is set after show(), because an AlertDialog fills in its own layout when first shown,
    // which would replace an earlier content view.
    dialog.setContentView(R.layout.rename);
    // Init looks its views up in the rename layout, so it must run after setContentView.
    Init();
    // allow the EditText to receive focus and show the keyboard
    dialog.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }

  public void Init()
  {
    final Button BtnCancle=(Button) dialog.findViewById(R.id.BtnCancle);
    final Button BtnOk=(Button)dialog.findViewById(R.id.BtnOk);
    final EditText EText=(EditText)dialog.findViewById(R.id.EText);

    // For example "song.mp3" is shown as "song".
    String NewName=removeExtension(OldName);
    EText.setText(NewName);
  
    BtnCancle.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}	  
    });
    
    BtnOk.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {	
			String NewName=EText.getText().toString();
			 dialog.dismiss();
			 // For example old "song.mp3" and typed "track" give "track.mp3".
			 NewName=AddExtension(OldName, NewName);
			 mListenerDialogRename.Rename(NewName);
		}	  
    });
    
    
  }
  
  public String removeExtension(String name){
          int pos =name.lastIndexOf(".");
          String justName = name;
          // pos > 0 keeps names like ".nomedia" whole, and -1 (no dot) leaves the name unchanged.
          if (pos > 0) justName = name.substring(0,pos);
          return justName;
  }
  public String AddExtension(String oldname,String newname){
          int pos = oldname.lastIndexOf(".");
          String Extension = oldname;
          if (pos > 0) Extension = oldname.substring(pos);
          // When the old name has no extension, the typed name is returned as is.
          if (pos > 0) newname = newname+Extension;
          return newname;
  }
  
  /**
   * Receives the full new name, extension included.
   */
  public interface ListenerDialogRename
  {
  	public void  Rename(String NewName);
  }
  

}
