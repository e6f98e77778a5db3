package es.lorlavan.paysys;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "es.lorlavan.paysys";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "paygold";
  public static final String BUILD_TIME = "20230601";
}
