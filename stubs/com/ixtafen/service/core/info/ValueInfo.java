// Stand-in for the vendor service library's online-parameter value (com.ixtafen.service.core.info.ValueInfo).
package com.ixtafen.service.core.info;

public class ValueInfo {
    public boolean isABTest;
    public String abTestName;
    private final String value;

    public ValueInfo(String value) {
        this.value = value;
    }

    public String getString() {
        return value;
    }
}
