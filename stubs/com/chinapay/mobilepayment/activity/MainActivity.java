// Stand-in for the ChinaPay/UnionPay payment screen (payment SDK, not served). It takes the order
// ("orderInfo", "mode") and returns at once, cancelled: nothing is paid.
package com.chinapay.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
