// Stand-in for UTOriginalCustomHitBuilder of the vendor's UT analytics SDK (com.ut.mini), which
// no Maven registry serves. It collects the event's fields into the map the tracker is sent.
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {

    public UTOriginalCustomHitBuilder(String pageName, int eventId, String arg1, String arg2, String arg3,
            Map<String, String> properties) {
        fields.put("page", pageName);
        fields.put("eventId", String.valueOf(eventId));
        fields.put("arg1", arg1);
        fields.put("arg2", arg2);
        fields.put("arg3", arg3);
        setProperties(properties);
    }
}
