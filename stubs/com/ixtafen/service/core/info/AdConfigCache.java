// Stand-in for the vendor service library's cache record of a config (com.ixtafen.service.core.info.AdConfigCache).
package com.ixtafen.service.core.info;

public class AdConfigCache {
    public final String key;
    public String url;
    public String urlTest;
    public long time;
    public long timeTest;

    public AdConfigCache(String key) {
        this.key = key;
    }
}
