/*
 * Static helpers that turn a DateTimeValue into text and back, both handing the work to
 * DateTimeCodec.
 */
package ical;

import parserimpl.DateTimeCodec;

public abstract class DateTimeConverter
{
  public static String format(DateTimeValue paramDateTimeValue)
  {
    return DateTimeCodec.format(paramDateTimeValue);
  }

  public static DateTimeValue parse(String paramString)
    throws ParseException
  {
    // Null or empty input is rejected here with code 5 before it reaches the codec.
    if ((paramString == null) || (paramString.length() == 0))
      throw new ParseException("Empty convert-string", 5);
    return DateTimeCodec.parse(paramString);
  }
}
