/*
 * Decides from the server manager's cached response whether to prompt for an update. A force code
 * above the installed version code shows a non-cancelable dialog whose button opens the store
 * without closing it. Otherwise a suggest code above it shows a cancelable dialog whose buttons
 * close it. If the activity, manager, cached response or config is null, the check ends with no
 * dialog.
 */
package co.belvodex.launch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import co.belvodex.activity.BaseActivity;
import co.belvodex.common.core.manager.ServerManager;
import co.belvodex.common.core.manager.response.UpdateConfig;
import co.belvodex.common.system.AppInfo;
import co.belvodex.support.SupportActions;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import com.ccdmobile.ccdbase.util.LogUtils;

public class VersionUpdateChecker {
  private static final String TAG = "VersionUpdateCheckUtil";

  /**
   * Check update config and show dialog to open the app store.
   * @param activity Base activity.
   */
  public static void checkForUpdate(final BaseActivity activity) {
    if (activity == null) {
      return;
    }

    ServerManager serverManager = ServerManager.getInstance(activity);
    if (serverManager == null || serverManager.loadCachedResponse() == null) {
      return;
    }

    final UpdateConfig updateConfig = serverManager.loadCachedResponse().getConfig();
    if (updateConfig == null) {
      return;
    }

    int currentVersionCode = AppInfo.getVersionCode();
    final int suggestVersionCode = updateConfig.getSuggestUpdate();
    final int forceVersionCode = updateConfig.getForceUpdate();
    LogUtils.log(TAG, "current version code: " + currentVersionCode);
    LogUtils.log(TAG, "suggest version code: " + suggestVersionCode);
    LogUtils.log(TAG, "force version code: " + forceVersionCode);
    // Force wins. With current 14723, force 14800 and suggest 14900, only the forced dialog shows.
    // With force 0 and suggest 14900, the suggest dialog shows. Codes equal to the current one
    // show nothing.
    if (forceVersionCode > currentVersionCode) {
      AlertDialog alertDialog = new AlertDialog.Builder(activity)
          .setCancelable(false)
          .setTitle(R.string.app_version_update_force_title)
          .setMessage(R.string.app_version_update_force_msg)
          .setPositiveButton(R.string.app_version_update_now_positive_btn, null)
          .show();
      // getButton is set after show because an AlertDialog's buttons exist only then. Replacing
      // the click listener drops the built-in dismiss, so together with setCancelable(false) the
      // dialog stays up after the store opens.
      alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SupportActions.openAppStore(activity);
        }
      });
    } else if (suggestVersionCode > currentVersionCode) {
      // final because both button listeners below use it to close the dialog.
      final AlertDialog suggestAlertDialog = new AlertDialog.Builder(activity)
          .setCancelable(true)
          .setTitle(R.string.app_version_update_suggest_title)
          .setMessage(R.string.app_version_update_suggest_msg)
          .setPositiveButton(R.string.app_version_update_now_positive_btn, null)
          .setNegativeButton(R.string.app_version_update_negative_btn, null)
          .show();
      // These listeners replace the built-in dismissing handler, so each button must close the
      // dialog itself through dismissDialog.
      suggestAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              SupportActions.openAppStore(activity);
              dismissDialog(suggestAlertDialog, activity);
            }
          });
      suggestAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dismissDialog(suggestAlertDialog, activity);
            }
          });
    }
  }

  /**
   * Cancels only when both arguments are non-null and the activity is not finishing; otherwise it
   * does nothing.
   */
  private static void dismissDialog(Dialog dialog, BaseActivity activity) {
    if (dialog != null && activity != null && !activity.isFinishing()) {
      dialog.cancel();
    }
  }
}
