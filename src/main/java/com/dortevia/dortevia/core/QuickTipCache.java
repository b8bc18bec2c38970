package com.dortevia.dortevia.core;

import com.dortevia.dortevia.model.QuickTip;

/**
 * Holds one shared quick tip behind the instance lock; there is no setter here, so the getter
 * returns null unless the field is set elsewhere.
 */
public final class QuickTipCache {
    private static final QuickTipCache instance = new QuickTipCache();
    private QuickTip quickTip;

    // private constructor to enforce singleton
    private QuickTipCache() {
    }

    /**
     * Gets a singleton instance of this object
     * @return Singleton instance of this object
     */
    public static synchronized QuickTipCache getInstance() {
        return instance;
    }

    /**
     * The QuickTip in the cache
     * @return The cached QuickTip
     */
    public synchronized QuickTip getQuickTip() {
        return quickTip;
    }

}
