package nz.co.solrovik.fanpass.ced;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "nz.co.solrovik.fanpass.ced";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 60009;
  public static final String VERSION_NAME = "6.0.2";
}
