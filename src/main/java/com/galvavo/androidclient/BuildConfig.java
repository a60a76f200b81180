package com.galvavo.androidclient;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvavo.androidclient";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "stable_version";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "1.0.32";
  public static final String OUTPUT_TIME = "20170916_181427";
}
