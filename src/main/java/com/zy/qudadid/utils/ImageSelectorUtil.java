/*
 * Launches ImageSelectorActivity for a result after checking that the given config has an image
 * loader and that external storage exists, showing a toast and returning otherwise.
 */
package com.zy.qudadid.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.yancy.imageselector.ImageSelectorActivity;
import com.yancy.imageselector.utils.Utils;
import com.ixvafen.dache.R;

public class ImageSelectorUtil extends ImageSelector {
    private static ImageConfig mImageConfig;

    /**
     * 打开图片选择器
     */
    public static void open(Activity activity, ImageConfig imageConfig, int requestCode) {
        // A null config makes the call do nothing, with no toast.
        if (imageConfig != null) {
            // Stored before validation, so the config is kept even when opening fails.
            mImageConfig = imageConfig;
            if (imageConfig.getImageLoader() == null) {
                Toast.makeText(activity, R.string.open_camera_fail, Toast.LENGTH_SHORT).show();
                return;
            }

            // 判断SD卡
            if (!Utils.existSDCard()) {
                Toast.makeText(activity, R.string.empty_sdcard, Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }


}
