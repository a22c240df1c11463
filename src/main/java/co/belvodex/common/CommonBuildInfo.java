/*
 * Keeps the library's own package name apart from the app's applicationId and adds a distribution
 * channel string; version code and name equal those in BuildInfo.
 */
package co.belvodex.common;

/**
 * Build constants for common module.
 */
public final class CommonBuildInfo {
  public static final String packageName = "com.example.lib.common";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final boolean debug = false;
  public static final int versionCode = 14723;
  public static final String versionName = "1.4.723";
  public static final String applicationId = "com.example.app.free.unblock.unlimited.turbo.proxy";
  public static final String channel = "gp";
}
