/*
 * Compares two epoch-millisecond instants by calendar day.
 */
package app.ui;

import java.util.Calendar;

public class DateUtils {

    /**
     * Both instants are read with the default time zone's calendar, so they count as one day only
     * when year, month and day of month all match there.
     */
    public static boolean isSameDay(long tA, long tB) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(tA);
        int yearA = a.get(Calendar.YEAR);
        int monthA = a.get(Calendar.MONTH);
        int dayA = a.get(Calendar.DATE);

        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(tB);
        int yearB = b.get(Calendar.YEAR);
        int monthB = b.get(Calendar.MONTH);
        int dayB = b.get(Calendar.DATE);

        return yearA == yearB && monthA == monthB && dayA == dayB;
    }
}
