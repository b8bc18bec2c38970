package annotations.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.MetaAnnotation;

/**
 * CLASS retention: recorded in bytecode, absent from runtime reflection results.
 */
@MetaAnnotation
@Retention(RetentionPolicy.CLASS)
public @interface ObsoleteApiMarker {}
