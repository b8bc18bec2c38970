/*
 * Abstract holder for a single static int resource identifier constant.
 */
package app.startup;

public abstract class StartupResourceIds {
   public static final int androidx_startup = 2132017351;
}
