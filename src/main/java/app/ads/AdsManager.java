/*
 * Holds a single shared AdsManager, created when the class loads and returned by getInstance, into
 * which a Context can be set through setContext.
 */
package app.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdsManager {

    private final static String TAG= AdsManager.class.getName();
    private final static AdsManager INSTANCE = new AdsManager();
    private Context context;
    private Map entries = new HashMap();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
