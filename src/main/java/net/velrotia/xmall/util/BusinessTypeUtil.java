/*
 * Builds two static lookup tables once, at class load. The first maps a business type's enum
 * constant name to the constant. The second maps each listed type to the drawable used as its
 * message avatar. The class is abstract and has no instance state, so its maps are reached
 * statically.
 */
package net.velrotia.xmall.util;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.chaim.util.BusinessType;
import net.velrotia.xmall.R;

public abstract class BusinessTypeUtil {
    /**
     * Keys are the exact name() strings, so lookups are case-sensitive and an unknown name gets
     * null.
     */
    public static Map<String,BusinessType> businessTypeMap = new HashMap<>();

    static {
        for (BusinessType businessType : BusinessType.values()){
            businessTypeMap.put(businessType.name(),businessType);
        }
    }

    /**
     * Several types share the generic icon_msg_notice drawable, and quotation and saleorder share
     * one icon. A type not put here gets null from get, so an avatar lookup can return null.
     */
    public static Map<BusinessType,Integer> businessAvatar;
    static {
        businessAvatar = new HashMap<>();
        businessAvatar.put(BusinessType.purchaseorder, R.drawable.cgddxx);
        businessAvatar.put(BusinessType.aftersale,R.drawable.shxx);
        businessAvatar.put(BusinessType.finance,R.drawable.cwxx);
        businessAvatar.put(BusinessType.logistics,R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.notice,R.drawable.ggxx);
        businessAvatar.put(BusinessType.product,R.drawable.cpxx);
        businessAvatar.put(BusinessType.promotion,R.drawable.cxxx);
        businessAvatar.put(BusinessType.system,R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.admin,R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.serviceorder,R.drawable.fwdd);
        businessAvatar.put(BusinessType.demandservice,R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.ownerreservation,R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.givecoins,R.drawable.icon_msg_notice);//赠币
        businessAvatar.put(BusinessType.im,R.drawable.icon_owner_message);
        businessAvatar.put(BusinessType.stopmember,R.drawable.icon_msg_notice);//停止会员
        businessAvatar.put(BusinessType.wenda,R.drawable.icon_wenda_message);//问答
        businessAvatar.put(BusinessType.news,R.drawable.icon_message_news);//资讯
        businessAvatar.put(BusinessType.enquiry,R.drawable.icon_message_inquiry);//询价
        businessAvatar.put(BusinessType.quotation,R.drawable.icon_message_quotation);//报价
        businessAvatar.put(BusinessType.saleorder,R.drawable.icon_message_quotation);//销售订单

        businessAvatar.put(BusinessType.loanonline,R.drawable.icon_msg_notice);
        businessAvatar.put(BusinessType.checkaccountorder,R.drawable.icon_msg_notice);//对账
    }
}
