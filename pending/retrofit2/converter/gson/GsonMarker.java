/*
 * Declares an empty package-private interface carrying the Keep annotation.
 */
package retrofit2.converter.gson;

import annotations.Keep;

@Keep interface GsonMarker {}
