/*
 * Stand-in for the image selector library (com.yancy.imageselector): a plain screen in place of
 * the library's image grid.
 */
package com.yancy.imageselector;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ImageSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("选择图片");
        setContentView(text);
    }
}
