package com.dortevia.dortevia.core;

import com.dortevia.dortevia.model.VersionControl;

/**
 * Holds one shared version-control object behind the instance lock; with no setter here, the
 * getter returns null unless the field is set elsewhere.
 */
public final class VersionControlCache {
    private static final VersionControlCache instance = new VersionControlCache();
    private VersionControl versionControl;

    // private constructor to enforce singleton
    private VersionControlCache() {
    }

    /**
     * Gets a singleton instance of this object
     * @return Singleton instance of this object
     */
    public static synchronized VersionControlCache getInstance() {
        return instance;
    }

    /**
     * Gets the cached versionControl
     * @return The cached VersionControl
     */
    public synchronized VersionControl getVersionControl() {
        return versionControl;
    }

}
