package annotations.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.MetaAnnotation;

/**
 * Retained in class files only; runtime reflection cannot see this marker.
 */
@MetaAnnotation
@Retention(RetentionPolicy.CLASS)
public @interface ExperimentalApiMarker {}
