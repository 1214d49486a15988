/*
 * Shows a non-cancelable alert in a system-level window with a mobile number (notify index 0) and
 * a message (index 1). notify therefore needs at least two entries. Right after showing, it plays
 * an alert that matches the ringer mode. OK dismisses the dialog and stops whichever alert was
 * started.
 */
package com.velvotra.mhcontrol.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velvotra.mhcontrol.R;

import java.util.ArrayList;

public class AlertSmsDialog {
	AlertDialog dialog;
	Context mContext;
	ArrayList<String> notify;
	MediaPlayer mp;
	Ringtone ringtone;
	Vibrator vibrate;

	public AlertSmsDialog(Context context, ArrayList<String> notify) {
		mContext = context;
		this.notify = notify;
		showSetting();
		StartAlertSound();
	}
	

	public void StartAlertSound(){
		// Durations are in milliseconds and alternate off and on, starting with off: wait 0,
		// vibrate 100, pause 1000, vibrate 500, pause 1000, vibrate 1000. A repeat index of -1
		// plays the pattern once.
		long[] pattern = {0,100,1000,500,1000,1000};
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Silent mode gives no alert, vibrate mode plays the pattern, and normal mode plays the
        // default notification ringtone. At most one of vibrate or ringtone is assigned, and the
        // OK handler checks both for null.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
            	break;
            case AudioManager.RINGER_MODE_VIBRATE :
            	vibrate = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
  		        vibrate.vibrate(pattern,-1);           	
                break;
            case AudioManager.RINGER_MODE_NORMAL:
            	Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            	ringtone = RingtoneManager.getRingtone(mContext, notification);
            	ringtone.play();
                break;
        }		
	}
	
	protected void showSetting() {

		LayoutInflater factory = LayoutInflater.from(mContext);
		final View alertView = factory.inflate(R.layout.alert_sms, null);
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.setView(alertView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams dialogWindowAttributes = dialogWindow.getAttributes();

		// The current attributes are copied so that only width and height change. 280 dp is
		// converted with the screen density: a density of 2.0 gives 560 pixels.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialogWindowAttributes);

		lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,
				mContext.getResources().getDisplayMetrics());
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialogWindow.setAttributes(lp);
		// The window type is set before show so the dialog opens as a system alert window rather
		// than inside an activity window.
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		// Init must come after show, because the dialog's views can only be found once show has
		// installed the content.
		Init();
		dialog.setCancelable(false);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void Init() {
		
		TextView tvMobile=(TextView)dialog.findViewById(R.id.tvMobile_id);
		TextView tvNotify=(TextView)dialog.findViewById(R.id.tvNotify_id);
		tvMobile.setText(notify.get(0));
		tvNotify.setText(notify.get(1));
		tvNotify.setTextColor(Color.CYAN);
		
		
		Button BtnOk = (Button) dialog.findViewById(R.id.BtnOk);
		BtnOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each alert source is stopped only if StartAlertSound created it.
				dialog.dismiss();
				if(mp!=null)
					mp.stop();
				if(ringtone!=null)
					ringtone.stop();
				if(vibrate!=null)
					vibrate.cancel();
			}
		});
	}

}
