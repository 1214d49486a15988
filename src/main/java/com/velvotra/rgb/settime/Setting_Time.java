/*
 * Lets the user set a date and time. onCreate fills a 24-hour time picker and a Persian date
 * picker from string extras through ChangeTimeDate. A sync checkbox can copy the phone's current
 * time into both pickers by the same path. Apply reads the pickers into an ItemTime and returns
 * its padded string list under "TIME" with RESULT_OK, and Cancel returns RESULT_CANCELED with no
 * data.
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
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.velvotra.rgb.R;
import com.velvotra.rgb.ShamsiDate.PersianCalendar;
import com.velvotra.rgb.ShamsiDate.PersianDatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Setting_Time extends AppCompatActivity {
	Activity mActivity;

	TimePicker mTimePicker;
    PersianDatePicker mPersianDatePicker;
	Button btnApply, btnCancel;
	CheckBox cbSync;

	String Name;
	String IP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_time);

		mActivity = this;
		Name = getIntent().getStringExtra("NAME");
		IP = getIntent().getStringExtra("IP");

        /* Time picker in 24 hour mode*/
		mTimePicker = findViewById(R.id.TimePicker);
		mTimePicker.setIs24HourView(true);
	    mPersianDatePicker = findViewById(R.id.persianDatePicker1);
        btnApply = findViewById(R.id.btnApply);
		btnCancel = findViewById(R.id.btnCancel);
		cbSync = findViewById(R.id.btnsync);

		 /* Apply change date and time event*/
        btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seconds stay 0, so the returned list always begins with "00".
				ItemTime Time = new ItemTime();
				Time.m = mTimePicker.getMinute();
				Time.h = mTimePicker.getHour();

				// These are java.util.Date getters. getDay gives the weekday from 0 for Sunday to
				// 6, getDate the day of the month, and getMonth a zero-based month. getYear counts
				// from 1900, so 124 becomes 24 here, which matches the two-digit year that
				// ItemTime.ConvertToItem expands by 2000.
				Date date = mPersianDatePicker.getDisplayDate();
				Time.W = date.getDay();
				Time.D = date.getDate();
				Time.M = date.getMonth();
				Time.Y = date.getYear() % 100;

				ArrayList<String> cmd = Time.ConvertToString();
				Intent returnIntent = new Intent();
				returnIntent.putExtra("TIME", cmd);
				setResult(Activity.RESULT_OK,returnIntent);
				finish();
			}
		});

		 /* Cancel change date and time event*/
        btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_CANCELED, returnIntent);
				finish();
			}
		});

		/* Synchronization to mobile time event*/
		cbSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking the box does nothing; the pickers keep whatever they show.
				if (isChecked) {
					java.util.Date date = Calendar.getInstance().getTime();

					mTimePicker.setCurrentMinute(date.getMinutes());
					mTimePicker.setCurrentHour(date.getHours());
					ItemTime item = new ItemTime();
					item.m = date.getMinutes();
					item.h = date.getHours();
					item.D = date.getDate();
					item.M = date.getMonth();
					// For example, getYear() of 124 gives 124 % 100 + 2000 = 2024. Weekday and
					// seconds are left at 0 before the values are pushed to both pickers.
					item.Y = date.getYear() % 100 + 2000;

					ChangeTimeDate(item);
				}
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

		 /* read initial date and time from the intent*/
		ItemTime item = new ItemTime();
		// All seven extras must be decimal strings; a missing or non-numeric one makes
		// Integer.parseInt throw NumberFormatException, which aborts onCreate.
		item.s 	= Integer.parseInt(getIntent().getStringExtra("SECOND"));
		item.m 	= Integer.parseInt(getIntent().getStringExtra("MINUTE"));
		item.h 	= Integer.parseInt(getIntent().getStringExtra("HOUR"));
		item.W 	= Integer.parseInt(getIntent().getStringExtra("WEEK"));
		item.D 	= Integer.parseInt(getIntent().getStringExtra("DAY"));
		item.M 	= Integer.parseInt(getIntent().getStringExtra("MONTH"));
		item.Y 	= Integer.parseInt(getIntent().getStringExtra("YEAR"));

		// A year of 0 is replaced by 2000 before it goes to the calendar; any other value passes
		// through unchanged.
		if (item.Y==0)   item.Y   = 2000;

        ChangeTimeDate(item);
	}

	private void ChangeTimeDate(ItemTime mTime) {
		mTimePicker.setCurrentMinute(mTime.m);
		mTimePicker.setCurrentHour(mTime.h);

        // The calendar receives year, month, day, hour, minute and second in that order, and is
        // then shown on the date picker; the weekday field W is not passed.
        PersianCalendar persianCalendar=new PersianCalendar();
        persianCalendar.set(mTime.Y, mTime.M, mTime.D, mTime.h, mTime.m, mTime.s);
        mPersianDatePicker.setDisplayPersianDate(persianCalendar);

	}

    @Override
    protected void onResume() {
        // The fullscreen flag and hidden action bar are applied on every resume, so they hold each
        // time the screen returns.
        super.onResume();

        // Hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hide the action bar too.
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
  }

}
