// Stand-in for the hit builders of the vendor's UT analytics SDK (com.ut.mini), which no Maven
// registry serves. A builder collects the hit's fields into the map that the tracker is sent.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> fields = new HashMap<String, String>();

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                fields.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String pageName, String controlName) {
            fields.put("page", pageName);
            fields.put("control", controlName);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            fields.put("label", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String pageName) {
            fields.put("page", pageName);
            return this;
        }
    }
}
