package com.ixvafen.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens. Subclasses register themselves as click listener and call
 * super.onClick before handling their own views.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
