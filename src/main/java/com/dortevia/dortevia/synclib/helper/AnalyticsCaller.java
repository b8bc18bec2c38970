/*
 * Callback contract through which the library reports an analytics event.
 */
package com.dortevia.dortevia.synclib.helper;

import java.util.HashMap;

public interface AnalyticsCaller {
    void callAnalytics(String eventName, HashMap<String, String> responseParameters, Exception e, String className);
}
