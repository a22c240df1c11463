// Small replacement for the maker's base library com.ccdmobile.ccdbase (not served anywhere).
package com.ccdmobile.ccdbase.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that can be asked for from any thread: they are always shown on the main thread.
 */
public class ToastUtils {

    public static void show(Context context, final String msg) {
        final Context appContext = context.getApplicationContext();
        Runnable showToast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showToast);
        }
    }
}
