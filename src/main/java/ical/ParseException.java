package ical;

/**
 * Checked exception that carries a numeric code alongside the message.
 */
public class ParseException extends Exception
{
  private int code;

  public ParseException(String paramString, int paramInt)
  {
    super(paramString);
    this.code = paramInt;
  }

  public ParseException(String paramString, int paramInt, Throwable paramThrowable)
  {
    super(paramString, paramThrowable);
    this.code = paramInt;
  }

  public int getCode()
  {
    return this.code;
  }
}
