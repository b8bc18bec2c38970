/*
 * Declares an empty package-private interface carrying the Keep annotation.
 */
package retrofit2.converter.moshi;

import annotations.Keep;

@Keep interface MoshiMarker {}
