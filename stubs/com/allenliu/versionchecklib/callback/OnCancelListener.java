// Stand-in for the AllenVersionChecker library's cancel listener (see DownloadBuilder).
package com.allenliu.versionchecklib.callback;

public interface OnCancelListener {

    void onCancel();
}
