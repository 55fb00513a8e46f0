package net.velrotia.xmall.bean;

/**
 * Kind of service a car owner's demand asks for. Parsed from the server by constant name.
 */
public enum GrabProject {
    weixiu("维修"),
    baoyang("保养"),
    meirong("美容"),
    xiche("洗车");

    private final String text;

    GrabProject(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
