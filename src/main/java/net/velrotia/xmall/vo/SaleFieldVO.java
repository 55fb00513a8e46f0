package net.velrotia.xmall.vo;

public class SaleFieldVO extends BaseVO {

    private SaleFieldData data;

    public SaleFieldData getData() {
        return data;
    }

    public static class SaleFieldData {
    }
}
