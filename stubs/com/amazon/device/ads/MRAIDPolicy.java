// Stand-in for Amazon Publisher Services' MRAIDPolicy.
package com.amazon.device.ads;

public enum MRAIDPolicy { AUTO_DETECT, DFP, CUSTOM, NONE }
