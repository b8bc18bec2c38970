/*
 * Empty annotation with no members, target or retention of its own.
 */
package annotations.target;

public @interface MarkerO {
}
