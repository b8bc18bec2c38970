/*
 * Member-less type-use and type-parameter annotation retained at runtime, carrying the
 * NullableMeta and ApiVisibilityMarker meta-annotations for tools that inspect it.
 */
package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ApiVisibilityMarker;
import meta.NullableMeta;

@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@NullableMeta
@ApiVisibilityMarker
public @interface FlaggedTypeMarker {
}
