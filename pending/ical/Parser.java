/*
 * Declares a cloneable parser that either writes a value under five string arguments with
 * PropertyOptions or returns a ValueIterator over its contents; one parse variant also takes two
 * string arguments, and every call can throw ParseException.
 */
package ical;

import options.IteratorOptions;
import options.PropertyOptions;

public abstract interface Parser extends Cloneable
{
  public abstract void parseInto(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, PropertyOptions paramPropertyOptions)
    throws ParseException;

  public abstract ValueIterator parse(IteratorOptions paramIteratorOptions)
    throws ParseException;

  public abstract ValueIterator parseWithKey(String paramString1, String paramString2, IteratorOptions paramIteratorOptions)
    throws ParseException;
}
