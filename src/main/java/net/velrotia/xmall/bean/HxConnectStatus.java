package net.velrotia.xmall.bean;

/**
 * The chat connection status and its message, handed to the message screen.
 */
public class HxConnectStatus {
    private int status;
    private String msg;

    public HxConnectStatus(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
