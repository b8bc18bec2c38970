package annotations.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.MetaAnnotation;

/**
 * CLASS retention keeps this out of runtime reflection but in bytecode.
 */
@MetaAnnotation
@Retention(RetentionPolicy.CLASS)
public @interface MarkerAnnotation {}
