package com.vallavel.sdk.socket;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.vallavel.sdk.socket";
  public static final String BUILD_TYPE = "release";
  public static final String SocketVersion = "1.6.7";
}
