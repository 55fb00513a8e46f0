// Stand-in for the iFlytek speech SDK's result (speech service, not served; the stand-in
// recogniser never produces one).
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
