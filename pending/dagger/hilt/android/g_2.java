/*
 * Annotation with no members that can be placed only on type declarations.
 */
package dagger.hilt.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface g_2 {}
