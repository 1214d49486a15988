/*
 * Converts between Persian calendar dates and Julian day numbers using floating-point arithmetic
 * and a floor-based remainder. julianToPersian calls persianToJulian three times: once for the
 * epoch offset, once for the start of the found year and once for the start of the found month. It
 * then packs year, month and day into one long.
 */
package com.velvotra.rgb.ShamsiDate;

public class PersianCalendarUtils {
    public static long persianToJulian(long year, int month, int day) {
        long daysBeforeYear = (floorMod(year - 474L, 2820.0) + 474L - 1L) * 365L;
        double leapPart = (floorMod(year - 474L, 2820.0) + 474L) * 682L - 110L;
        long base = daysBeforeYear + (long) Math.floor(leapPart / 2816.0) + 1948320L;
        // Months count from zero here: months below 7 add 31 days each and later months add 30
        // days plus 6, so month 6 adds 186 and month 7 adds 216.
        return base + (long) Math.floor((year - 474L) / 2820.0) * 1029983L + (month < 7 ? month * 31 : month * 30 + 6) + day;
    }

    /**
     * The result takes the sign of v2: floorMod(-1, 2820) is -1 - 2820*floor(-1/2820) = 2819, then
     * truncated to long.
     */
    public static long floorMod(double v1, double v2) {
        // Floor-based remainder of v1 / v2
        return (long) (v1 - v2 * Math.floor(v1 / v2));
    }

    public static boolean isPersianLeapYear(int year) {
        double cycleYear = floorMod(year - 474L, 2820.0) + 474L;
        return floorMod((cycleYear + 38.0) * 682.0, 2816.0) < 682L;
    }

    public static long julianToPersian(long julianDayNumber) {
        long depoch = julianDayNumber - persianToJulian(475L, 0, 1);
        long cyear = floorMod(depoch, 1.029983E06);
        long ycycle;
        if (cyear != 1029982L) {
            ycycle = (long) Math.floor((cyear * 2816.0 + 1.031337E06) / 1.028522E06);
        } else {
            ycycle = 2820L;
        }
        long year = (long) Math.floor(depoch / 1.029983E06) * 2820L + 474L + ycycle;
        long mday = julianDayNumber + 1L - persianToJulian(year, 0, 1);
        double dividend;
        double divisor;
        // The 186 matches the six 31-day months, and month comes out zero-based: mday 186 gives
        // ceil(186/31)-1 = 5, while mday 187 gives ceil(181/30)-1 = 6.
        if (mday > 186L) {
            dividend = mday - 6L;
            divisor = 30.0;
        } else {
            dividend = mday;
            divisor = 31.0;
        }
        int month = (int) (Math.ceil(dividend / divisor) - 1.0);
        int day = (int) (julianDayNumber - (persianToJulian(year, month, 1) - 1L));
        // Packs year, month and day into a single value
        return year << 16 | month << 8 | day;
    }
}
