package annotations.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.MetaAnnotation;

/**
 * CLASS retention keeps this in class files but hides it from runtime reflection.
 */
@MetaAnnotation
@Retention(RetentionPolicy.CLASS)
public @interface InternalApiMarker {}
