package com.rennevan.wellness;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rennevan.wellness";
  public static final String BUILD_TYPE = "release";
  public static final String BASE_URL = System.getProperty("wellness.base_url", "http://203.0.113.10/");
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final boolean MIPUSH_SUBSCRIPTION_AUTH_REQUIRED = true;
  public static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
  public static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
}
