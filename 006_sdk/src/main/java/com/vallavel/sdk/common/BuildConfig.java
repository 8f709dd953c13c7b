package com.vallavel.sdk.common;

public final class BuildConfig {

  public static final String LIBRARY_PACKAGE_NAME = "com.vallavel.sdk.common";

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";
}
