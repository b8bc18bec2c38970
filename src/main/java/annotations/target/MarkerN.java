/*
 * Memberless annotation left at default retention, with no target restriction declared.
 */
package annotations.target;

public @interface MarkerN {
}
