/*
 * Walks a stream of sized boxes, passing each one to the current BoxHandler and carrying on with
 * whichever handler comes back. extract marks the stream when it can, and readBoxes makes the
 * first pass. If a box before the first "meta" has a type other than "ftyp" or "meta", readBoxes
 * either rewinds for a second unlimited pass or, when there is no mark, records a message instead.
 */
package metadata.isobmff;

import f4.n_2;
import f4.o_2;
import q4.b_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BoxReader {

    private final static Set leadingBoxTypes = new HashSet(Arrays.asList(new String[]{"ftyp", "meta"}));

    private BoxHandler processBox(n_2 reader, b_2 box, BoxHandler boxHandler) throws IOException {
        // Full boxes are read by the handler first, then their children are walked up to box.a +
        // reader.m() - 8, with reader.m() evaluated after readBox returns.
        if(boxHandler.isFullBox(box)) {
            boxHandler.readBox(box, reader);
            boxHandler = this.processBoxes(reader, box.a + reader.m() - 8L, boxHandler);
        } else if(boxHandler.isContainer(box)) {
            // Rejects sizes that would give a negative or larger-than-int length; for example,
            // box.a = 4 throws "Invalid box size 4".
            if(box.a < 8L || box.a - 8L > Integer.MAX_VALUE) {
                throw new IOException("Invalid box size " + box.a);
            }
            boxHandler = boxHandler.parseBox(box, reader.d((int)(box.a - 8L)));
        } else if(box.a > 1L) {
            reader.v(box.a - 8L);
        }
        return boxHandler;
    }

    private BoxHandler processBoxes(n_2 reader, long maxPosition, BoxHandler boxHandler)
    {
        // Any IOException ends the loop and returns the latest handler, so anything parsed so far
        // is kept; a maxPosition of -1 means no upper limit.
        try {
            while(maxPosition == -1L || reader.m() < maxPosition) {
                b_2 box = new b_2(reader);
                boxHandler = processBox(reader, box, boxHandler);
            }
            return boxHandler;
        } catch(IOException ioError) {
            return boxHandler;
        }

    }


    private void readBoxes(InputStream stream, n_2 reader, long maxPosition, BoxHandler boxHandler, boolean mark) throws IOException {
        boolean invalidLeadingBoxType = false;
        boolean boxMetaHasBeenParsed = false;

        try {
            while(maxPosition == -1L || reader.m() < maxPosition) {
                b_2 box = new b_2(reader);
                // The set lookup is case-sensitive while the meta check below ignores case, so a
                // "META" box seen first is flagged and still ends the check.
                if(!boxMetaHasBeenParsed && !leadingBoxTypes.contains(box.b)) {
                    invalidLeadingBoxType = true;
                }

                if("meta".equalsIgnoreCase(box.b)) {
                    boxMetaHasBeenParsed = true;
                }

                boxHandler = this.processBox(reader, box, boxHandler);
            }
        } catch(IOException ioError) {
            ;
        }

        if(invalidLeadingBoxType && mark) {
            stream.reset();
            // The second pass starts from the handler the first pass ended with, not the one
            // originally passed in.
            processBoxes(new o_2(stream), -1L, boxHandler);
        }
        else if (invalidLeadingBoxType)
        {
            h4.c_2 directories = boxHandler.document;
            h4.a_2 directory = directories.d(p4.c_2.class);
            if (directory != null)
            {
                directory.a("Unable to extract Exif data because inputStream was not resettable and 'meta' was not first box");
            }
        }

    }

    public void extract(InputStream stream, BoxHandler boxHandler) {
        try {
            boolean mark = false;
            if (stream.markSupported())
            {
                // The read limit is what available() reports plus one; per the mark/reset
                // contract, reset may fail if more than that is read before it.
                stream.mark(stream.available() + 1);
                mark = true;
            }
            n_2 reader = new o_2(stream);
            reader.u(true);
            readBoxes(stream, reader, -1L, boxHandler, mark);
        } catch(IOException ioerror) {
            ;
        }
    }
}
