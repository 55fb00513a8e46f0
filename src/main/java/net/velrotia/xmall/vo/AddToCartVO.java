package net.velrotia.xmall.vo;

public class AddToCartVO extends BaseVO {
}
