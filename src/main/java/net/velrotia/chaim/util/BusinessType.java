package net.velrotia.chaim.util;

/**
 * The business accounts that send notices instead of chatting; a constant's name is the
 * account's IM identifier (see xmall BusinessTypeUtil.businessTypeMap), its title the heading of
 * its notices.
 */
public enum BusinessType {
    purchaseorder("采购订单消息"),
    aftersale("售后消息"),
    finance("财务消息"),
    logistics("物流消息"),
    notice("公告消息"),
    product("产品消息"),
    promotion("促销消息"),
    system("系统消息"),
    admin("管理员消息"),
    serviceorder("服务订单消息"),
    demandservice("诊断需求消息"),
    ownerreservation("预约订单消息"),
    givecoins("赠币消息"),
    im("车主消息"),
    stopmember("会员停用通知"),
    wenda("问答消息"),
    news("资讯消息"),
    enquiry("询价消息"),
    quotation("报价消息"),
    saleorder("销售订单消息"),
    loanonline("在线贷款消息"),
    checkaccountorder("对账消息");

    private final String title;

    BusinessType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
