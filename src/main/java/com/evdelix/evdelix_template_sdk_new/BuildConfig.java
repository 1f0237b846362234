package com.evdelix.evdelix_template_sdk_new;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dalantemplatenewWithoutUpdateWithoutApplicationWithAgreementSplashOnlineApp";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR_app = "dalantemplatenew";
  public static final String FLAVOR_application = "withoutApplication";
  public static final String LIBRARY_PACKAGE_NAME = "com.evdelix.evdelix_template_sdk_new";
  public static final String FLAVOR_dex = "app";
  public static final String FLAVOR_env = "online";
  public static final String FLAVOR_splash = "withAgreementSplash";
  public static final String FLAVOR_switch = "withoutUpdate";
}
