// Stand-in for the vendor service library's locale helper (com.ixtafen.service.core.LocaleHelper):
// picks the entry of a JSON object keyed by language tag ("pt-BR") or language ("pt"); "en" is the default.
package com.ixtafen.service.core;

import org.json.JSONObject;

import java.util.Locale;

public class LocaleHelper {
    public static JSONObject getCurrentLocale(JSONObject locales) {
        Locale locale = Locale.getDefault();
        JSONObject entry = locales.optJSONObject(locale.toLanguageTag());
        return entry != null ? entry : locales.optJSONObject(locale.getLanguage());
    }

    public static JSONObject getDefaultLocale(JSONObject locales) {
        return locales.optJSONObject("en");
    }

    public static String getLocalizedString(JSONObject strings) {
        Locale locale = Locale.getDefault();
        for (String key : new String[]{locale.toLanguageTag(), locale.getLanguage(), "en"}) {
            if (strings.has(key)) return strings.optString(key);
        }
        return null;
    }
}
