// Stand-in for the Google Analytics SDK's hit builders (analytics are not rebuilt): builds a plain map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class e {
    /** Event hit builder: category, action, label. */
    public static class a_2 {
        private final Map<String, String> mHit = new HashMap<String, String>();

        public a_2 a(String pCategory) {
            mHit.put("category", pCategory);
            return this;
        }

        public a_2 b(String pAction) {
            mHit.put("action", pAction);
            return this;
        }

        public a_2 c(String pLabel) {
            mHit.put("label", pLabel);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<String, String>(mHit);
        }
    }
}
