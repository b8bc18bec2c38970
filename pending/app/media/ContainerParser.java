/*
 * Creates a ParsedDocument, lets an AudioReader read the stream into it, and returns that same
 * document once read returns.
 */
package app.media;

import app.audio.AudioReader;
import app.document.ParsedDocument;

import java.io.InputStream;

public abstract class ContainerParser {

	public static ParsedDocument parse(InputStream inputStream) {
		ParsedDocument parsedContent = new ParsedDocument();
		AudioReader tagParser = new AudioReader();
		tagParser.read(inputStream, parsedContent);
		
		return parsedContent;
	}
	
}
