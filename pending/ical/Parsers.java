/*
 * Static entry point that builds a Parser from a stream, a byte array or a string, each overload
 * passing its input and ParseOptions straight to ParserLoader.parse; it also exposes one shared
 * ConfigStore.
 */
package ical;

import options.ParseOptions;
import parserimpl.DefaultConfigStore;
import parserimpl.ParserLoader;

import java.io.InputStream;

public abstract class Parsers
{
  /**
   * Created once when the class loads and returned to every caller of getRegistry, so a change
   * made through it is seen by all callers.
   */
  private static ConfigStore registry = new DefaultConfigStore();
  private static MemberSearchRequester memberSearchRequester = null;

  public static ConfigStore getRegistry()
  {
    return registry;
  }

  public static Parser parseStream(InputStream paramInputStream, ParseOptions paramParseOptions)
    throws ParseException
  {
    return ParserLoader.parse(paramInputStream, paramParseOptions);
  }

  public static Parser parseBytes(byte[] paramArrayOfByte, ParseOptions paramParseOptions)
    throws ParseException
  {
    return ParserLoader.parse(paramArrayOfByte, paramParseOptions);
  }

  public static Parser parseString(String paramString, ParseOptions paramParseOptions)
    throws ParseException
  {
    return ParserLoader.parse(paramString, paramParseOptions);
  }
}
