/*
 * Empty interface that only extends the lifecycle package's b_2 type.
 */
package dagger.hilt.android;

public interface f_2 extends dagger.hilt.android.lifecycle.b_2 {}
