// Stand-in for the iFlytek demo's Const (demo source, not served). The speech service is not
// reachable here, so there is no application id to give it.
package com.iflytek.voicedemo;

public class Const {

    public static final String Speech_APP_ID = "";
}
