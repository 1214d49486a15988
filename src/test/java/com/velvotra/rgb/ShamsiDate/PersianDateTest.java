/*
 * Checks PersianCalendar's conversion from Gregorian to Persian dates and the wheels of
 * PersianDatePicker for a few known days. It then sets every day of three Gregorian years into the
 * picker and reads each back with getDisplayDate, proving the round trip.
 */
package com.velvotra.rgb.ShamsiDate;

import static org.junit.Assert.assertEquals;

import android.widget.NumberPicker;

import com.velvotra.rgb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Date;

/** Gregorian to Persian (PersianCalendar, shown by the picker) and back (the picker's date). */
@RunWith(RobolectricTestRunner.class)
public class PersianDateTest {
    final PersianDatePicker picker = new PersianDatePicker(RuntimeEnvironment.getApplication(), null);

    /**
     * The month is passed zero-based, hence the minus one, and the time of day is always 07:30:00.
     */
    static PersianCalendar calendar(LocalDate d) {
        PersianCalendar c = new PersianCalendar();
        c.set(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth(), 7, 30, 0);
        return c;
    }

    int wheel(int id) {
        return ((NumberPicker) picker.findViewById(id)).getValue();
    }

    @Test
    public void knownDays() {
        PersianCalendar c = calendar(LocalDate.of(2024, 3, 20));
        // getPersianMonth counts from 0, so the first Persian month reads 0 here, while the
        // picker's month wheel counts from 1 and shows 12 for the last month.
        assertEquals("1403/0/1", c.getPersianYear() + "/" + c.getPersianMonth() + "/" + c.getPersianDay());
        c = calendar(LocalDate.of(1970, 1, 1));
        assertEquals("1348/9/11", c.getPersianYear() + "/" + c.getPersianMonth() + "/" + c.getPersianDay());
        picker.setDisplayPersianDate(calendar(LocalDate.of(2024, 3, 19)));
        assertEquals(1402, wheel(R.id.persian_year));
        assertEquals(12, wheel(R.id.persian_month));
        assertEquals(29, wheel(R.id.persian_day));
        // The day wheel's maximum follows the month's length: 29 for this last month, while the
        // next check lands in a year whose last month reaches 30.
        assertEquals(29, ((NumberPicker) picker.findViewById(R.id.persian_day)).getMaxValue());
        picker.setDisplayPersianDate(calendar(LocalDate.of(2021, 3, 20)));
        assertEquals(30, wheel(R.id.persian_day));
    }

    @Test
    public void everyDayGoesThereAndBack() {
        // 2023 through 2025 is 1096 days, leap year 2024 included.
        for (LocalDate d = LocalDate.of(2023, 1, 1); d.isBefore(LocalDate.of(2026, 1, 1)); d = d.plusDays(1)) {
            picker.setDisplayPersianDate(calendar(d));
            Date back = picker.getDisplayDate();
            // Date's getters give the year minus 1900 and a zero-based month, hence the offsets;
            // only the date part is compared, not the time.
            assertEquals(d, LocalDate.of(back.getYear() + 1900, back.getMonth() + 1, back.getDate()));
        }
    }
}
