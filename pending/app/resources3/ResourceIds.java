/*
 * Re-exports the generated R.id.dataBinding view id as a static field.
 */
package app.resources3;

public abstract class ResourceIds {
    public static final int dataBinding = R.id.dataBinding;
}
