package net.velrotia.xmall.vo;

/**
 * The xmall envelope: the http layer's {success, msg} plus the status that some calls return.
 */
public class BaseVO extends net.velrotia.http.vo.BaseVO {

    private int status;

    public int getStatus() {
        return status;
    }
}
