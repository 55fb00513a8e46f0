package net.velrotia.xmall.util;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.List;

import net.velrotia.chaim.util.BusinessTransType;
import net.velrotia.chaim.util.BusinessType;

public class TencentMessageNumUtil {

    public static int getAllMessageNum(){
        int count=0;
        List<TIMConversation> conversationList = TIMManagerExt.getInstance().getConversationList();
        for (int i=0;i<conversationList.size();i++){
            TIMConversationExt conversationExt = new TIMConversationExt(conversationList.get(i));
            if (!TextUtils.isEmpty(BusinessTransType.businessTransMap.get(conversationList.get(i).getPeer()))){
                conversationExt.setReadMessage(null,null);
            } else{
                //判断是业务会话
                String sender = conversationList.get(i).getPeer();
                BusinessType businessType = BusinessTypeUtil.businessTypeMap.get(sender);
                if (businessType != null){
                    count += conversationExt.getUnreadMessageNum();
                }
            }
        }
        return count;
    }
    public static int getC2cMessageNum(){
        int count=0;
        List<TIMConversation> conversationList = TIMManagerExt.getInstance().getConversationList();
        for (int i=0;i<conversationList.size();i++){
            TIMConversationExt conversationExt = new TIMConversationExt(conversationList.get(i));
            if (!TextUtils.isEmpty(BusinessTransType.businessTransMap.get(conversationList.get(i).getPeer()))){
                conversationExt.setReadMessage(null,null);
            } else{
                //判断是业务会话
                String sender = conversationList.get(i).getPeer();
                BusinessType businessType = BusinessTypeUtil.businessTypeMap.get(sender);
                if (businessType == null){
                    count += conversationExt.getUnreadMessageNum();
                }
            }
        }
        return count;
    }
}
