package net.velrotia.http.vo;

/**
 * The server's envelope {success, msg}: plain results and the 400/500 error body.
 */
public class BaseVO {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
