/*
 * Writes an error to the Android log at error level, using the key as the tag.
 */
package logging;

import android.util.Log;

/** Records an error under a key (the screen or area it came from). */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void errorWithKey(String key, String message) {
        Log.e(key, message);
    }
}
