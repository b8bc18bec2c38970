/*
 * Finds Adobe blocks among APPE segments and stores their fields in a new AdobeJpegDirectory added
 * to the parsed document. extract filters candidate segments, and readAdobeSegment decodes the
 * fixed fields, recording a bad header or read failure as a directory error.
 */
package app.jpeg.adobe;

import jpeg.JpegSegmentReader;
import jpeg.JpegSegmentType;

import readers.ByteArrayReader;
import readers.RandomAccessReader;

import metadata.Directory;
import metadata.ParsedDocument;

import java.io.IOException;
import java.util.Collections;

public class AdobeJpegReader implements JpegSegmentReader {

    @Override
    public Iterable getSegmentTypes() {
        return Collections.singletonList(JpegSegmentType.APPE);
    }

    @Override
    public void extract(Iterable segments, ParsedDocument metadata, JpegSegmentType segmentType) {
        for (byte[] segmentBytes : (Iterable<byte[]>)segments) {
            // Only 12-byte segments pass, which is 5 header bytes plus 2+2+2+1 field bytes. This
            // match ignores case, but readAdobeSegment requires exactly "Adobe".
            if (segmentBytes.length == 12 && "Adobe".equalsIgnoreCase(new String(segmentBytes, 0, 5))) {
                readAdobeSegment(new ByteArrayReader(segmentBytes), metadata);
            }
        }
    }

    public void readAdobeSegment(RandomAccessReader reader, ParsedDocument metadata) {
        Directory directory = new AdobeJpegDirectory();
        // The directory is added before parsing, so one holding only errors still appears in the
        // result.
        metadata.addDirectory(directory);
        try {
            // Motorola order is big-endian, so this switches the reader off it before the 16-bit
            // fields are read.
            reader.setMotorolaByteOrder(false);
            String app14Str = reader.getString(5);

            if (!app14Str.equals("Adobe")) {
                directory.addError("Invalid Adobe JPEG data header.");
                return;
            }

            directory.setInt(0, reader.getUInt16());
            directory.setInt(1, reader.getUInt16());
            directory.setInt(2, reader.getUInt16());
            directory.setInt(3, reader.getUInt8());
        } catch (IOException e) {
            directory.addError("IO exception processing data: " + e.getMessage());
        }
    }
}
