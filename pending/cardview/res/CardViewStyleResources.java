/*
 * Holds integer identifiers for the base, default, dark and light card view styles as constants.
 */
package cardview.res;

public abstract class CardViewStyleResources
{
  public static final int Base_CardView = 2132082715;
  public static final int CardView = 2132082993;
  public static final int CardView_Dark = 2132082994;
  public static final int CardView_Light = 2132082995;
}
