package com.velvotra.rgb.ShamsiDate;

import java.time.LocalDate;
import java.util.GregorianCalendar;

/**
 * A Gregorian calendar that also reads its day as a Persian (Shamsi) date. set() keeps the
 * java.util.Calendar meaning; the Persian fields are worked out from it with PersianCalendarUtils.
 * The Persian month is zero-based (0 = Farvardin), the day one-based.
 */
public class PersianCalendar extends GregorianCalendar {
    /** Julian Day Number of 1970-01-01, the epoch day count's zero. */
    static final long JDN_EPOCH = 2440588L;

    /**
     * Packed as year << 16 | month << 8 | day, like julianToPersian.
     */
    private long persianDate() {
        long epochDay = LocalDate.of(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)).toEpochDay();
        return PersianCalendarUtils.julianToPersian(epochDay + JDN_EPOCH);
    }

    public int getPersianYear() {
        return (int) (persianDate() >> 16);
    }

    public int getPersianMonth() {
        return (int) ((persianDate() >> 8) & 0xFF);
    }

    public int getPersianDay() {
        return (int) (persianDate() & 0xFF);
    }
}
