/*
 * Stand-in for the Ping++ payment screen (see Pingpp): no payment service is reached, so every
 * charge answers RESULT_OK with pay_result "fail".
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail").putExtra("error_msg", "payment unavailable"));
        finish();
    }
}
