/*
 * Builds a new ParsedDocument by walking the stream with a DocumentBoxHandler; IOExceptions are
 * reported through handlers, so the document is still returned.
 */
package app.boxes;

import app.document.ParsedDocument;
import app.sensor.DocumentBoxHandler;

import java.io.InputStream;

public abstract class ContainerFactory {

	public static ParsedDocument parse(InputStream inputStream) {
		ParsedDocument parsedContent = new ParsedDocument();
		DocumentBoxHandler tagParser = new DocumentBoxHandler(parsedContent);
		BoxWalker.walk(inputStream, tagParser);
		
		return parsedContent;
	}

}
