/*
 * Memberless annotation with no declared target, using default class-file retention.
 */
package annotations.target;

public @interface MarkerG {
}
