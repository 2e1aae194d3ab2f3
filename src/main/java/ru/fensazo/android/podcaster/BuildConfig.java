package ru.fensazo.android.podcaster;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "media.kratko.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "global";
  public static final int VERSION_CODE = 49;
  public static final String VERSION_NAME = "1.0.33";
}
