/*
 * Declares a type-use marker with default class-file retention, invisible at runtime.
 */
package app.annotations4;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface MetaMarker {}
