/*
 * Package-private empty interface whose parameters default to non-null by annotation.
 */
package dagger.hilt.android;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
interface h_2 {}
