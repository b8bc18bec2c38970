/*
 * Parses an input stream by wrapping it in an InputSource2, passing it with a fresh ParsedDocument
 * to SaxReader.read, then returning that document.
 */
package parse;

import source.InputSource2;

import document.ParsedDocument;

import reader.SaxReader;

import java.io.InputStream;

public abstract class StreamParser {
  public static ParsedDocument parse(InputStream in) {
    ParsedDocument doc = new ParsedDocument();
    new SaxReader().read(new InputSource2(in), doc);
    return doc;
  }
}
