package com.vallavel.sdk_test;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.vallavel.sdk_test";
  public static final String BUILD_TYPE = "release";
}
