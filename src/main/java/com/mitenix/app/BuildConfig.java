package com.mitenix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mitenix.app";
  public static final String BUILD_TYPE = "dj_fc_dfy_hw";
  public static final int VERSION_CODE = 1018;
  public static final String VERSION_NAME = "9.5.88";
}
