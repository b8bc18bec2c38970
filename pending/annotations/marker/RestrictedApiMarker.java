package annotations.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.MetaAnnotation;

/**
 * Kept in class files only, so reflection at runtime never reports it.
 */
@MetaAnnotation
@Retention(RetentionPolicy.CLASS)
public @interface RestrictedApiMarker {
}
