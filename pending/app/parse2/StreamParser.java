/*
 * Parses a stream by wrapping it in an InputSource2 and passing it, with a DocumentHandler built
 * around a new ParsedDocument, to RiffParser.parseHeader; that same document is then returned.
 */
package app.parse2;

import app.binary.InputSource2;
import app.handlers.DocumentHandler;
import app.model.ParsedDocument;

import media.riff.RiffFormatException;
import media.riff.RiffParser;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamParser {

   public static ParsedDocument parse(InputStream stream) throws RiffFormatException, IOException {
      ParsedDocument parsedDoc = new ParsedDocument();
      RiffParser parser = new RiffParser();
      InputSource2 mappedFile = new InputSource2(stream);
      parser.parseHeader(mappedFile, new DocumentHandler(parsedDoc));
      return parsedDoc;
   }
}
