/*
 * Holds integer identifiers for the dark and light card view backgrounds and the shadow start and
 * end colors, as compile-time constants.
 */
package cardview.res;

public abstract class CardViewColorResources
{
  public static final int cardview_dark_background = 2131099733;
  public static final int cardview_light_background = 2131099734;
  public static final int cardview_shadow_end_color = 2131099735;
  public static final int cardview_shadow_start_color = 2131099736;
}
