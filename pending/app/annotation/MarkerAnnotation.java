/*
 * Declares an annotation whose empty target set lets it annotate no declaration directly.
 */
package app.annotation;

import java.lang.annotation.Target;

import meta.ApiVisibilityMarker;
import meta.Strict;

@Target({})
@Strict
@ApiVisibilityMarker
public @interface MarkerAnnotation {}
