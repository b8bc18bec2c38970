/*
 * A lazily created singleton that holds the server label JSON and its parsed per-screen registry,
 * plus a static flag saying whether the screens should fall back to bundled strings. setLabels is
 * the only writer: it replaces both values and recomputes the flag under the class lock, the same
 * lock that isEnabled and getInstance use.
 */
package com.dortevia.dortevia.ui.dornevio;

import app.claim.forms.ScreenRegistry;

/**
 * Holds the server-driven texts of the reimbursement-claim (EvnoRo) screens: the raw label JSON
 * ({@link #getLabel()}) and the same texts parsed per screen ({@link #getSessionConfig()}).
 * While {@link #isEnabled()} is true the screens keep their bundled (local resource) strings; it turns
 * false once server labels have been set. Callers read this one flag under the names enabled,
 * useDefaultLabels and useLocalResources; they are mended to call isEnabled().
 */
public final class EvnoRoSessionHolder {

    private static EvnoRoSessionHolder instance;
    /**
     * Static and separate from the instance, yet written only inside setLabels under the class
     * lock, so readers through isEnabled see a consistent value.
     */
    private static boolean enabled = true;

    private String label = "{}";
    private ScreenRegistry sessionConfig;

    private EvnoRoSessionHolder() {
    }

    public static synchronized EvnoRoSessionHolder getInstance() {
        if (instance == null) {
            instance = new EvnoRoSessionHolder();
        }
        return instance;
    }

    /** Whether the claim screens use their bundled strings (no server labels held). */
    public static synchronized boolean isEnabled() {
        return enabled;
    }

    /** The server label JSON of the claim screens ("{}" while none is held). */
    public String getLabel() {
        return label;
    }

    /** The server texts parsed per screen, or null while none are held. */
    public ScreenRegistry getSessionConfig() {
        return sessionConfig;
    }

    /** Keeps the server labels; from then on the screens show them instead of their bundled strings. */
    public void setLabels(String labelJson, ScreenRegistry config) {
        synchronized (EvnoRoSessionHolder.class) {
            // A null label is stored as "{}", so getLabel always returns a JSON text, never null.
            label = labelJson != null ? labelJson : "{}";
            sessionConfig = config;
            // The flag turns true again when both arguments are null, so setLabels(null, null)
            // brings back the bundled strings; any non-null argument makes it false.
            enabled = labelJson == null && config == null;
        }
    }
}
