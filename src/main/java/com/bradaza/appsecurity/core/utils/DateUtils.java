/*
 * Compares timestamps by calendar day, using the default time zone and calendar from
 * Calendar.getInstance.
 */
package com.bradaza.appsecurity.core.utils;

import java.util.Calendar;

public class DateUtils {
    
    /**
     * Two times match when both day of year and year agree, so argument order does not matter.
     */
    public static boolean isSameDay(long pOtherTime, long pTime) {
        Calendar lOtherCalendar = Calendar.getInstance();
        lOtherCalendar.setTimeInMillis(pOtherTime);

        Calendar lTimeCalendar = Calendar.getInstance();
        lTimeCalendar.setTimeInMillis(pTime);

        return lTimeCalendar.get(Calendar.DAY_OF_YEAR) == lOtherCalendar.get(Calendar.DAY_OF_YEAR)
                && lTimeCalendar.get(Calendar.YEAR) == lOtherCalendar.get(Calendar.YEAR);
    }

    /**
     * Adds the length of each year by which pSuggestDismiss's year trails the current one.
     * Example: old on day 364 of a 365-day year, current on day 2 of the next: 2 + 365 − 364 = 3.
     * When the old time lies in a later year the loop does not run and only the day-of-year
     * difference is returned.
     */
    public static int daysAgo(long pSuggestDismiss, long pCurrentTime) {
        Calendar lToday = Calendar.getInstance();
        lToday.setTimeInMillis(pCurrentTime);
        Calendar lOld = Calendar.getInstance();
        lOld.setTimeInMillis(pSuggestDismiss);
        int daysOld = lOld.get(Calendar.DAY_OF_YEAR);
        int daysNew = lToday.get(Calendar.DAY_OF_YEAR);
        while (lOld.get(Calendar.YEAR) < lToday.get(Calendar.YEAR)) {
            daysNew += lOld.getActualMaximum(Calendar.DAY_OF_YEAR);
            lOld.add(Calendar.YEAR, 1);
        }
        return Math.abs(daysNew - daysOld);
    }
}
