/*
 * Closes a possibly null Closeable after work that may have failed. With no cause, a close failure
 * propagates; with one, it is passed to g_2.a together with the cause. Anything escaping is
 * rethrown unwrapped via sneakyThrow, undeclared.
 */
package util;

import java.io.Closeable;

import E5.g_2;

public abstract class CloseableUtils {
    public static final void closeWithSuppressed(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    g_2.a(cause, closeException);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
