/*
 * Empty marker annotation that declares no target and no retention policy.
 */
package annotations.target;

public @interface MarkerS {
}
