/*
 * Holds one static receiver and one static activity. smsSetup moves the receiver from the previous
 * activity to the new one, and each incoming message is shown with its sender in an AlertSmsDialog
 * on that activity. sendSMS sends a single text without asking for sent or delivery reports.
 */
package com.velvotra.mhcontrol.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.velvotra.mhcontrol.dialog.AlertSmsDialog;

import java.util.ArrayList;

/**
 * Sends the controller commands by SMS, and shows each incoming SMS in an AlertSmsDialog on the
 * control screen that set it up last.
 */
public class SMS {
	static Activity mActivity;

	static BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
			if (messages == null || messages.length == 0)
				return;
			String body = "";
			// A long SMS can arrive as several parts; their bodies are joined in order, and the
			// sender is taken from the first part.
			for (SmsMessage m : messages)
				body += m.getMessageBody();
			ArrayList<String> notify = new ArrayList<String>();
			notify.add(messages[0].getOriginatingAddress());
			notify.add(body);
			new AlertSmsDialog(mActivity, notify);
		}
	};

	public static void smsSetup(Activity act) {
		// Unregisters from the previous activity first; the exception thrown if it was not
		// registered there is ignored.
		if (mActivity != null)
			try {
				mActivity.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		mActivity = act;
		IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// From API 33 the flagged overload is used, and the receiver is marked exported.
		if (Build.VERSION.SDK_INT >= 33)
			act.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		else
			act.registerReceiver(receiver, filter);
	}

	public static void sendSMS(String phone, String message) {
		// Sends as a single part; the null sent and delivery intents mean no report comes back.
		SmsManager.getDefault().sendTextMessage(phone, null, message, null, null);
	}
}
