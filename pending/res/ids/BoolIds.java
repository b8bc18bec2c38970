/*
 * Holds two integer identifier constants, read statically without any instance.
 */
package res.ids;

public abstract class BoolIds {
   public static final int abc_action_bar_embed_tabs = 2131034113;
   public static final int abc_config_actionMenuItemAllCaps = 2131034114;
}
