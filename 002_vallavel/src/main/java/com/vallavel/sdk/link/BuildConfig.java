package com.vallavel.sdk.link;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.vallavel.sdk.link";
  public static final String BUILD_TYPE = "release";
}
