/*
 * Wraps the com.adobe.mobile SDK behind static calls so the rest of the app never touches Config
 * directly. initialize hands the context to Config, turns debug logging off, swaps in the
 * production config asset when the environment string resource is "prod", and registers a callback
 * that stores the newest lifecycle and acquisition maps in the two static fields. The tracking,
 * flush and lifecycle methods pass straight through to Config or to the SDK's own Analytics class.
 */
package analytics;

import android.app.Activity;
import android.content.Context;

import com.adobe.mobile.Config;
import com.dortevia.dortevia.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Only static members are declared. The SDK class of the same name is therefore always written
 * fully qualified.
 */
public abstract class Analytics
{
    /**
     * Set only by the data callback, and replaced rather than merged on each lifecycle event. It
     * is null until the first one arrives.
     */
    private static Map lifecycleData;
    /**
     * Install and launch acquisition events both write here, so whichever arrives last wins.
     */
    private static Map acquisitionData;

    static void setAcquisitionData(Map acquisitionData)
    {
        Analytics.acquisitionData = acquisitionData;
    }

    static void setLifecycleData(Map lifecycleData)
    {
        Analytics.lifecycleData = lifecycleData;
    }

    public static void flushTracking()
    {
        com.adobe.mobile.Analytics.sendQueuedHits();
    }

    public static void initialize(Context context)
    {
        Config.setContext(context);
        Config.setDebugLogging(Boolean.FALSE);
        // the environment string resource selects the production configuration
        if ("prod".equalsIgnoreCase(context.getResources().getString(R.string.adobe_environment)))
        {
            InputStream inputStream;
            try
            {
                inputStream = context.getAssets().open("ADBMobileConfig_PROD.json");
                Config.overrideConfigStream(inputStream);
            }
            catch (IOException e)
            {
            }
            Config.setDebugLogging(Boolean.FALSE);
        }
        StringBuilder environmentMessage = new StringBuilder();
        environmentMessage.append("Environment : ").append(context.getResources().getString(R.string.adobe_environment));
        Config.registerAdobeDataCallback(new Config.AdobeDataCallback() {
            @Override
            public void call(Config.MobileDataEvent type, Map map) {
                // Any event type other than lifecycle, acquisition install or acquisition launch
                // falls to default and is dropped.
                switch (type) {
                    case MOBILE_EVENT_LIFECYCLE:
                        Analytics.setLifecycleData(map);
                        break;
                    case MOBILE_EVENT_ACQUISITION_INSTALL:
                        Analytics.setAcquisitionData(map);
                        break;
                    case MOBILE_EVENT_ACQUISITION_LAUNCH:
                        Analytics.setAcquisitionData(map);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void pauseCollection()
    {
        Config.pauseCollectingLifecycleData();
    }

    public static void attachActivity(Activity activity)
    {
        Config.collectLifecycleData(activity);
    }

    /**
     * This is the same call as attachActivity, so it restarts lifecycle collection that
     * pauseCollection stopped.
     */
    public static void resumeCollection(Activity activity)
    {
        attachActivity(activity);
    }

    public static void trackState(String pageName, Map data)
    {
        com.adobe.mobile.Analytics.trackState(pageName, data);
    }

    public static void trackAction(String actionName, Map data)
    {
        com.adobe.mobile.Analytics.trackAction(actionName, data);
    }
}
