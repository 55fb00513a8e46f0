// Stand-in for the iFlytek speech SDK's result (speech service, not served): the JSON text of one
// dictation result, as the stand-in recogniser gives it.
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
