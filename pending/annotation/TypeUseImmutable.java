/*
 * Declares a documented, runtime-retained marker annotation with no members for type uses and type
 * parameters, carrying the NullableMeta, ApiVisibilityMarker, Experimental, ExperimentalApiMarker
 * and Strict meta-annotations, as readable by reflection.
 */
package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ApiVisibilityMarker;
import meta.Experimental;
import meta.ExperimentalApiMarker;
import meta.NullableMeta;
import meta.Strict;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@NullableMeta
@ApiVisibilityMarker
@Experimental
@ExperimentalApiMarker
@Strict
public @interface TypeUseImmutable {
}
