/*
 * Declares a documented, runtime-retained annotation whose empty @Target allows it on no
 * declaration or type use; it carries ApiVisibilityMarker, ExperimentalApiMarker and Strict.
 */
package app.annotations7;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.markers.ApiVisibilityMarker;
import app.markers.ExperimentalApiMarker;
import app.markers.Strict;

@Documented
@Target({})
@Retention(RetentionPolicy.RUNTIME)
@ApiVisibilityMarker
@ExperimentalApiMarker
@Strict
public @interface UntargetedAnnotation {}
