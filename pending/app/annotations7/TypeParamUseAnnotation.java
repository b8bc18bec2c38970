/*
 * Declares a documented annotation, kept at runtime, for type parameters and type uses, itself
 * tagged with ApiVisibilityMarker, QualifierMarker and ExperimentalApiMarker.
 */
package app.annotations7;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.markers.ApiVisibilityMarker;
import app.markers.ExperimentalApiMarker;
import app.markers.QualifierMarker;

@Documented
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
@Retention(RetentionPolicy.RUNTIME)
@ApiVisibilityMarker
@QualifierMarker
@ExperimentalApiMarker
public @interface TypeParamUseAnnotation {}
