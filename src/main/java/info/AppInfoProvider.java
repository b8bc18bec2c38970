/*
 * Lets the Application hand fixed app texts, a feature switch and a platform name to code that
 * holds only this interface.
 */
package info;

/**
 * What the Application tells about the app: its title, subtitle and description, a feature switch
 * and the platform name it reports to the backend.
 */
public interface AppInfoProvider {
    String getAppTitle();

    String getAppSubtitle();

    boolean isFeatureEnabled();

    String getAppDescription();

    String getPlatformName();
}
