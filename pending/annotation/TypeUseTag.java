/*
 * Declares a documented, runtime-retained marker annotation with no members, for type uses only
 * (not type parameters), carrying ApiVisibilityMarker and TagMeta.
 */
package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ApiVisibilityMarker;
import meta.TagMeta;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE_USE)
@ApiVisibilityMarker
@TagMeta
public @interface TypeUseTag {
}
