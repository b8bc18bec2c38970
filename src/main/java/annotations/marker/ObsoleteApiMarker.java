/*
 * Memberless marker kept in compiled class files but dropped before runtime reflection.
 */
package annotations.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ObsoleteApiMarker {}
