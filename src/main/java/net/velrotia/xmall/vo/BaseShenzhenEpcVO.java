package net.velrotia.xmall.vo;

public class BaseShenzhenEpcVO {

    private String content;
    private String status;

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }
}
