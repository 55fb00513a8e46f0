// Stand-in for the iFlytek speech SDK's error codes (speech service, not served).
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
}
