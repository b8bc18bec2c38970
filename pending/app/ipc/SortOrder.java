/*
 * Enumerates two constants, ASC and DESC, carrying no fields or behavior.
 */
package app.ipc;

public enum SortOrder {
    ASC, DESC

}
