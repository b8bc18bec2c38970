package app.util;

/**
 * Cannot be instantiated; only the static method is used.
 */
public abstract class ToggleUtils {

    // Intentionally does nothing.
    public static final void setFlag(boolean newState) {
    }
}
