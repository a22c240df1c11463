// Small replacement for the maker's base library com.ccdmobile.ccdbase (not served anywhere).
package com.ccdmobile.ccdbase.util;

import android.content.Context;

import com.ccdmobile.ccdbase.utils.ToastUtils;

/**
 * Short toasts, as {@link ToastUtils} shows them.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        ToastUtils.show(context, msg);
    }
}
