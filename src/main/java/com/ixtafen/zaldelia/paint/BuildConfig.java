package com.ixtafen.zaldelia.paint;

public final class BuildConfig {
  public static final Boolean APP_DEBUG = false;
  public static final String APPLICATION_ID = "com.magic.paint.pixel.art.color.by.number";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "magic";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "0.10.4";
  public static final boolean DEBUG = false;
  public static final String FILE_PROVIDER = "com.magic.paint.pixel.art.color.by.number.provider";
  public static final String SDKX_PLUGIN_VERSION = "1.30.24";
}
