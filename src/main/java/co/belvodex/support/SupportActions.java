package co.belvodex.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import co.belvodex.common.system.AppInfo;
import co.belvodex.faq.FAQActivity;
import co.belvodex.share.ShareActivity;
import co.belvodex.ui.RatingDialog;
import co.belvodex.webview.WebViewActivity;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import com.ccdmobile.ccdbase.util.ActivityUtils;
import com.ccdmobile.ccdbase.util.MarketUtils;

/**
 * Static helpers for support screens. Most of them return early on a null activity.
 */
public class SupportActions {

  /**
   * Send feedback.
   * @param activity current activity.
   */
  public static void sendFeedbackEmail(Activity activity) {
    if (activity == null) {
      return;
    }

    // ACTION_SENDTO with a mailto URI limits the match to email apps.
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    Uri uri = Uri.parse("mailto:feedback@mail.example");
    intent.setData(uri);
    intent.putExtra(Intent.EXTRA_SUBJECT, "Hi, Sample App");
    // When ActivityUtils.startActivity reports failure, a dialog tells the user no email app is
    // available.
    if (!ActivityUtils.startActivity(activity, intent)) {
      new AlertDialog.Builder(activity)
          .setCancelable(true)
          .setTitle(R.string.warning_tips_title)
          .setMessage(R.string.no_email_app_tips)
          .setPositiveButton("OK", null)
          .show();
    }
  }

  /**
   * Show the rating dialog.
   * @param activity Base activity.
   */
  public static void showDialog(Activity activity) {
    if (activity == null) {
      return;
    }
    new RatingDialog(activity).show();
  }

  /**
   * Open the Share activity.
   */
  public static void openShare(Activity activity) {
    if (activity == null) {
      return;
    }
    Intent intent = new Intent(activity, ShareActivity.class);
    ActivityUtils.startActivity(activity, intent);
  }

  /**
   * Open the FAQ activity.
   * @param activity base activity.
   */
  public static void openFaq(Activity activity) {
    if (activity == null) {
      return;
    }
    Intent intent = new Intent(activity, FAQActivity.class);
    ActivityUtils.startActivity(activity, intent);
  }

  /**
   * Open the App store with current application package name.
   * @param activity base activity.
   */
  public static void openAppStore(Activity activity) {
    if (activity == null) {
      return;
    }
    // Opens the store page for the running app's own package name.
    MarketUtils.openAppPage(activity, AppInfo.getPackageName());
  }

  /**
   * Open the web page in {@link WebViewActivity}.
   * @param activity Base activity.
   */
  public static void openWebPage(Activity activity) {
    Intent intent = new Intent(activity, WebViewActivity.class);
    Bundle bundle = new Bundle();
    // WebViewActivity reads the address under this key, so both sides must use the same key.
    bundle.putString("key_url_bundle", "https://pastebin.com/raw/PASTE_ID");
    intent.putExtras(bundle);
    ActivityUtils.startActivity(activity, intent);
  }

}
