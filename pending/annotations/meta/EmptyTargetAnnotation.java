/*
 * Annotation with an empty target list, so it cannot be written on any declaration or type use.
 */
package annotations.meta;

import java.lang.annotation.Target;

import qualifiers.ApiVisibilityMarker;
import qualifiers.ExperimentalApiMarker;
import qualifiers.Strict;

@Target({ })
@ApiVisibilityMarker
@ExperimentalApiMarker
@Strict
public @interface EmptyTargetAnnotation { }
