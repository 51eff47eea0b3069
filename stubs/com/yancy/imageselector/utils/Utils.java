/*
 * Stand-in for the image selector library (com.yancy.imageselector): its storage check.
 */
package com.yancy.imageselector.utils;

import android.os.Environment;

public class Utils {
    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
