/*
 * Fixed build values for this module: debug flag, package name, build type, flavor and version,
 * all compile-time constants that javac copies into the code reading them.
 */
package app.lib.quicklogin;

public final class QuickLoginConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.obdatix.lib.component_quick_login";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_ID = "radarmoneyV8a";
  public static final int VERSION_CODE = 10918;
  public static final String VERSION_NAME = "1.9.18";
  // 此项目的渠道
  public static final String FLAVOR = "radarmoney";
  // app类别
  public static final String FLAVOR_VARIANT = "v8a";
}
