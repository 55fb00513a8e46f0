// Stand-in for the etop VIN recognition kernel (licensed OCR SDK, not served). Without the
// vendor's kernel there is no valid licence: initialisation always fails and nothing is
// recognised.
package com.etop.vin;

import android.content.Context;

public class VINAPI {

    /** The kernel's "licence check failed" code. */
    public static final int ERROR_LICENSE = -10601;

    private static final VINAPI INSTANCE = new VINAPI();

    public final String VERSION_CODE = "";

    public static VINAPI getVinInstance() {
        return INSTANCE;
    }

    public int initVinKernal(Context context) {
        return ERROR_LICENSE;
    }

    public void VinSetRecogParam(int param) {
    }

    public String VinGetVersionInfo() {
        return "";
    }

    /** No licence, so no end date. */
    public String VinGetEndTime() {
        return "";
    }

    public int releaseKernal() {
        return 0;
    }
}
