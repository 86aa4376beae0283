// Stand-in for AppLovin's MaxReward: the reward granted for a rewarded ad watched to its end.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
