/*
 * Lazily created shared holder for one AnalyticsCaller, which stays null until setAnalyticsCaller
 * is called.
 */
package com.dortevia.dortevia.synclib.helper;

public class AnalyticsListener {

    static AnalyticsListener analyticsListener;

    private AnalyticsCaller analyticsCaller;

    public static AnalyticsListener getInstance(){
        // The first call creates the instance, and every later call returns that same object.
        if (analyticsListener==null){
            analyticsListener= new AnalyticsListener();

        }
        return analyticsListener;
    }

    public AnalyticsCaller getAnalyticsCaller() {
        return analyticsCaller;
    }

    public void setAnalyticsCaller(AnalyticsCaller analyticsCaller) {
        this.analyticsCaller = analyticsCaller;
    }
}
