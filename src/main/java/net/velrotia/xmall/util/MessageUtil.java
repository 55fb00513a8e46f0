/*
 * Turns incoming IM messages and system-message list entries into Intents that open the matching
 * screen. Both parseEMMessage overloads read actionUrl, params and businessType from the message's
 * JSON and hand them to parseActivityByAction, which picks an activity class and a map of extras;
 * the extras are then copied into the Intent. When an IM message has no actionUrl, the IM overload
 * falls back to parseActivityByBusinessType, keyed by the sender. parseOrderSn cuts an order
 * number out of bracketed text, and parseParams turns a product-filter map into a
 * GoodsListParcelable. The only shared state is one Gson instance and two marker strings.
 */
package net.velrotia.xmall.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.io.Serializable;
import java.util.Map;

import net.velrotia.chaim.model.CustomMessage;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.util.BusinessType;
import net.velrotia.wenda.QuestionDetailActivity;
import net.velrotia.wenda.bean.QuestionAnswerHXVO;
import net.velrotia.wenda.bean.QuestionHXVO;
import net.velrotia.xmall.bean.ActivityExra;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.ui.HtmlActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.batch.BatchDetailActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderDetailActivity;
import net.velrotia.xmall.ui.hangup.HangupBillDetailSingleActivity;
import net.velrotia.xmall.ui.inquiry.InquiryPartDetailActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductDetailVThreeActivity;
import net.velrotia.xmall.ui.message.SystemMessageActivity;
import net.velrotia.xmall.ui.mycenter.coupon.MyCouponActivity;
import net.velrotia.xmall.ui.order.OrderDetailActivity;
import net.velrotia.xmall.ui.order.OrderDetailVTwoActivity;
import net.velrotia.xmall.ui.order.OrderUnpayShipActivity;
import net.velrotia.xmall.ui.owner.GrabInfoActivity;
import net.velrotia.xmall.ui.owner.OwnerReservationDetailActivity;
import net.velrotia.xmall.ui.owner.OwnerRobOrderDetailActivity;
import net.velrotia.xmall.ui.product.GoodsDetailActivity;
import net.velrotia.xmall.ui.product.MerchandiseListActivity;
import net.velrotia.xmall.vo.DemandNoticeVO;
import net.velrotia.xmall.vo.MessageAfterSaleVO;
import net.velrotia.xmall.vo.NewsNoticeVO;
import net.velrotia.xmall.vo.OwnerOrderNoticeVO;
import net.velrotia.xmall.vo.OwnerReservationNoticeVO;
import net.velrotia.xmall.vo.QuotationHXVO;
import net.velrotia.xmall.vo.SystemMessageListVO;

public abstract class MessageUtil {
    /**
     * One Gson instance is shared by every deserialisation in parseActivityByAction.
     */
    private static final Gson GSON = new Gson();
    /**
     * Opening marker of an order number in message text. Only its first character is skipped when
     * extracting, so the result keeps the SO prefix.
     */
    private static final String ORDER_SN_START = "【SO";
    private static final String ORDER_SN_END = "】";

    /**
     * Returns the text from just after the first 【 of 【SO up to the next 】, so "已发货【SO1024】请查收"
     * gives "SO1024". Null text, or text without the marker, gives null. A closing 】 must follow
     * the marker.
     */
    public static final String parseOrderSn(String text) {
        if (text != null && text.indexOf(ORDER_SN_START) > -1) {
            return text.substring(text.indexOf(ORDER_SN_START) + 1, text.indexOf(ORDER_SN_END, text.indexOf(ORDER_SN_START)));
        }
        return null;
    }

    /**
     * businessType is not consulted; the result is exactly what parseOrderSn returns for text.
     */
    public static final String parseBusinessType(BusinessType businessType, String text) {
        return parseOrderSn(text);
    }

    /**
     * Builds the Intent for a tapped IM message. from chooses which boolean flag the target screen
     * receives. When from is true, a message that resolves to no screen still opens MainActivity;
     * when it is false, such a message yields null. A null message behaves like an unresolved one.
     */
    public static Intent parseEMMessage(Context context, TIMMessage emMessage, boolean from) {
        Intent result = null;
        Intent intent = null;
        if (emMessage != null) {
            String userId = emMessage.getSender();
            // The sender id selects the business type, which is used only when the payload carries
            // no actionUrl.
            BusinessType businessType = BusinessTypeUtil.businessTypeMap.get(userId);

            Message message = MessageFactory.getMessage(emMessage);
            String action = null, extra = null, type = null;
            JsonObject jsonObject = null;
            // Only custom messages carry JSON; for any other message type jsonObject stays null.
            if (message instanceof CustomMessage) {
                jsonObject = new JsonParser().parse(((CustomMessage) message).getData()).getAsJsonObject();
            }
            // The three reads share one try, so the first missing key, or a null jsonObject, stops
            // the rest. A payload with actionUrl but no params keeps action and leaves extra and
            // type null. actionUrl and businessType have their JSON quotes stripped, while params
            // stays as raw JSON text for Gson to parse later.
            try {
                action = jsonObject.get("actionUrl").toString().replaceAll("\"", "");
                extra = jsonObject.get("params").toString();
                type = jsonObject.get("businessType").toString().replaceAll("\"", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ActivityExra activityExra = null;
            // An action from the payload takes precedence over the sender's business type.
            if (action != null) {
                activityExra = parseActivityByAction(action, extra,type);
            } else if (businessType != null) {
                // Text is read only when the first element is a text element; otherwise it is null.
                Object firstElem = emMessage.getElement(0);
                String orderSn = firstElem instanceof TIMTextElem ? ((TIMTextElem) firstElem).getText() : null;
                activityExra = parseActivityByBusinessType(businessType, orderSn, userId);
            }
           // A result with no activity class means no screen matched, so no Intent is built.
           if (activityExra != null && activityExra.getActivityClass() != null) {
                intent = new Intent(context, activityExra.getActivityClass());

                // Exactly one of the two flags is set, chosen by from.
                if (from) {
                    intent.putExtra("_MESSAGE_FROM", true);
                } else {
                    intent.putExtra("_MESSAGE_CONTENT_FROM", true);
                }

                if (activityExra.getExra() != null && activityExra.getExra().size() > 0) {
                    for (String key : activityExra.getExra().keySet()) {
                        // A value that is neither Parcelable nor Serializable makes the cast throw.
                        Object value = activityExra.getExra().get(key);
                        if (value instanceof Parcelable) intent.putExtra(key, (Parcelable) value);
                        else intent.putExtra(key, (Serializable) value);
                    }
                }
            }
        }

        // With from set, an unmatched or null message still opens MainActivity instead of
        // returning null.
        if (intent == null && from) {
            result = new Intent(context, MainActivity.class);
        } else {
            result = intent;
        }

        return result;
    }

    /**
     * Follows the same flow as the IM overload, but for a system-message list entry. The JSON
     * comes from getExt(), and there is no business-type fallback, so an entry without actionUrl
     * gives MainActivity when from is true and null otherwise.
     */
    public static Intent parseEMMessage(Context context, SystemMessageListVO.DataBeanX.MessageListBean messageListBean, boolean from) {
        Intent result = null;
        Intent intent = null;
        if (messageListBean != null) {
            String action = null, extra = null, type = null;
            JsonParser parser = new JsonParser();  //创建JSON解析器
            // Parsing sits outside the try, so getExt() must hold a JSON object or the exception
            // reaches the caller.
            JsonObject object = parser.parse(messageListBean.getExt()).getAsJsonObject();  //创建jsonObject对象
            try {
                action = object.get("actionUrl").toString().replaceAll("\"", "");
                extra = object.get("params").toString();
                type = object.get("businessType").toString().replaceAll("\"", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ActivityExra activityExra = null;
            if (action != null) {
                activityExra = parseActivityByAction(action, extra,type);
            }

            if (activityExra != null && activityExra.getActivityClass() != null) {
               intent = new Intent(context, activityExra.getActivityClass());


                if (from) {
                    intent.putExtra("_MESSAGE_FROM", true);
                } else {
                    intent.putExtra("_MESSAGE_CONTENT_FROM", true);
                }

                // Parcelable values are put as Parcelable; every other value is cast to
                // Serializable.
                if (activityExra.getExra() != null && activityExra.getExra().size() > 0) {
                    for (String key : activityExra.getExra().keySet()) {
                        Object value = activityExra.getExra().get(key);
                        if (value instanceof Parcelable) intent.putExtra(key, (Parcelable) value);
                        else intent.putExtra(key, (Serializable) value);
                    }
                }
            }
        }

        if (intent == null && from) {
            result = new Intent(context, MainActivity.class);
        } else {
            result = intent;
        }

        return result;
    }

    /**
     * Maps a sender's business type to a screen when the message has no action. Purchase-order
     * senders open the order detail with the order number cut from the message text, which is null
     * if the text lacks the 【SO marker. Every other type opens the system message screen for that
     * sender. businessType must not be null, since equals is called on it.
     */
    public static ActivityExra parseActivityByBusinessType(BusinessType businessType, String orderSn, String userId) {
        ActivityExra exra = new ActivityExra();
        if (businessType.equals(BusinessType.purchaseorder)) {
            orderSn = parseOrderSn(orderSn);
            exra.setActivityClass(OrderDetailActivity.class);
            exra.setExra(new MapBean("orderSn", orderSn));
        } else {
            exra.setActivityClass(SystemMessageActivity.class);
            exra.setExra(new MapBean("userId", userId));
        }
        return exra;
    }

    /**
     * Chooses the screen and extras for an action string. It always returns a non-null
     * ActivityExra, whose activity class stays null when the action is unknown, the params don't
     * qualify or a permission check fails. extra is the raw params JSON: the first three actions
     * use it as-is, and the rest deserialise it with Gson. A type of newCoupon overrides the class
     * chosen here.
     */
    public static ActivityExra parseActivityByAction(String action, String extra, String type) {
        ActivityExra activityExra = new ActivityExra();
        if (action != null) {
            // The raw params text is passed as the goods id without parsing.
            if (action.equals("app:productDetail")) {
                activityExra.setActivityClass(GoodsDetailActivity.class);
                activityExra.setExra(new MapBean("goodsID", extra));
            } else if (action.equals("app:products")) {

                activityExra.setActivityClass(MerchandiseListActivity.class);
                // If params fails to parse or yields an empty map, the list screen still opens,
                // just without the goodsList extra.
                try {
                    MapBean map = GSON.fromJson(extra, MapBean.class);
                    GoodsListParcelable goodsList = parseParams(map);
                    if (goodsList != null) {
                        activityExra.setExra(new MapBean("goodsList", goodsList));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (action.equals("app:orderDetail")) {

                activityExra.setActivityClass(OrderDetailActivity.class);
                activityExra.setExra(new MapBean("orderId", extra));

            } else if (extra == null) {
                // the actions below open nothing without params
            }else if (action.equals("serviceOrderDetail")) {

                // Only the notice's id is passed on, converted to a string.
                OwnerOrderNoticeVO ownerOrderNoticeVO = GSON.fromJson(extra, OwnerOrderNoticeVO.class);
                activityExra.setActivityClass(CloudOrderDetailActivity.class);
                activityExra.setExra(new MapBean("orderId", String.valueOf(ownerOrderNoticeVO.getId())));

            } else if (action.equals("ownerDemandDetail")) {

                DemandNoticeVO demandNoticeVO = GSON.fromJson(extra, DemandNoticeVO.class);
                // demandPublish and demandConfirm lead to different screens, which take the demand
                // id as Integer and as Long respectively. Any other demand type leaves no
                // activity.
                if ("demandPublish".equals(demandNoticeVO.getDemandType())) {
                    activityExra.setActivityClass(OwnerRobOrderDetailActivity.class);
                    activityExra.setExra(new MapBean("demandId", Integer.valueOf(demandNoticeVO.getDemandId())));
                } else  if ("demandConfirm".equals(demandNoticeVO.getDemandType())) {
                    activityExra.setActivityClass(GrabInfoActivity.class);
                    activityExra.setExra(new MapBean("_GRAB_INFO_ID", Long.valueOf(demandNoticeVO.getDemandId())));
                }

            } else if (action.equals("ownerReservationDetail")) {
                OwnerReservationNoticeVO vo = GSON.fromJson(extra, OwnerReservationNoticeVO.class);
                // An id of 0 is treated as absent, so no screen opens.
                if(vo.getId()!=0) {
                    activityExra.setActivityClass(OwnerReservationDetailActivity.class);
                    activityExra.setExra(new MapBean("id", vo.getId()));
                }
            } else if (action.equals("answer")) {

                // The question id must be a decimal integer string. This branch has no try, so a
                // parseInt failure is thrown to the caller.
                QuestionAnswerHXVO questionAnswerHXVO = GSON.fromJson(extra, QuestionAnswerHXVO.class);
                activityExra.setActivityClass(QuestionDetailActivity.class);
                activityExra.setExra(new MapBean("questionId", Integer.parseInt(questionAnswerHXVO.getQuestionId())));

            } else if (action.equals("question")) {

                // A question notice carries the question id in id rather than in questionId.
                QuestionHXVO questionHXVO = GSON.fromJson(extra, QuestionHXVO.class);
                activityExra.setActivityClass(QuestionDetailActivity.class);
                activityExra.setExra(new MapBean("questionId", Integer.parseInt(questionHXVO.getId())));

            } else if (action.equals("enquiryItemDetail")) {

                // QuestionHXVO is reused only for its id, which is passed as a string, unlike the
                // integer ids of the neighbouring branches.
                QuestionHXVO questionHXVO = GSON.fromJson(extra, QuestionHXVO.class);
                activityExra.setActivityClass(InquiryPartDetailActivity.class);
                activityExra.setExra(new MapBean("inquiryPartId", questionHXVO.getId()));

            } else if (action.equals("bulkOrderDetail")) {

                // The id field holds the bulk order id and is parsed to int without a try.
                QuestionHXVO questionHXVO = GSON.fromJson(extra, QuestionHXVO.class);
                activityExra.setActivityClass(BatchDetailActivity.class);
                activityExra.setExra(new MapBean("batchOrderId", Integer.parseInt(questionHXVO.getId())));

            } else if (action.equals("enquiry")) {
                 // Without quotation-view permission an enquiry opens nothing.
                 if(UserAuthUtil.getUserAuthQuotationView()) {
                    QuotationHXVO quotationHXVO = GSON.fromJson(extra, QuotationHXVO.class);

                    // Every enquiry type, matched or not, opens the same product inquiry screen
                    // with the same inquiryId extra.
                    if (TextUtils.equals(quotationHXVO.getEnquiryType(), "quickEnquiry")) {//一键询价
                        activityExra.setActivityClass(InquiryProductDetailVThreeActivity.class);
                        activityExra.setExra(new MapBean("inquiryId", quotationHXVO.getEnquiryId()));
                    } else if (TextUtils.equals(quotationHXVO.getEnquiryType(), "quotationEnquiry")) {//快捷询价
                        activityExra.setActivityClass(InquiryProductDetailVThreeActivity.class);
                        activityExra.setExra(new MapBean("inquiryId", quotationHXVO.getEnquiryId()));
                    } else {
                        activityExra.setActivityClass(InquiryProductDetailVThreeActivity.class);
                        activityExra.setExra(new MapBean("inquiryId", quotationHXVO.getEnquiryId()));
                    }
                }
            } else if (action.equals("quotation")) {
                // quotations open no screen
            } else if (action.equals("saleOrder")) {//售后单

                try {
                    // Requires order-view permission and non-empty params. A non-empty goId wins
                    // over orderId: {"goId":"88","orderId":"12"} opens order 88 with type GO. A
                    // payload with only orderId gives type SO, and one with neither opens nothing.
                    if (UserAuthUtil.getUserAuthOrderView() && !TextUtils.isEmpty(extra)) {
                        MessageAfterSaleVO afterSaleVO = GSON.fromJson(extra, MessageAfterSaleVO.class);
                        if (!TextUtils.isEmpty(afterSaleVO.getGoId())) {
                            activityExra.setActivityClass(OrderDetailVTwoActivity.class);
                            activityExra.setExra(new MapBean("orderId", afterSaleVO.getGoId(), "type", "GO"));
                        } else if (!TextUtils.isEmpty(afterSaleVO.getOrderId())) {
                            activityExra.setActivityClass(OrderDetailVTwoActivity.class);
                            activityExra.setExra(new MapBean("orderId", afterSaleVO.getOrderId(), "type", "SO"));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("logistics")) {//物流

                try {
                    // Unlike saleOrder and afterSale, this branch has no permission check. With
                    // neither goId nor orderId, an inner action of openSpShipOrderList opens the
                    // unpaid shipment list with no extras.
                    if (!TextUtils.isEmpty(extra)) {
                        MessageAfterSaleVO afterSaleVO = GSON.fromJson(extra, MessageAfterSaleVO.class);
                        if (!TextUtils.isEmpty(afterSaleVO.getGoId())) {
                            activityExra.setActivityClass(OrderDetailVTwoActivity.class);
                            activityExra.setExra(new MapBean("orderId", afterSaleVO.getGoId(), "type", "GO"));
                        } else if (!TextUtils.isEmpty(afterSaleVO.getOrderId())) {
                            activityExra.setActivityClass(OrderDetailVTwoActivity.class);
                            activityExra.setExra(new MapBean("orderId", afterSaleVO.getOrderId(), "type", "SO"));
                        } else {
                            if (!TextUtils.isEmpty(afterSaleVO.getAction()) && TextUtils.equals("openSpShipOrderList", afterSaleVO.getAction())) {
                                activityExra.setActivityClass(OrderUnpayShipActivity.class);
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("afterSale")) {

                try {
                    // Follows the same rules as saleOrder: order-view permission first, then goId
                    // before orderId.
                    if (UserAuthUtil.getUserAuthOrderView() && !TextUtils.isEmpty(extra)) {
                        MessageAfterSaleVO afterSaleVO = GSON.fromJson(extra, MessageAfterSaleVO.class);
                        if (!TextUtils.isEmpty(afterSaleVO.getGoId())) {
                            activityExra.setActivityClass(OrderDetailVTwoActivity.class);
                            activityExra.setExra(new MapBean("orderId", afterSaleVO.getGoId(), "type", "GO"));
                        } else if (!TextUtils.isEmpty(afterSaleVO.getOrderId())) {
                            activityExra.setActivityClass(OrderDetailVTwoActivity.class);
                            activityExra.setExra(new MapBean("orderId", afterSaleVO.getOrderId(), "type", "SO"));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("checkAccountOrder")) {//对账单
                try {

                    if (!TextUtils.isEmpty(extra)) {
                        MessageAfterSaleVO afterSaleVO = GSON.fromJson(extra, MessageAfterSaleVO.class);
                        // All three conditions must hold: a non-empty inner action, that action
                        // equal to openCheckAccountOrderDetail, and a non-empty bill id. A
                        // non-numeric id makes parseInt throw; the catch swallows it, and no
                        // screen is set.
                        if(!TextUtils.isEmpty(afterSaleVO.getAction())&&TextUtils.equals("openCheckAccountOrderDetail",afterSaleVO.getAction())&&!TextUtils.isEmpty(afterSaleVO.getCheckAccountOrderId())) {
                            activityExra.setActivityClass(HangupBillDetailSingleActivity.class);
                            activityExra.setExra(new MapBean("billId", Integer.parseInt(afterSaleVO.getCheckAccountOrderId())));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(action.equals("news")){//文章url
                    // This branch has no try. An empty article URL opens nothing; otherwise the
                    // web page opens with isShare set to false.
                    NewsNoticeVO vo = GSON.fromJson(extra, NewsNoticeVO.class);
                    if (!TextUtils.isEmpty(vo.getArticleUrl())) {
                        activityExra.setActivityClass(HtmlActivity.class);
                        activityExra.setExra(new MapBean("url", vo.getArticleUrl(),"isShare",false));
                    }

            }
        }
        // Runs after every action branch, so a newCoupon type replaces the chosen class but keeps
        // any extras already set. For example, action quotation with type newCoupon opens the
        // coupon screen with no extras.
        if(!TextUtils.isEmpty(type)){
            if("newCoupon".equals(type)) {
                activityExra.setActivityClass(MyCouponActivity.class);
            }
        }
        return activityExra;
    }

    /**
     * Builds the product-filter parcel from a params map; a null or empty map gives null.
     * categoryId, brandId and keys are each optional and stay null when absent. The constructor
     * takes brandId first, then categoryId, then the property map.
     */
    private static GoodsListParcelable parseParams(MapBean map) {
        GoodsListParcelable goodsList = null;
        if (map != null && map.size() > 0) {
            String categoryId = null;
            if (map.containsKey("categoryId")) {
                categoryId = map.getString("categoryId");
            }

            String brandId = null;
            if (map.containsKey("brandId")) {
                brandId = map.getString("brandId");
            }

            Map<String, String> propertyValues = null;
            if (map.containsKey("keys")) {
                // The keys value is cast, unchecked, to Map<String, String>.
                propertyValues = (Map<String, String>) map.get("keys");
            }

            goodsList = new GoodsListParcelable(brandId, categoryId, propertyValues);
        }
        return goodsList;
    }

}
