package com.weldarel.dianary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // Fields from the default config.
  public static final String APPLICATION_ID = "com.weldarel.dianary";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final int VERSION_CODE = 190;
  public static final String VERSION_NAME = "12.74";
}
