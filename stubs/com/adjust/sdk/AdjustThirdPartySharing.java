// Stand-in for Adjust's AdjustThirdPartySharing: granular sharing options.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Adjust's class, this stub lacks addPartnerSharingSetting.
 */
public class AdjustThirdPartySharing {
    final Boolean isEnabled;
    final List<String[]> granularOptions = new ArrayList<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        granularOptions.add(new String[] { partnerName, key, value });
    }
}
