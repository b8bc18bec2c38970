/*
 * Creates an empty ParsedDocument, has a new XmlDeserializer fill it from the stream wrapped in an
 * InputSource2, and returns that same instance.
 */
package parser;

import source.InputSource2;

import document.ParsedDocument;

import java.io.InputStream;

import reader.XmlDeserializer;

public abstract class DocumentParser {
    public static ParsedDocument parse(InputStream inputStream) {
        ParsedDocument parsedDocument = new ParsedDocument();
        new XmlDeserializer().deserialize(new InputSource2(inputStream), parsedDocument);
        return parsedDocument;
    }
}
