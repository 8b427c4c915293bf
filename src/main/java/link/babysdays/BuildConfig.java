package link.babysdays;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.whitelabelapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wl_sample_client";
  public static final int VERSION_CODE = 1710;
  public static final String VERSION_NAME = "2.1.12";
  public static final int UCROP_THEME = R.style.NoActionBarMaterialCyan;
  public static final boolean IS_WL_APP = true;
}
