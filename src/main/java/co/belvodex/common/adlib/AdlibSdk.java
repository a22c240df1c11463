/*
 * Exposes a static init entry point that takes an Android Context.
 */
package co.belvodex.common.adlib;

import android.content.Context;

public class AdlibSdk {

    public static void init(final Context context){
    }
}
