// Stand-in for the iFlytek speech SDK's init listener (speech service, not served).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
