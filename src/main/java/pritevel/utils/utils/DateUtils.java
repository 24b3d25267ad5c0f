/*
 * Builds and takes apart dates using the conventions of the old Date accessors: years count from
 * 1900, months from 0 and weekdays from 0. Each getter has long, Date and Calendar forms. The long
 * and Date forms convert through toCalendar and then call the Calendar form, so every field is
 * read in the default time zone.
 */
package pritevel.utils.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
  public static Date date(int year, int month, int day) {
    return date(year, month, day, 00, 00, 00);
  }

  public static Date date(int year, int month, int day, int hours, int minutes,
      int seconds) {
    // Adds 1900 to the year and passes the month unchanged to GregorianCalendar, whose months
    // start at 0, so a year of 5 becomes calendar year 1905 and month 11 is December. The result
    // is in the default time zone.
    return new GregorianCalendar(year + 1900, month, day, hours, minutes,
        seconds).getTime();
  }

  public static int getDate(long when) {
    return getDate(toCalendar(when));
  }

  public static int getDate(Calendar when) {
    return when.get(Calendar.DAY_OF_MONTH);
  }

  public static int getDate(Date when) {
    return getDate(toCalendar(when));
  }

  public static int getDay(long when) {
    return getDay(toCalendar(when));
  }

  public static int getDay(Calendar when) {
    // Calendar numbers weekdays from SUNDAY = 1, so subtracting 1 gives 0 for Sunday through 6 for
    // Saturday.
    return when.get(Calendar.DAY_OF_WEEK) - 1;
  }

  public static int getDay(Date when) {
    return getDay(toCalendar(when));
  }

  public static int getHours(long when) {
    return getHours(toCalendar(when));
  }

  public static int getHours(Calendar when) {
    return when.get(Calendar.HOUR_OF_DAY);
  }

  public static int getHours(Date when) {
    return getHours(toCalendar(when));
  }

  public static int getMinutes(long when) {
    return getMinutes(toCalendar(when));
  }

  public static int getMinutes(Calendar when) {
    return when.get(Calendar.MINUTE);
  }

  public static int getMinutes(Date when) {
    return getMinutes(toCalendar(when));
  }

  public static int getMonth(long when) {
    return getMonth(toCalendar(when));
  }

  public static int getMonth(Calendar when) {
    return when.get(Calendar.MONTH);
  }

  public static int getMonth(Date when) {
    return getMonth(toCalendar(when));
  }

  public static int getSeconds(long when) {
    return getSeconds(toCalendar(when));
  }

  public static int getSeconds(Calendar when) {
    return when.get(Calendar.SECOND);
  }

  public static int getSeconds(Date when) {
    return getSeconds(toCalendar(when));
  }

  public static int getYear(long when) {
    return getYear(toCalendar(when));
  }

  public static int getYear(Calendar when) {
    // Undoes the +1900 applied in date(), so getYear on a time built with year y returns y.
    return when.get(Calendar.YEAR) - 1900;
  }

  public static int getYear(Date when) {
    return getYear(toCalendar(when));
  }

  public static Calendar toCalendar(long when) {
    return toCalendar(new Date(when));
  }

  public static Calendar toCalendar(Date when) {
    // Each call creates a new calendar with the default time zone and locale, so callers share no
    // Calendar state.
    Calendar d = new GregorianCalendar();
    d.setTime(when);

    return d;
  }

  public static long time(int year, int month, int day) {
    return date(year, month, day).getTime();
  }

  public static long time(int year, int month, int day, int hours, int minutes,
      int seconds) {
    return date(year, month, day, hours, minutes, seconds).getTime();
  }

  /**
   * Shared pattern: month and day without padding, then "@", then 24-hour time with milliseconds;
   * it has no year field.
   */
  public static DateFormat dateFormat = new SimpleDateFormat("M/d @H:mm:ss.SSS");
}
