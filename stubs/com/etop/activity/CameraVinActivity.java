// Stand-in for the etop SDK's CameraVinActivity (a VIN scan screen of a licensed OCR SDK, not served).
// There is no recognition kernel here: the screen returns at once with no VIN.
package com.etop.activity;

import android.app.Activity;
import android.os.Bundle;

public class CameraVinActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
