/*
 * Compile-time constants for this app build: its package name, a release build type, an empty
 * flavor, debug off, and the version code and name.
 */
package co.belvodex;

public final class BuildInfo {
  public static final String packageName = "com.example.app.free.unblock.unlimited.turbo.proxy";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final boolean debug = false;
  public static final int versionCode = 14723;
  public static final String versionName = "1.4.723";
}
