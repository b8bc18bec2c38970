/*
 * Holds one integer identifier constant, read statically without any instance.
 */
package ui.resource;

public abstract class ResourceIds {
   public static final int view_tree_saved_state_registry_owner = 2131364224;
}
