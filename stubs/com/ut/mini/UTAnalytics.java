// Stand-in for UTAnalytics of the vendor's UT analytics SDK (com.ut.mini), which no Maven
// registry serves. Its tracker writes what it is sent to android.util.Log.
package com.ut.mini;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
