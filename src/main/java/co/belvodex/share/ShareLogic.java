/*
 * Prepares what a share screen needs from one plain-text ACTION_SEND intent whose text embeds the
 * store address of this package. loadAppList resolves the apps that take that intent and publishes
 * two lists: ShareItem entries for display and the raw ResolveInfo list that findResolveInfo
 * searches. The other methods copy the text, open a chooser or send through a URI scheme, all with
 * the same text.
 */
package co.belvodex.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import co.belvodex.common.system.AppInfo;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the share text and intent for the app's store link and the list of share targets:
 * copy, sms, every app that takes the share intent, and more (the system chooser).
 * loadAppList runs on a worker thread; the other methods on the UI thread.
 */
public class ShareLogic {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    private static final String SMS_PACKAGE = "com.android.mms";

    private final Activity activity;
    private final String shareText;
    private final Intent shareIntent;
    /**
     * loadAppList replaces both lists whole rather than changing them in place, so a UI-thread
     * reader sees the old or the new list complete; resolveInfos starts empty, so findResolveInfo
     * returns null before a load.
     */
    private volatile List<ShareItem> appList = null;
    private volatile List<ResolveInfo> resolveInfos = new ArrayList<>();

    public ShareLogic(Activity activity) {
        this.activity = activity;
        // The share_text string gets the store address followed by this package's name as its
        // format argument.
        shareText = activity.getString(R.string.share_text, STORE_URL + AppInfo.getPackageName());
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
    }

    public String getShareText() {
        return shareText;
    }

    public Intent getShareIntent() {
        return shareIntent;
    }

    /**
     * @return the targets of the last {@link #loadAppList()}, or null before the first load.
     */
    public List<ShareItem> getAppList() {
        return appList;
    }

    public void loadAppList() {
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> infos = ShareIntents.queryActivities(activity, shareIntent, 0);
        List<ShareItem> list = new ArrayList<>();
        // Resulting order: copy, sms, every resolved app but the messaging one, then more; with
        // resolvers for the messaging app, A and B the list is copy, sms, A, B, more.
        list.add(newItem("copy", activity.getString(R.string.share_copy_str), R.mipmap.ic_share_copy));
        list.add(newItem(SMS_PACKAGE, activity.getString(R.string.share_sms_str), R.mipmap.ic_share_sms));
        for (ResolveInfo info : infos) {
            // The sms entry above already stands for the messaging app.
            if (SMS_PACKAGE.equals(info.activityInfo.packageName)) {
                continue;
            }
            ShareItem item = new ShareItem();
            item.setPackageName(info.activityInfo.packageName);
            item.setActivityName(info.activityInfo.name);
            // appName is the application's label, label the activity's, so an app with several
            // share activities appears once per activity.
            item.setAppName(String.valueOf(info.activityInfo.applicationInfo.loadLabel(pm)));
            item.setLabel(String.valueOf(info.loadLabel(pm)));
            item.setIcon(info.loadIcon(pm));
            list.add(item);
        }
        list.add(newItem("more", activity.getString(R.string.share_more_str), R.mipmap.ic_share_more));
        // resolveInfos keeps every resolver, the messaging app included, so
        // findResolveInfo(SMS_PACKAGE) can match it while appList shows it only as the fixed sms
        // entry.
        resolveInfos = infos;
        appList = list;
    }

    private ShareItem newItem(String packageName, String label, int iconRes) {
        ShareItem item = new ShareItem();
        // The fixed entries hold "copy", "more" or the messaging package in the package field and
        // have no activity name.
        item.setPackageName(packageName);
        item.setLabel(label);
        item.setIcon(activity.getResources().getDrawable(iconRes));
        return item;
    }

    public void copyShareText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.share_str), shareText));
    }

    public void showChooser(Intent intent, String title) {
        ShareIntents.tryStartActivity(activity, Intent.createChooser(intent, title));
    }

    /**
     * Sends the text through the app that handles the scheme, e.g. "sms" opens the messaging app.
     */
    public void shareViaScheme(String scheme, String text) {
        // For scheme "sms" the data URI is "sms:", with nothing after the colon.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme + ":"));
        // Messaging apps read "sms_body", other apps the standard text extra.
        intent.putExtra("sms_body", text);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        ShareIntents.tryStartActivity(activity, intent);
    }

    /**
     * @return the loaded share target of the given package, or null when none takes the intent.
     */
    public ResolveInfo findResolveInfo(String packageName) {
        for (ResolveInfo info : resolveInfos) {
            // Returns the first resolver of the package, even when it has several share
            // activities.
            if (info.activityInfo.packageName.equals(packageName)) {
                return info;
            }
        }
        return null;
    }
}
