package co.belvodex.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for finding share targets and launching a chosen one.
 */
public class ShareIntents {
	/**
	 * Delegate to {@link PackageManager#queryIntentActivities(Intent, int)}, returning an empty list if the
	 * query fails.
	 */
	public static List<ResolveInfo> queryActivities(Context context, Intent intent, int flags) {
		List<ResolveInfo> ris;
		PackageManager pm = context.getPackageManager();
		try {
			ris = pm.queryIntentActivities(intent, flags);
		} catch (RuntimeException e) {
			ris = new ArrayList<ResolveInfo>();
		}
		return ris;
	}

	/**
	 * Start an activity, optionally specific to a particular target application in case there are multiple
	 * applications registered for the given action/data.
	 */
	public static void startWithTarget(Context c, Intent sendIntent, ResolveInfo target) {
		Intent toLaunch = buildTargetIntent(sendIntent, target);
		tryStartActivity(c, toLaunch);
	}

	/**
	 * Build the intent to send to the target application, with the target's component filled in.
	 */
	public static Intent buildTargetIntent(Intent sendIntent, ResolveInfo target) {
		// Works on a copy, so the caller's intent is left unchanged.
		Intent result = new Intent(sendIntent);
		// With a null target, no component is set and the system resolves the intent itself.
		if (target != null) {
			result.setComponent(new ComponentName(
					target.activityInfo.applicationInfo.packageName,
					target.activityInfo.name));
		}
		// A pending result request is passed on to the launched activity, and the caller is
		// treated as about to finish when placing it.
		result.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		return result;
	}

	/**
	 * Returns false instead of throwing if the start fails for any reason, including errors.
	 */
	public static boolean tryStartActivity(Context c, Intent intent) {
		try {
			c.startActivity(intent);
			return true;
		} catch (Throwable activityNotFound) {
			return false;
		}

	}
}
