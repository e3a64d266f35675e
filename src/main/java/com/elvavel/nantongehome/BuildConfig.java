package com.elvavel.nantongehome;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elvavel.nantongehome";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "offline";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "1.0.23";
}
