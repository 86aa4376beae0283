// Stand-in for Amazon Publisher Services' DTBAdNetwork: the mediation network in use.
package com.amazon.device.ads;

public enum DTBAdNetwork { MAX }
