/*
 * Wraps the UT analytics default tracker to name pages, mark when they appear and disappear, and
 * send click and custom hits. trackControlClick records its spm in a single static field.
 * pageDisappear then hands that spm to the next page as the spm_url property and clears it. So a
 * control click has to come before the disappear of the page it leaves for the link to be kept,
 * and a later click overwrites an earlier one. The click and custom senders catch their
 * exceptions, while the page methods let them propagate.
 */
package com.youku.usercenter.passport.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.youku.usercenter.passport.e.PassportLog;

import java.util.HashMap;
import java.util.Map;

public final class TrackingHelper {

    // spm of the last control click, handed to the next page as spm_url
    private static String lastSpm;

    /**
     * When spmCnt is non-empty it is added as spm_cnt, creating a map if none was given; a map
     * passed in by the caller is changed in place.
     */
    public static void updatePage(Activity activity, String pageName, String spmCnt, HashMap<String, String> pageProsMap) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
        if (!TextUtils.isEmpty(spmCnt)) {
            if (pageProsMap == null) {
                pageProsMap = new HashMap<String, String>();
            }
            pageProsMap.put("spm_cnt", spmCnt);
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, pageProsMap);
    }


    public static void skipPage(Object object) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(object);
    }

    public static void trackControlClick(String pageName, String controlName, String spm) {
        try{
            // Set before the hit is built, so the spm is remembered even if building or sending
            // the hit throws.
            lastSpm = spm;
            Map<String, String> map = new HashMap<>();
            map.put("spm", spm);
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
            builder.setProperties(map);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }catch(Exception e){
            PassportLog.error("UIClick Statistcis error");
        }
    }

    public static void trackCustomClick(String pageName, String eventId, Map<String, String> args) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTCustomHitBuilder(eventId)
                    .setEventPage(pageName).setProperties(args).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pageAppear(Object object) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(object);
    }

    public static void trackOriginalClick(String pageName, String controlName, String spm) {
        try{
            Map<String, String> map = new HashMap<String, String>();
            map.put("spm", spm);
            // Unlike trackControlClick this leaves lastSpm untouched, so it never feeds spm_url to
            // the next page; the same map goes into the constructor and into setProperties.
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, 2201,
                    controlName, null, null, map);

            builder.setProperties(map);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }catch(Exception e){
            PassportLog.error("UIClick Statistcis error");
        }
    }

    public static void pageDisappear(Object object) {
        if(!TextUtils.isEmpty(lastSpm)) {
            Map<String,String> map = new HashMap<>();
            map.put("spm_url", lastSpm);
            // Must run before pageDisAppear so the property lands on the next page; clearing it
            // afterwards means each clicked spm is passed on only once.
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(map);
            lastSpm = null;
        }
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(object);
    }

}
