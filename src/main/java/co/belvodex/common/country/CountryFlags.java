/*
 * Maps country codes to display names and flag bitmaps. Names are read once, when the singleton is
 * built, from the raw countries XML resource, whose country elements point at string resources.
 * Flags are PNG assets under flag/, decoded on first request and kept in an unbounded in-memory
 * cache. flag/DEFAULT.png stands in for empty codes and missing assets.
 */
package co.belvodex.common.country;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Xml;

import co.belvodex.common.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Countries information for app.<br>
 */
public class CountryFlags {

    private static CountryFlags instance = null;
    private Context context = null;
    private Map<String, String> countryNames = null;
    /**
     * Keyed by country code, plus a "DEFAULT" entry; loadCountryNames creates it, so it exists
     * before any lookup.
     */
    private Map<String, Bitmap> flagCache = null;

    private CountryFlags(Context context) {
        this.context = context;

        // Must run in the constructor: it also creates flagCache, which getFlag and getDefaultFlag
        // use without a null check.
        loadCountryNames();
    }

    @Nullable
    public static synchronized CountryFlags getInstance(Context context) {
        // A null context returns null even once the instance exists.
        if (context == null) return null;

        if (instance == null) {
            instance = new CountryFlags(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Return flag icon per country.
     *
     * @param code country code
     *
     * @return flag icon
     */
    public Bitmap getFlag(String code) {
        if (TextUtils.isEmpty(code)) {
            return getDefaultFlag();
        }

        // A cached entry is returned as is, which may be null if BitmapFactory could not decode
        // the asset the first time.
        if (flagCache.containsKey(code)) {
            return flagCache.get(code);
        }

        Bitmap bmp;
        AssetManager am = context.getResources().getAssets();
        try {
            // Example: code "US" opens flag/US.png; the code goes into the path unchanged.
            InputStream is = am.open("flag/" + code + ".png");
            bmp = BitmapFactory.decodeStream(is);
            is.close();

            flagCache.put(code, bmp);

            return bmp;
        } catch (IOException e) {
            e.printStackTrace();
            return getDefaultFlag();
        }
    }

    public String getCountryName(String code) {
        // Codes absent from the XML, including null, get a fixed English label rather than null.
        return countryNames.containsKey(code) ? countryNames.get(code) : "Unknown Region";
    }

    private void loadCountryNames() {
        countryNames = new HashMap<>();

        Resources resources = context.getResources();
        String pkgName = context.getPackageName();
        InputStream is = resources.openRawResource(R.raw.countries);

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            while (true) {
                // next() is called before each check, so the initial START_DOCUMENT event is never
                // examined.
                if (parser.next() == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if (parser.getName().equals("country")) {
                    // second attribute references a string resource, first one is the country code
                    String nameRef = parser.getAttributeValue(1);
                    // Only the text after the first slash is used as the resource name:
                    // "@string/country_us" looks up "country_us" in this package. An attribute
                    // without a slash is used whole, because indexOf returns -1.
                    int resId = resources.getIdentifier(nameRef.substring(nameRef.indexOf('/') + 1), "string", pkgName);
                    String name;
                    try {
                        // getIdentifier returns 0 for an unknown name, getText then throws
                        // NotFoundException, and that entry is skipped.
                        name = resources.getText(resId).toString();
                    } catch (Resources.NotFoundException e) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(name)) {
                        // A later element with the same code replaces the earlier name.
                        countryNames.put(parser.getAttributeValue(0), name);
                    }
                }
            }
        } catch (XmlPullParserException e1) {
            // A parse error stops reading but keeps the names already loaded.
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Created after parsing, whether or not parsing failed, because both flag methods
        // dereference it.
        flagCache = new HashMap<>();
    }

    private Bitmap getDefaultFlag() {
        Bitmap bmp;

        // A country code equal to "DEFAULT" shares this cache entry.
        if (flagCache.containsKey("DEFAULT")) {
            return flagCache.get("DEFAULT");
        }

        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open("flag/DEFAULT.png");
            bmp = BitmapFactory.decodeStream(is);
            is.close();

            flagCache.put("DEFAULT", bmp);

            return bmp;
        } catch (IOException e) {
            e.printStackTrace();
            // If the default asset cannot be opened, null is returned, so getFlag can also return
            // null.
            return null;
        }
    }
}
