package com.dortevia.dortevia.ui.dornevio;

/**
 * Whether a reimbursement-claim ("EvnoRo") session with its own labels is running. The app's text
 * views read it to decide how to set their text. Written from its callers in the build; off until a
 * claim session turns it on.
 */
public final class EvnoRoSessionHolder {
    private static boolean enabled;

    private EvnoRoSessionHolder() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
