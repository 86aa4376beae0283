// Stand-in for Amazon Publisher Services' AdError: code and message of a failed bid.
package com.amazon.device.ads;

public class AdError {
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
