package com.vallavel.sdk.socket;

public final class BuildConfig {

  public static final String LIBRARY_PACKAGE_NAME = "com.vallavel.sdk.socket";

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";
}
