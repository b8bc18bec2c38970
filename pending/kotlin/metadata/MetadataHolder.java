/*
 * Exposes two shared constants: the kotlin.Metadata annotation class, and one lock object that
 * every caller of getLock receives.
 */
package kotlin.metadata;

import kotlin.Metadata;

public abstract class MetadataHolder {
    private static final Class metadataClass = Metadata.class;
    private static final Object lock = new Object();

    public static final Class getMetadataClass() {
        return metadataClass;
    }

    public static final Object getLock() {
        return lock;
    }
}
