package com.zy.qudadid.ui.view.base;

/**
 * Common type of the screens' view interfaces.
 */
public interface BaseView {
}
