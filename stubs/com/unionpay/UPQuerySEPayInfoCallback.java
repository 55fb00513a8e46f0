// Stand-in for the UnionPay SDK's callback of the device-wallet (SE pay) query (not served).
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {

    void onError(String errorCode, String errorDesc, String detailErrMsg, String detailErrCode);

    void onResult(String appName, String pkgName, int seType, Bundle extraInfo);
}
