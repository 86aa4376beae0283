// Stand-in for the vendor service library's config cache rule (com.ixtafen.service.core.CacheFactory):
// asks IxtafenServiceConfig whether the cached config file must be fetched again.
package com.ixtafen.service.core;

import java.io.File;

public class CacheFactory implements FileDownloader.CacheFactory {
    @Override
    public boolean isExpired(String url, File file) {
        return IxtafenServiceConfig.shouldRefresh(url, file);
    }
}
