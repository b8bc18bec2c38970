/*
 * Enumerates two version constants, FTS3 and FTS4, with no further behavior.
 */
package app.ipc;

public enum FtsVersion {
    FTS3, FTS4

}
