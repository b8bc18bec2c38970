/*
 * Its empty @Target permits no declaration site, so this runtime annotation can appear only as a
 * member type inside other annotations.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@app.qualifiers.Inherit
@app.qualifiers.ApiVisibility
@app.qualifiers.Nullable
@Documented
@Target({})
@Retention(RetentionPolicy.RUNTIME)
@app.qualifiers.Range
@app.qualifiers.UnstableApi
@app.qualifiers.Experimental
@app.qualifiers.Strict
public @interface EmptyTargetInheritedMarker {

}
