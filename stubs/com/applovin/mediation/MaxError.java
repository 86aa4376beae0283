// Stand-in for AppLovin's MaxError: code and message of a failed load or show.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
