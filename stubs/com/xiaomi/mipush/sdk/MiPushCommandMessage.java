// Stand-in for the Xiaomi push SDK's command result (push service, not served).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {

    /**
     * Nothing here assigns these fields, so each getter gives null or 0; the Xiaomi SDK fills them
     * from the command's result.
     */
    private String command;
    private List<String> commandArguments;
    private long resultCode;
    private String reason;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + ", reason=" + reason + "}";
    }
}
