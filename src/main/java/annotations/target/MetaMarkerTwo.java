/*
 * Empty annotation carrying MetaMarker, with no declared target or retention policy.
 */
package annotations.target;

import app.annotations4.MetaMarker;

@MetaMarker
public @interface MetaMarkerTwo {
}
