/*
 * Memberless annotation relying on default class-file retention and declared targets.
 */
package annotations.target;

public @interface MarkerP {
}
