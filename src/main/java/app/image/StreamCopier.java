/*
 * Copies a stream in 50000-byte chunks, returning true when read returns 0 or -1 and false when
 * the flag is set after a read, leaving that chunk unwritten.
 */
package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StreamCopier {
    public static boolean copy(InputStream in, OutputStream out, AtomicBoolean cancelled) throws IOException {
        byte[] b = new byte[50000];
        while (true) {
            int read = in.read(b);
            if (read <= 0) {
                return true;
            }
            if (cancelled.get()) {
                return false;
            }
            out.write(b, 0, read);
        }
    }
}
