/*
 * Builds an empty h4.c_2, fills it by running BoxReader with a p4.a_2 handler, and returns it even
 * when reading stops early.
 */
package metadata.isobmff;

import java.io.InputStream;

public abstract class MetadataExtractor {
    public static h4.c_2 readDirectory(InputStream inputStream)
    {
        h4.c_2 parsedDocument = new h4.c_2();
        BoxReader boxReader = new BoxReader();
        boxReader.extract(inputStream, new p4.a_2(parsedDocument));
        return parsedDocument;
    }
}
