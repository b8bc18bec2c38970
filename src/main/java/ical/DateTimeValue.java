/*
 * Declares a mutable date-time with accessors for year, month, day, hours, minutes, seconds and
 * nanos, an optional time zone, flags telling whether a time and a zone are present, and
 * conversion to Calendar; it extends the raw Comparable so instances can be ordered.
 */
package ical;

import java.util.Calendar;
import java.util.TimeZone;

public abstract interface DateTimeValue extends Comparable
{
  public abstract void setTimeZone(TimeZone timeZone);

  public abstract int getHours();

  public abstract void setDay(int day);

  public abstract int getNanos();

  public abstract boolean isUtc();

  public abstract void setHours(int hours);

  public abstract void setMinutes(int minutes);

  public abstract int getSeconds();

  public abstract int getDay();

  public abstract int getMonth();

  public abstract TimeZone getTimeZone();

  public abstract int getYear();

  public abstract int getMinutes();

  public abstract boolean hasTime();

  public abstract boolean hasTimeZone();

  public abstract void setSeconds(int seconds);

  public abstract Calendar toCalendar();

  public abstract void setMonth(int month);

  public abstract void setYear(int year);

  public abstract void setNanos(int nanos);
}
