package icg.telecomanda1;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "icg.telecomanda1";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9081191;
  public static final String VERSION_NAME = "9081.191";
}
