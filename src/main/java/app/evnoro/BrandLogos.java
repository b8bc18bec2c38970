package app.evnoro;

/**
 * File names of the plan logos.
 */
public abstract class BrandLogos {

    /**
     * Plain mutable statics, not constants; any assignment changes the logo for every later
     * reader.
     */
    public static String firstPlanLogo = "cvsMedicaApplogo.png";
    public static String secondPlanLogo = "cvsAveraApplogo.png";
    public static String thirdPlanLogo = "cvsSharpLogo.png";
    /** The co-brand logo that personalisation data can name for the header bar. */
    public static String coBrandLogo = "coBrandApplogo.png";

}
