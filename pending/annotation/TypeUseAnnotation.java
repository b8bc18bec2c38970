/*
 * Declares a documented, runtime-retained marker annotation with no members for type uses and type
 * parameters, carrying the ApiVisibilityMarker, NonNullMeta and Strict meta-annotations.
 */
package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ApiVisibilityMarker;
import meta.NonNullMeta;
import meta.Strict;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ApiVisibilityMarker
@NonNullMeta
@Strict
public @interface TypeUseAnnotation {
}
