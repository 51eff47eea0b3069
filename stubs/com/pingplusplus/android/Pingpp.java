/*
 * Stand-in for the Ping++ payment SDK (com.pingplusplus.android), a billing service that is not
 * rebuilt here. createPayment opens the stand-in's own payment screen, which never pays.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 241;

    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class).putExtra("charge", charge), REQUEST_CODE_PAYMENT);
    }
}
