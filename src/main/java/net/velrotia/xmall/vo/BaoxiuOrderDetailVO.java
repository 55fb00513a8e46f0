package net.velrotia.xmall.vo;

public class BaoxiuOrderDetailVO extends BaseVO {

    private BaoxiuOrderVO.DataBean data;

    public BaoxiuOrderVO.DataBean getData() {
        return data;
    }
}
