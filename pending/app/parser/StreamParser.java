/*
 * Creates an empty c_2 and hands the stream wrapped in o_2 and the document wrapped in j4.c_2 to a
 * b4.c_2's b method, then returns that same document.
 */
package app.parser;

import media.riff.b_2;

import app.binary.o_2;

import h4.c_2;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamParser {
    public static c_2 parse(InputStream inputStream) throws b_2, IOException {
        c_2 document = new c_2();

        b4.c_2 parser = new b4.c_2();
        parser.b(new o_2(inputStream), new j4.c_2(document));

        return document;
    }

}
