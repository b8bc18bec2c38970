package annotation.target;

import java.lang.annotation.Target;

import meta.ApiVisibilityMarker;
import meta.Strict;

/** Marker type. */
@ApiVisibilityMarker
@Strict
@Target({})
public @interface NoTargetMarker {
    // no fields
}
