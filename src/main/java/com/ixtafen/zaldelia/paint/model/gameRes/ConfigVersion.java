/*
 * Four public int version numbers, each 0 until assigned.
 */
package com.ixtafen.zaldelia.paint.model.gameRes;

public class ConfigVersion {

    public int quality;
    public int adorn;
    public int svg;
    public int err;
}
