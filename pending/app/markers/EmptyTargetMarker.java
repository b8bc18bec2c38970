/*
 * Documented runtime annotation whose empty @Target rules out every declaration; usable only as
 * another annotation's member type.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ })
@app.qualifiers.ApiVisibility
@app.qualifiers.Strict
public @interface EmptyTargetMarker {

}
