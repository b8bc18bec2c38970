/*
 * Reads an XML input stream into a fresh ParsedDocument by wrapping the stream in an InputSource2
 * and handing both to a DocumentReader.
 */
package app.xmlparse;

import reader.DocumentReader;

import input.InputSource2;

import document.ParsedDocument;

import java.io.InputStream;

public abstract class StreamParser {

    public static ParsedDocument parse(InputStream inputStream) {
        ParsedDocument document = new ParsedDocument();
        // read fills the document passed to it, so the caller gets that same instance back.
        new DocumentReader().read(new InputSource2(inputStream), document);
        return document;
    }
}
