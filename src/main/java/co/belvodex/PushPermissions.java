/*
 * Holds the app's cloud-to-device message permission name, nested under MessagePermission.
 */
package co.belvodex;

public final class PushPermissions {

  public static final class MessagePermission {
    public static final String messagePermission = "com.example.app.free.unblock.unlimited.turbo.proxy.permission.C2D_MESSAGE";
  }
}
