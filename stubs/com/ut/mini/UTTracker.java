// Stand-in for the tracker of the vendor's UT analytics SDK (com.ut.mini), which no Maven
// registry serves. Every call is written to android.util.Log under the tag "UT".
package com.ut.mini;

import android.util.Log;

import java.util.Map;

public class UTTracker {
    private static final String TAG = "UT";

    public void updatePageName(Object page, String pageName) {
        Log.d(TAG, "updatePageName " + page + " " + pageName);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        Log.d(TAG, "updatePageProperties " + page + " " + properties);
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        Log.d(TAG, "updateNextPageProperties " + properties);
    }

    public void skipPage(Object page) {
        Log.d(TAG, "skipPage " + page);
    }

    public void pageAppearDonotSkip(Object page) {
        Log.d(TAG, "pageAppear " + page);
    }

    public void pageDisAppear(Object page) {
        Log.d(TAG, "pageDisAppear " + page);
    }

    public void send(Map<String, String> hit) {
        Log.d(TAG, "send " + hit);
    }
}
