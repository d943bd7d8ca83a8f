// Stand-in for the Google Analytics SDK's hit builders (analytics are not rebuilt): builds a plain map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    /** Event hit builder: category, action, label. */
    public static class EventBuilder {
        private final Map<String, String> mHit = new HashMap<String, String>();

        public EventBuilder setCategory(String pCategory) {
            mHit.put("category", pCategory);
            return this;
        }

        public EventBuilder setAction(String pAction) {
            mHit.put("action", pAction);
            return this;
        }

        public EventBuilder setLabel(String pLabel) {
            mHit.put("label", pLabel);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }
}
