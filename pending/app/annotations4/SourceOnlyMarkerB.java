package app.annotations4;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.ApiVisibilityMarker;

/**
 * Its empty target list means it cannot be placed anywhere.
 */
@ApiVisibilityMarker
@Retention(RetentionPolicy.SOURCE)
@Target({})
public @interface SourceOnlyMarkerB {}
