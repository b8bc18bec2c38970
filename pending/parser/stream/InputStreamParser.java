/*
 * Parses a stream into a new ParsedDocument: the stream is wrapped in an InputSource2, and a fresh
 * StreamDecoder fills the document, which is then returned.
 */
package parser.stream;

import source.InputSource2;

import document.ParsedDocument;

import decoder.StreamDecoder;

import java.io.InputStream;

public abstract class InputStreamParser {
  public static ParsedDocument parse(InputStream inputStream) {
    ParsedDocument parsedDoc = new ParsedDocument();
    InputSource2 inputSource = new InputSource2(inputStream);
    new StreamDecoder().decode(inputSource, parsedDoc);
    return parsedDoc;
  }
}
