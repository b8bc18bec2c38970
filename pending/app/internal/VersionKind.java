/*
 * Three version kinds; versionLookup holds them as a Kotlin EnumEntries list built from values()
 * when the class loads.
 */
package app.internal;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum VersionKind {
    LANGUAGE_VERSION,
    COMPILER_VERSION,
    API_VERSION;

    private static final EnumEntries<VersionKind> versionLookup = EnumEntriesKt.enumEntries(values());
}
