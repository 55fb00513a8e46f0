// Stand-in for the AllenVersionChecker library's forced-update listener (see DownloadBuilder).
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {

    void onShouldForceUpdate();
}
