/*
 * Documented marker annotation with no elements, kept at runtime, allowed on type uses and type
 * parameters, and itself tagged ApiVisibilityMarker and ExperimentalApiMarker.
 */
package markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.ApiVisibilityMarker;
import qualifiers.ExperimentalApiMarker;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
@ApiVisibilityMarker
@ExperimentalApiMarker
public @interface RuntimeTypeMarker {}
