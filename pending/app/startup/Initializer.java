/*
 * Contract for a component created from a Context, with a list of dependencies.
 */
package app.startup;

import android.content.Context;

import java.util.List;

public interface Initializer<T> {
   Object create(Context context);

   List dependencies();
}
