package co.belvodex.home.extendedtextview;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

/**
 * A helper class for setting a custom font on a TextView via the customFont
 * attribute.
 */
public final class CustomFontHelper {
	/**
	 * Font names are looked up under the assets "fonts/" folder, so customFont="a.ttf" loads
	 * "fonts/a.ttf".
	 */
	private static final String FONT_DIR = "fonts/";
	
	private CustomFontHelper() {
		// This just prevents instantiation of the class.
	}
	
	/**
	 * Applies a custom font to @tv based on the attributes present at @attrs.
	 */
	public static void applyCustomFont(TextView tv, AttributeSet attrs) {
		int resId[] = new int[] { R.attr.customFont };
		TypedArray configAttrs = tv.getContext().obtainStyledAttributes(attrs, resId);
		
		String customFont = configAttrs.getString(0);
		// Recycled right after the one string is read; configAttrs must not be touched after this.
		configAttrs.recycle();
		
		// Without a customFont attribute the view keeps whatever typeface it already has.
		if (customFont != null) {
			Typeface typeface = Typeface.createFromAsset(tv.getContext().getAssets(), FONT_DIR + customFont);
			tv.setTypeface(typeface);
		}
	}
}
