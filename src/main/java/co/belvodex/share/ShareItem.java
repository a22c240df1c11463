/*
 * Plain data holder for one share target: a label, an icon, package and activity names, an app
 * name and a kind byte. Each field stays null, or 0 for kind, until its setter runs, and
 * ShareActivity's click handling reads only the package name.
 */
package co.belvodex.share;

import android.graphics.drawable.Drawable;

public class ShareItem {
	private String label = null;
	private Drawable icon = null;
	private String packageName = null;
	private String activityName = null;
	private String appName = null;
	/**
	 * Stored and returned as given; nothing here interprets its values.
	 */
	private byte kind;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public byte getKind() {
		return kind;
	}

	public void setKind(byte kind) {
		this.kind = kind;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
