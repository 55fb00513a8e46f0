// Stand-in for the ChinaPay/UnionPay payment screen (payment SDK, not served). It takes the order
// ("orderInfo", "mode") and returns at once, cancelled: nothing is paid. Only a test's own call to
// setResultForTest may choose another result code.
package com.chinapay.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    private static int resultCode = RESULT_CANCELED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(resultCode);
        finish();
    }

    /** For tests only: the result code the screen returns from now on. */
    public static void setResultForTest(int code) {
        resultCode = code;
    }
}
