package com.torrilio.bitizen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrilio.bitizen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.30";
  public static final String BITIZENNAME = "YOUR_API_USER";
  public static final String BITIZENPASS = "YOUR_API_PASSWORD";
  public static final String TOKEN = "YOUR_TOKEN_KEY";
}
