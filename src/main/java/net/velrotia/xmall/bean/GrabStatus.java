package net.velrotia.xmall.bean;

/**
 * State of a garage's bid on a car owner's demand. Parsed from the server by constant name.
 */
public enum GrabStatus {
    bidding("竞价中"),
    success("抢单成功"),
    fail("抢单失败"),
    timeout("已超时");

    private final String text;

    GrabStatus(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
