/*
 * Declares an annotation with no elements for type uses and type parameters. It carries four
 * meta-annotations from the meta package.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import meta.ApiVisibilityMarker;
import meta.ExperimentalApiMarker;
import meta.NonNullMeta;
import meta.Strict;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ApiVisibilityMarker
@NonNullMeta
@ExperimentalApiMarker
@Strict
public @interface TypeUseAnnotated {}
