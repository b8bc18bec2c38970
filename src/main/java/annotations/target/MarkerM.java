/*
 * Empty annotation declaring no target or retention, so Java's defaults apply.
 */
package annotations.target;

public @interface MarkerM {
}
