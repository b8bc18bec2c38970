package com.dortevia.dortevia.ui.dornevio;

/**
 * Holds the reimbursement-claim (EvnoRo) session while the claim screens run. While a claim session is
 * held the claim screens use its own labels, so the shared text views leave their text as it is.
 */
public final class EvnoRoSessionHolder {

    private static EvnoRoSessionHolder instance;

    private EvnoRoSessionHolder() {
    }

    public static synchronized EvnoRoSessionHolder getInstance() {
        if (instance == null) {
            instance = new EvnoRoSessionHolder();
        }
        return instance;
    }

    /** Whether a claim session is held. */
    public static synchronized boolean isEnabled() {
        return instance != null;
    }
}
