/*
 * A static helper that forwards to Resources.getValueForDensity. It fills outVal with the value of
 * id for the given density and resolves references when resolveRef is true.
 */
package app.resources2;

import android.content.res.Resources;
import android.util.TypedValue;

import annotation.NonNull;
import annotation.ApiRequirement;

public abstract class ResourceValues {

    @ApiRequirement()
    public static void getResourceForDensity(@NonNull Resources resource, int id, int density,
                                             @NonNull TypedValue outVal, boolean resolveRef) {
        resource.getValueForDensity(id, density, outVal, resolveRef);
    }
}
