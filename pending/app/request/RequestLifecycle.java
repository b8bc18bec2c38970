/*
 * Generic interface that inherits everything from e_2 and adds only the type parameter R.
 */
package app.request;

import com.bumptech.glide.manager.e_2;

public interface RequestLifecycle<R> extends e_2 {
}
