/*
 * Declares a documented, runtime-retained marker annotation with no members for type uses and type
 * parameters, carrying the NullableMeta, ApiVisibilityMarker, Experimental and RangeMeta
 * meta-annotations.
 */
package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ApiVisibilityMarker;
import meta.Experimental;
import meta.NullableMeta;
import meta.RangeMeta;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@NullableMeta
@ApiVisibilityMarker
@Experimental
@RangeMeta
public @interface TypeUseNonNull {
}
