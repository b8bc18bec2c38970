/*
 * Declares an annotation with no elements for type uses and type parameters. It uses the same
 * meta-annotations as TypeUseAnnotated, except that Experimental replaces ExperimentalApiMarker.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import meta.ApiVisibilityMarker;
import meta.Experimental;
import meta.NonNullMeta;
import meta.Strict;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ApiVisibilityMarker
@NonNullMeta
@Experimental
@Strict
public @interface TypeUseMarked {}
