// Stand-in for the vendor service library's online-parameter rules (com.ixtafen.service.core.RuleConfig):
// the downloaded config's top-level keys are the parameters; in test mode a "test" object's keys override them.
package com.ixtafen.service.core;

import com.ixtafen.service.core.info.ValueInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RuleConfig {
    private static final Map<String, ValueInfo> values = new HashMap<>();

    public static synchronized void loadRules(JSONObject root, boolean test) {
        values.clear();
        put(root);
        JSONObject testRules = root.optJSONObject("test");
        if (test && testRules != null) put(testRules);
    }

    private static void put(JSONObject rules) {
        for (Iterator<String> keys = rules.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, new ValueInfo(rules.optString(key)));
        }
    }

    public static synchronized ValueInfo getValueInfo(String key) {
        return values.get(key);
    }

    public static synchronized void clear() {
        values.clear();
    }
}
