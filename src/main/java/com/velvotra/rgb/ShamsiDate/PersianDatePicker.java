/*
 * Inflates three NumberPickers and keeps the day wheel's maximum in step with the chosen year and
 * month. getDisplayDate turns the Persian date on show into a Julian Day Number and then a
 * Gregorian Date, and setDisplayPersianDate fills the wheels from a PersianCalendar. The month
 * wheel runs 1 to 12 while PersianCalendarUtils and PersianCalendar count months from 0, so each
 * crossing adds or subtracts one.
 */
package com.velvotra.rgb.ShamsiDate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.velvotra.rgb.R;

import java.time.LocalDate;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Persian (Shamsi) date picker: year, month (1-12) and day wheels side by side. The day wheel
 * follows the month length, 31 days for the first six months, 30 for the next five, and 29 or
 * 30 for Esfand.
 */
public class PersianDatePicker extends LinearLayout {
    NumberPicker npYear, npMonth, npDay;

    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.persian_date_picker, this, true);
        npYear = findViewById(R.id.persian_year);
        npMonth = findViewById(R.id.persian_month);
        npDay = findViewById(R.id.persian_day);
        npYear.setMinValue(1300);
        npYear.setMaxValue(1500);
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npDay.setMinValue(1);
        // Shared by year and month because the length of the last month depends on whether the
        // year is a leap year.
        NumberPicker.OnValueChangeListener lengthOfMonth = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        npYear.setOnValueChangedListener(lengthOfMonth);
        npMonth.setOnValueChangedListener(lengthOfMonth);
        // Sets the day wheel's maximum before any user change.
        updateDays();
    }

    private void updateDays() {
        int month = npMonth.getValue() - 1;
        // Zero-based month: wheel value 7 gives 6, so 30 days; wheel value 12 gives 11, so 30 days
        // in a leap year and 29 otherwise.
        int days = month < 6 ? 31 : month < 11 ? 30 : PersianCalendarUtils.isPersianLeapYear(npYear.getValue()) ? 30 : 29;
        npDay.setMaxValue(days);
    }

    /**
     * The Gregorian date, at local midnight, of the Persian date on show.
     */
    public Date getDisplayDate() {
        long jdn = PersianCalendarUtils.persianToJulian(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue());
        // Subtracting the Julian Day Number of 1970-01-01 gives the epoch-day count that LocalDate
        // uses.
        LocalDate date = LocalDate.ofEpochDay(jdn - PersianCalendar.JDN_EPOCH);
        return new GregorianCalendar(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()).getTime();
    }

    public void setDisplayPersianDate(PersianCalendar calendar) {
        npYear.setValue(calendar.getPersianYear());
        npMonth.setValue(calendar.getPersianMonth() + 1);
        // setValue does not fire the change listener, so the day maximum is updated by hand,
        // before the day is set, so that a day past the old month's end still fits.
        updateDays();
        npDay.setValue(calendar.getPersianDay());
    }
}
