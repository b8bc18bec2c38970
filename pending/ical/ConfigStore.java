/*
 * Declares a keyed string property store with alias and XmlQualifiedNode lookups; setProperty can
 * throw ParseException.
 */
package ical;

import xmlmodel.XmlQualifiedNode;

public abstract interface ConfigStore
{
  public abstract String getProperty(String paramString);

  public abstract String setProperty(String paramString1, String paramString2)
    throws ParseException;

  public abstract String getAlias(String paramString);

  public abstract XmlQualifiedNode getTypedProperty(String paramString);
}
