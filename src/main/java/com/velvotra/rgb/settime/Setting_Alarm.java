/*
 * Lets the user edit a weekly alarm. onCreate preloads seven day checkboxes and a 24-hour time
 * picker from string extras. Apply packs the choices into an ItemAlarm and returns its string list
 * under "ALARM" with RESULT_OK, while Cancel returns RESULT_CANCELED with no data. The day, minute
 * and hour extras must be present and numeric before this screen opens, because onCreate parses
 * them without checks.
 */
package com.velvotra.rgb.settime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.velvotra.rgb.R;

import java.util.ArrayList;

public class Setting_Alarm extends AppCompatActivity {
	Activity mActivity;

	TimePicker mTimePicker;

	Button btnApply, btnCancel;

	String Name;
	String IP;

	CheckBox ChSunday,ChMonday,ChTeusday,ChWednesday,
			ChThirsday, ChFriday, ChSaturday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_alarm);

		mActivity = this;
		Name = getIntent().getStringExtra("NAME");
		IP = getIntent().getStringExtra("IP");

        /* Time picker in 24 hour mode*/
		mTimePicker = findViewById(R.id.TimePicker);
		mTimePicker.setIs24HourView(true);
        btnApply 				= findViewById(R.id.btnApply);
		btnCancel 				= findViewById(R.id.btnCancel);

		ChSunday  				=  findViewById(R.id.ch_sunday_id);
		ChMonday  				=  findViewById(R.id.ch_monday_id);
		ChTeusday  				=  findViewById(R.id.ch_theusday_id);
        ChWednesday  			=  findViewById(R.id.ch_wednesday_id);
        ChThirsday  			=  findViewById(R.id.ch_thirsday_id);
        ChFriday  				=  findViewById(R.id.ch_friday_id);
        ChSaturday  			=  findViewById(R.id.ch_saturday_id);

		 /* Apply alarm days and time event*/
        btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each day field is reset to 0 and raised to 1 only when its box is checked. The
				// list the caller receives therefore holds 0 or 1 for each day, from Sunday to
				// Saturday, followed by minute and hour.
				ItemAlarm Time = new ItemAlarm();

				Time.Sunday		= 0;
				if (ChSunday.isChecked()) Time.Sunday=1;
				Time.Monday		= 0;
				if (ChMonday.isChecked()) Time.Monday=1;
				Time.Teusday	= 0;
				if (ChTeusday.isChecked()) Time.Teusday=1;
				Time.Wednesday	= 0;
				if (ChWednesday.isChecked()) Time.Wednesday=1;
				Time.Thirsday	= 0;
				if (ChThirsday.isChecked()) Time.Thirsday=1;
				Time.Friday		= 0;
				if (ChFriday.isChecked()) Time.Friday=1;
				Time.Saturday	= 0;
				if (ChSaturday.isChecked()) Time.Saturday=1;
				// getMinute and getHour report the picker's value in 24-hour form, so H is always
				// 0-23 whatever the display mode.
				Time.M 			= mTimePicker.getMinute();
				Time.H 			= mTimePicker.getHour();

				// The list is sent as a Serializable extra. The caller must read "ALARM" back in
				// the same nine-entry order.
				ArrayList<String> cmd = Time.ConvertToString();
				Intent returnIntent = new Intent();
				returnIntent.putExtra("ALARM", cmd);
				setResult(Activity.RESULT_OK,returnIntent);
				finish();
			}
		});

		 /* Cancel alarm change event*/
        btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result intent carries no alarm data, so only the RESULT_CANCELED code
				// reaches the caller.
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_CANCELED, returnIntent);
				finish();
			}
		});

		 /* change time event*/
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		    	view.setCurrentHour(hourOfDay);
		    	view.setCurrentMinute(minute);
			}
		});

		// Each day extra is a decimal string; "1" checks the box and any other number clears it. A
		// missing or non-numeric extra makes Integer.parseInt throw, which aborts onCreate.
		if (Integer.parseInt(getIntent().getStringExtra("SUNDAY")) == 1)
			ChSunday.setChecked(true);
		else
			ChSunday.setChecked(false);
		if (Integer.parseInt(getIntent().getStringExtra("MONDAY")) == 1)
			ChMonday.setChecked(true);
		else
			ChMonday.setChecked(false);
		if (Integer.parseInt(getIntent().getStringExtra("TEUSDAY")) == 1)
			ChTeusday.setChecked(true);
		else
			ChTeusday.setChecked(false);
		if (Integer.parseInt(getIntent().getStringExtra("WEDNESDAY")) == 1)
			ChWednesday.setChecked(true);
		else
			ChWednesday.setChecked(false);
		if (Integer.parseInt(getIntent().getStringExtra("THIRSDAY")) == 1)
			ChThirsday.setChecked(true);
		else
			ChThirsday.setChecked(false);
		if (Integer.parseInt(getIntent().getStringExtra("FRIDAY")) == 1)
			ChFriday.setChecked(true);
		else
			ChFriday.setChecked(false);
		if (Integer.parseInt(getIntent().getStringExtra("SATURDAY")) == 1)
			ChSaturday.setChecked(true);
		else
			ChSaturday.setChecked(false);

		// Only minute and hour are read here; the other ItemTime fields stay 0 and are not used by
		// ChangeTimeDate.
		ItemTime item = new ItemTime();
		item.m = Integer.parseInt(getIntent().getStringExtra("MINUTE"));
		item.h = Integer.parseInt(getIntent().getStringExtra("HOUR"));

        ChangeTimeDate(item);
	}

	private void ChangeTimeDate(ItemTime mTime) {
		// Both setters take 24-hour values because the picker was switched to 24-hour view earlier
		// in onCreate.
		mTimePicker.setCurrentMinute(mTime.m);
		mTimePicker.setCurrentHour(mTime.h);
	}

    @Override
    protected void onResume() {
        // The fullscreen flag and hidden action bar are applied on every resume, so they hold
        // whenever the screen comes back to the foreground.
        super.onResume();

        // Hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hide the action bar too.
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
    }

}
