/*
 * Checked exception that carries an integer code with its message and optional cause, read back
 * through getCode.
 */
package ical;

public class ParseException extends Exception
{
  private int code;

  public ParseException(String message, int code)
  {
    super(message);
    this.code = code;
  }

  public ParseException(String message, int code, Throwable cause)
  {
    super(message, cause);
    this.code = code;
  }

  public int getCode()
  {
    return this.code;
  }
}
