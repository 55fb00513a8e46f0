// Stand-in for the Meizu push SDK's register result (push service, not served).
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {

    private String pushId;

    public String getPushId() {
        return pushId;
    }
}
