/*
 * Holds build constants for this module: debug flag, package name, build type, flavor, version
 * code and name, build number and environment.
 */
package app.common;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.obdatix.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_ID = "radarmoneyV8a";
  public static final int VERSION_CODE = 10918;
  public static final String VERSION_NAME = "1.9.18";
  // 此项目的渠道
  public static final String FLAVOR = "radarmoney";
  // app类别
  public static final String FLAVOR_VARIANT = "v8a";
  /**
   * Holds the same value as VERSION_CODE.
   */
  public static final int BUILD_NUMBER = 10918;
  // 项目的环境信息
  public static final String ENVIRONMENT = "PRODUCE";
}
