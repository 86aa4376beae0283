/*
 * Singleton that maps a timestamp to the start of its day in the default time zone, with
 * getTodayStart applying this to the current clock.
 */
package app.util;

import java.util.Calendar;

public final class DayStarts {
   public static final DayStarts INSTANCE;

   private DayStarts() {
   }

   public final long getTodayStart() {
      return this.getDayStart(System.currentTimeMillis());
   }

   public final long getDayStart(long timeMillis) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(timeMillis);
      // Fields 11 to 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; zeroing them
      // turns 14:35:20.500 into 00:00:00.000 of the same date.
      calendar.set(11, 0);
      calendar.set(12, 0);
      calendar.set(13, 0);
      calendar.set(14, 0);
      return calendar.getTimeInMillis();
   }

   static {
      DayStarts instance = new DayStarts();
      INSTANCE = instance;
   }
}
