/*
 * Build constants for this module; unlike the other module config classes here, its version code
 * is 1 and its version name is 1.0 rather than 10918 and 1.9.18.
 */
package app.mjb.skin;

public final class SkinConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.obdatix.mjb.skin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_ID = "radarmoneyV8a";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // 此项目的渠道
  public static final String FLAVOR = "radarmoney";
  // app类别
  public static final String FLAVOR_VARIANT = "v8a";
}
