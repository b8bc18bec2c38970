/*
 * Declares a marker for type uses and type parameters; without @Retention it defaults to
 * class-file retention, invisible to reflection.
 */
package app.annotations4;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import qualifiers.ApiVisibilityMarker;
import qualifiers.NonNullMeta;
import qualifiers.StrictMeta;

@NonNullMeta
@ApiVisibilityMarker
@StrictMeta
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TargetMarker {}
