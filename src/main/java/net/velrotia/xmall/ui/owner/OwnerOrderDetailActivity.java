/*
 * Shows one service order, fetched by id, from the shop's side and lets staff move it to its next
 * status. onCreate reads the order id, registers on the event bus, binds the views and then calls
 * initData. The status code in the response picks the layout. "created" and "recepted" orders fill
 * a compact layout through updateCreateData. Every other status fills the full detail view through
 * updataData, which ends by calling getBtn to reveal the actions allowed for that status. A
 * successful status change in modifyStatus, a car-reception bus event, or a broadcast carrying
 * this order's id each reload the order through initData.
 */
package net.velrotia.xmall.ui.owner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.otto.event.OwnerOrderDetailReceiveCarEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.OwnerOrderStatusUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.vo.OwnerOrderDetailVO;
import net.velrotia.xmall.vo.OwnerOrderNoticeVO;

public class OwnerOrderDetailActivity extends BaseActivity {

    private static final String TAG = OwnerOrderDetailActivity.class.getSimpleName();
    private ScrollView myOrderDetailView;
    private RelativeLayout acLoding;
    private Button callOwnerBtnS, telOwnerBtn;
    /**
     * Set to true after any successful status change in modifyStatus.
     */
    private boolean isEditStatus = false;

    private TextView sendPeopleNameText, sendPeoplePhoneText, carOwnerNameText, carOwnerPhoneText, takeCarDateText, planTackDateText, carCardText;
    private TextView statusText, totalText;
    private TextView titleText;
    private View lineView;
    private Button completedBtn, failBtn, paidBtn, agreeCancelBtn;
    private ImageButton backBtn;
    private LinearLayout smallBtn, oncreateLayout, telLayout, chatLayout;
    private LinearLayout onlyCheckFeeLayout;
    private LinearLayout receiveChatLayout, receiveTelLayout;
    private View layoutDialog;
    /**
     * Cached by updataData from the last full-detail load. The price dialogs parse totalPrice and
     * dueCharge as decimals, and orderStatus holds the code that getBtn last received.
     */
    private String totalPrice, orderStatus, dueCharge;
    private TextView freeCheckFeeText, checkFeeText, exceptionText, deletedText;
    private ProgressDialog dialog;

    /**
     * Order id taken from the launching intent, or 0 when the extra is absent. It goes into every
     * request URL and is compared against incoming broadcasts.
     */
    private int orderId;
    /**
     * Read from preferences with a default of 1. It is sent as the operator parameter on the
     * balance and complete requests.
     */
    private long userid;
    private TextView orderIdText, serviceNoticeText;
    private TextView shouldPrice, privilegePrice;
    private TextView carOwnerNameCreateText, carOwnerPhoneCreateText, receptionDateText, statusCreateText, serverTypeShowText, carCardCreateText;
    private ImageView arrowImg, arrowCircleImg, arrowCardImg;

    /**
     * The bringer's phone number. Only updataData sets it, and it is the number dialled by the
     * three phone actions.
     */
    private String sendPhone;

    /**
     * One-shot highlight played on arrowCircleImg after a car-reception reload. Its end listener
     * hides the circle and restores arrowImg.
     */
    private Animation mAnimation;
    private RelativeLayout vehicleNameLayout, vehicleNameOrderLayout;
    private OwnerOrderDetailVO.ImUserInfo imUserInfo;

    /**
     * Chat target passed to getEaseAccount by both chat buttons. It is refreshed on every
     * successful load, whichever layout the load picks.
     */
    private String hornBizUsername;
    private String ownerId;
    private String ownerName;
    /**
     * Detail from the last full-detail load. The agree-cancel dialog reads its check-fee fields.
     */
    private OwnerOrderDetailVO.OrderDetail orderDetail;

    /**
     * HTML text with grey and red font spans, rendered once into exceptionText by Html.fromHtml.
     * getBtn shows it only for balanced orders, and tapping it dials the number shown in red.
     */
    private String showDesc = "<font color='#999999'>若服务中您与车主产生意见冲突或纠纷无法协商解决，请拨打</font><font color='#FF0000' >400-000-0000</font><font color='#999999'>申请平台客服介入处理</font>";
    /**
     * Two fixed decimals with at least one integer digit. For example, 12.5 formats as "12.50" and
     * 0 as "0.00".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Notice rendered into serviceNoticeText on the compact layout. It tells staff where the work
     * order can be edited.
     */
    private String noticeDesc = "<font color='#333333'>请及时联系车主并进行沟通。请通过</font><font color='#EA2929' >shop.example>云汽修>服务订单</font><font color='#333333'>编辑工单内容。</font>";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(net.velrotia.xmall.R.layout.activity_owner_order_detail);

        orderId = getIntent().getIntExtra("orderId", 0);

        // Falls back to 1 when no user id has been saved.
        userid = PreferenceUtil.getInstance(this).get().getLong("userId", 1);
        // Subscribes onOwnerOrderDetailReceiveCar to the bus. The matching unregister is in
        // onDestroy.
        BusProvider.getInstance().register(this);

        // initView must run before initData, because the request callbacks write straight into the
        // bound views.
        initView();
        initData();
    }

    private void initView() {

        // A single progress dialog shared by modifyStatus and the chat-account lookup in
        // getEaseAccount.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");


        lineView = findViewById(net.velrotia.xmall.R.id.lineView);
        serviceNoticeText = (TextView) findViewById(net.velrotia.xmall.R.id.serviceNoticeText);
        carOwnerNameCreateText = (TextView) findViewById(net.velrotia.xmall.R.id.carOwnerNameCreateText);
        carOwnerPhoneCreateText = (TextView) findViewById(net.velrotia.xmall.R.id.carOwnerPhoneCreateText);
        receptionDateText = (TextView) findViewById(net.velrotia.xmall.R.id.receptionDateText);
        statusCreateText = (TextView) findViewById(net.velrotia.xmall.R.id.statusCreateText);
        serverTypeShowText = (TextView) findViewById(net.velrotia.xmall.R.id.serverTypeShowText);
        carCardCreateText = (TextView) findViewById(net.velrotia.xmall.R.id.carCardCreateText);

        oncreateLayout = (LinearLayout) findViewById(net.velrotia.xmall.R.id.oncreateLayout);
        telOwnerBtn = (Button) findViewById(net.velrotia.xmall.R.id.telOwnerBtn);

        sendPeopleNameText = (TextView) findViewById(net.velrotia.xmall.R.id.sendPeopleNameText);
        sendPeoplePhoneText = (TextView) findViewById(net.velrotia.xmall.R.id.sendPeoplePhoneText);
        carOwnerNameText = (TextView) findViewById(net.velrotia.xmall.R.id.carOwnerNameText);
        carOwnerPhoneText = (TextView) findViewById(net.velrotia.xmall.R.id.carOwnerPhoneText);
        takeCarDateText = (TextView) findViewById(net.velrotia.xmall.R.id.takeCarDateText);
        planTackDateText = (TextView) findViewById(net.velrotia.xmall.R.id.planTackDateText);
        carCardText = (TextView) findViewById(net.velrotia.xmall.R.id.carCardText);
        statusText = (TextView) findViewById(net.velrotia.xmall.R.id.statusText);
        totalText = (TextView) findViewById(net.velrotia.xmall.R.id.totalText);
        titleText = (TextView) findViewById(net.velrotia.xmall.R.id.titleText);
        completedBtn = (Button) findViewById(net.velrotia.xmall.R.id.completedBtn);
        callOwnerBtnS = (Button) findViewById(net.velrotia.xmall.R.id.callOwnerBtnS);
        failBtn = (Button) findViewById(net.velrotia.xmall.R.id.failBtn);
        paidBtn = (Button) findViewById(net.velrotia.xmall.R.id.paidBtn);
        agreeCancelBtn = (Button) findViewById(net.velrotia.xmall.R.id.agreeCancelBtn);
        smallBtn = (LinearLayout) findViewById(net.velrotia.xmall.R.id.smallBtn);
        acLoding = (RelativeLayout) findViewById(net.velrotia.xmall.R.id.acLoding);
        myOrderDetailView = (ScrollView) findViewById(net.velrotia.xmall.R.id.myOrderDetailView);
        onlyCheckFeeLayout = (LinearLayout) findViewById(net.velrotia.xmall.R.id.onlyCheckFeeLayout);
        freeCheckFeeText = (TextView) findViewById(net.velrotia.xmall.R.id.freeCheckFeeText);
        checkFeeText = (TextView) findViewById(net.velrotia.xmall.R.id.checkFeeText);
        exceptionText = (TextView) findViewById(net.velrotia.xmall.R.id.exceptionText);
        deletedText = (TextView) findViewById(net.velrotia.xmall.R.id.deletedText);

        orderIdText = (TextView) findViewById(net.velrotia.xmall.R.id.orderIdText);
        shouldPrice = (TextView) findViewById(net.velrotia.xmall.R.id.shouldPrice);
        privilegePrice = (TextView) findViewById(net.velrotia.xmall.R.id.privilegePrice);
        chatLayout = (LinearLayout) findViewById(net.velrotia.xmall.R.id.chatLayout);
        telLayout = (LinearLayout) findViewById(net.velrotia.xmall.R.id.telLayout);
        // The text is set once here; getBtn controls whether exceptionText is visible.
        exceptionText.setText(Html.fromHtml(showDesc));
        backBtn = (ImageButton) findViewById(net.velrotia.xmall.R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OwnerOrderDetailActivity.this.finish();
            }
        });
        arrowImg = (ImageView) findViewById(net.velrotia.xmall.R.id.arrowImg);
        arrowCircleImg = (ImageView) findViewById(net.velrotia.xmall.R.id.arrowCircleImg);
        receiveChatLayout = (LinearLayout) findViewById(net.velrotia.xmall.R.id.receiveChatLayout);
        receiveTelLayout = (LinearLayout) findViewById(net.velrotia.xmall.R.id.receiveTelLayout);

        vehicleNameLayout = (RelativeLayout) findViewById(net.velrotia.xmall.R.id.vehicleNameLayout);

        // Loaded once and reused. updateCreateData starts it only when isReceiveCar is set.
        mAnimation = AnimationUtils.loadAnimation(this,
                net.velrotia.xmall.R.anim.ownerordercaranim);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {// 动画结束

                // When the highlight finishes, the circle is removed and the plain arrow comes
                // back. The recepted branch of initData hid that arrow for the duration of the
                // animation.
                arrowCircleImg.setVisibility(View.GONE);
                if (arrowImg.getVisibility() == View.GONE) {
                    arrowImg.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        vehicleNameOrderLayout = (RelativeLayout) findViewById(net.velrotia.xmall.R.id.vehicleNameOrderLayout);
        arrowCardImg = (ImageView) findViewById(net.velrotia.xmall.R.id.arrowCardImg);

    }

    /**
     * Does nothing beyond the superclass. Loading happens in onCreate and on reload triggers, not
     * on every resume.
     */
    protected void onResume() {
        super.onResume();
    }


    /**
     * Fills the full detail view for any status other than created or recepted. It caches prices,
     * the bringer phone and the detail in fields for the click handlers, rebuilds the service
     * list, and finally lets getBtn set the status label and buttons.
     */
    private void updataData(OwnerOrderDetailVO.OrderDetail data) {

        String carCardFormat = this.getResources().getString(R.string.carCard);
        String priceFormat = this.getResources().getString(R.string.price);
        this.orderDetail = data;
        // Visibility is changed only when the order carries a check fee. Otherwise
        // freeCheckFeeText keeps whatever state it already had.
        if (data.isCheckFee()) {
            if (data.isCheckFeeFree()) {
                freeCheckFeeText.setVisibility(View.VISIBLE);
            } else {
                freeCheckFeeText.setVisibility(View.GONE);
            }
        }

        // getReceptioned is a Boolean and may be null; null counts as not received. A received car
        // gets an arrow and a tappable vehicle row that opens the reception view with the order id
        // as a string.
        if (data.getReceptioned() != null && data.getReceptioned()) {
            arrowCardImg.setVisibility(View.VISIBLE);
            vehicleNameOrderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OwnerOrderDetailActivity.this, OwnerOrderDetailReceiveCarShowActivity.class);
                    intent.putExtra("ownerOrderId", String.valueOf(orderId));
                    startActivity(intent);
                }
            });

        } else {
            arrowCardImg.setVisibility(View.GONE);
            // Clearing the listener matters on reloads, so that a row made tappable by an earlier
            // load does not stay tappable.
            vehicleNameOrderLayout.setOnClickListener(null);
        }


        checkFeeText.setText(String.format(priceFormat, data.getCheckFee()));
        sendPeopleNameText.setText(data.getBringer());
        sendPeoplePhoneText.setText(data.getBringerPhone());
        carOwnerNameText.setText(data.getOwnerName());
        carOwnerPhoneText.setText(data.getOwnerMobile());
        takeCarDateText.setText(data.getReceptionDate());
        planTackDateText.setText(data.getExpectReturnDate());
        // The plate number goes into the carCard format string and the vehicle name is appended
        // right after it.
        carCardText.setText(String.format(carCardFormat, data.getVehicleNumber()) + data.getVehicleName());
        totalPrice = data.getTotalPrice();
        totalText.setText(String.format(priceFormat, data.getTotalPrice()));
        orderIdText.setText("（订单号 " + data.getSn() + "）");
        sendPhone = data.getBringerPhone();
        dueCharge = data.getDueCharge();
        shouldPrice.setText(String.format(priceFormat, data.getDueCharge()));
        // Both strings must parse as numbers. The discount is due minus total, floored at zero.
        // For example, due "120.00" and total "100.00" gives 20.0, shown as "20.00", while a total
        // above the due amount shows "0.00".
        double price = (Double.parseDouble(data.getDueCharge()) - Double.parseDouble(data.getTotalPrice()));
        if (price > 0) {
            privilegePrice.setText(String.format(priceFormat, df.format(price)));
        } else {
            privilegePrice.setText(String.format(priceFormat, df.format(0)));
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        Map<String, List<OwnerOrderDetailVO.OwnerSevice>> map = data.getMap();

        // Both contact rows share the one click dispatcher, which tells them apart by view id.
        chatLayout.setOnClickListener(new OrderDetailOnClickListener());
        telLayout.setOnClickListener(new OrderDetailOnClickListener());

        LinearLayout serviceLayout = (LinearLayout) findViewById(net.velrotia.xmall.R.id.serviceLayout);
        // Cleared before rebuilding so that reloads replace the rows instead of appending
        // duplicates.
        serviceLayout.removeAllViews();

        // With a null map, the list and the check-fee-only block keep their previous visibility.
        // An empty map shows only the check-fee block and its divider. A non-empty map hides that
        // block and adds one header per key, followed by one row per item.
        if (map != null) {

            if (map.isEmpty()) {
                onlyCheckFeeLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            } else {
                onlyCheckFeeLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                // Headers appear in the map's own key iteration order.
                for (String key : map.keySet()) {
                    List<OwnerOrderDetailVO.OwnerSevice> list = map.get(key);
                    View mTemp = inflater.inflate(net.velrotia.xmall.R.layout.layout_order_detail_type,
                            null);
                    TextView typeText = (TextView) mTemp.findViewById(net.velrotia.xmall.R.id.titleTypeText);
                    typeText.setText(key);
                    serviceLayout.addView(mTemp);
                    for (int i = 0; i < list.size(); i++) {
                        OwnerOrderDetailVO.OwnerSevice service = list.get(i);
                        View temp = inflater.inflate(net.velrotia.xmall.R.layout.layout_order_detail,
                                null);
                        TextView serviceText = (TextView) temp.findViewById(net.velrotia.xmall.R.id.servicenNameText);
                        ImageView iconView = (ImageView) temp.findViewById(net.velrotia.xmall.R.id.chargeMeImg);
                        ImageView xiuxiuImg = (ImageView) temp.findViewById(net.velrotia.xmall.R.id.xiuxiuImg);
                        // The badge shows only for a non-null, non-empty xxCode.
                        if (service.getXxCode() != null && service.getXxCode().equals("") == false) {
                            xiuxiuImg.setVisibility(View.VISIBLE);
                        } else {
                            xiuxiuImg.setVisibility(View.GONE);
                        }
                        // "service" and "part" pick the icon and set the text to name, "x" and
                        // quantity, so quantity 2 reads "…x2". Any other type code leaves the icon
                        // and name as inflated, but the price is still filled in.
                        if ("service".equals(service.getTypeCode())) {
                            iconView.setImageResource(net.velrotia.xmall.R.drawable.icon_owner_service);
                            serviceText.setText(service.getName() + "x" + service.getQuantity());
                        } else if ("part".equals(service.getTypeCode())) {
                            iconView.setImageResource(net.velrotia.xmall.R.drawable.icon_owner_part);
                            serviceText.setText(service.getName() + "x" + service.getQuantity());
                        }
                        TextView chargesText = (TextView) temp.findViewById(net.velrotia.xmall.R.id.chargesText);
                        chargesText.setText(String.format(priceFormat, service.getTotalPrice()));
                        serviceLayout.addView(temp);
                    }
                }
            }

        }

        // Runs last, so the buttons reflect the status of the data just shown.
        getBtn(data.getServiceStatusCode(), data.getServiceStatusName(), data.getPayType());
    }

    /**
     * Requests the order detail for orderId and dispatches on the returned status. It is called
     * from onCreate, after a successful status change, on the reception bus event and on a
     * matching broadcast, so each reload repeats the whole layout choice.
     */
    private void initData() {
        String url = String.format("https://www.shop.example/api/member/serviceOrder/%1$s.jhtml", orderId);

        RestRequest restRequest = new RestRequest.Builder<OwnerOrderDetailVO>().url(url).method(1).clazz(OwnerOrderDetailVO.class)
                .flag(TAG).setContext(this).build();

        restRequest.request(new RestCallback<OwnerOrderDetailVO>() {

            @Override
            public void onStart() {

                // Both content layouts are hidden while loading. Only a success branch makes one
                // of them visible again.
                acLoding.setVisibility(View.VISIBLE);
                myOrderDetailView.setVisibility(View.GONE);
                oncreateLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(OwnerOrderDetailVO result) {
                acLoding.setVisibility(View.GONE);

                if (result.isSuccess()) {
                    // Owner and chat fields are captured before branching, so the chat buttons
                    // work in either layout.
                    ownerId = String.valueOf(result.getData().getOrderDetail().getOwnerId());
                    ownerName = result.getData().getOrderDetail().getOwnerName();
                    hornBizUsername = result.getData().getOrderDetail().getHornBizUsername();

                    // A new order uses the compact layout. The vehicle row is not tappable, and
                    // the button that starts car reception is shown.
                    if (TextUtils.equals(result.getData().getOrderDetail().getServiceStatusCode(), "created")) {
                        oncreateLayout.setVisibility(View.VISIBLE);
                        myOrderDetailView.setVisibility(View.GONE);

                        arrowImg.setVisibility(View.GONE);
                        vehicleNameLayout.setOnClickListener(null);
                        telOwnerBtn.setVisibility(View.VISIBLE);
                        updateCreateData(result.getData().getOrderDetail());

                    } else if (TextUtils.equals(result.getData().getOrderDetail().getServiceStatusCode(), "recepted")) {

                        // A received car also uses the compact layout, but the vehicle row opens
                        // the reception record and the reception button is hidden.
                        oncreateLayout.setVisibility(View.VISIBLE);
                        myOrderDetailView.setVisibility(View.GONE);

                        // After a reception event the arrow stays hidden so the circle animation
                        // started in updateCreateData can play. The animation's end listener then
                        // shows the arrow.
                        if (isReceiveCar) {
                            arrowImg.setVisibility(View.GONE);
                        } else {
                            arrowImg.setVisibility(View.VISIBLE);
                        }


                        vehicleNameLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OwnerOrderDetailActivity.this, OwnerOrderDetailReceiveCarShowActivity.class);
                                intent.putExtra("ownerOrderId", String.valueOf(orderId));
                                startActivity(intent);
                            }
                        });

                        telOwnerBtn.setVisibility(View.GONE);

                        updateCreateData(result.getData().getOrderDetail());
                    } else {
                        // All other statuses go to the full detail view, including statuses that
                        // getBtn does not list.
                        oncreateLayout.setVisibility(View.GONE);
                        myOrderDetailView.setVisibility(View.VISIBLE);
                        updataData(result.getData().getOrderDetail());
                    }
                } else {
                    // A 404 status shows the deleted notice. Any other failure status shows the
                    // server's message, and the content stays hidden from onStart.
                    if (result.getStatus() == 404) {
                        myOrderDetailView.setVisibility(View.GONE);
                        deletedText.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(OwnerOrderDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }


            @Override
            public void onFailure(Exception exception) {
                // On a network failure the loader is hidden. Both content layouts stay hidden
                // because onStart hid them.
                acLoding.setVisibility(View.GONE);
                Toast.makeText(OwnerOrderDetailActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                exception.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
            }
        });
    }

    /**
     * Set by the reception bus event before a reload. updateCreateData consumes it and resets it;
     * if the reload lands in the full detail branch, the flag stays set until the next compact
     * load.
     */
    private boolean isReceiveCar = false;

    /**
     * Fills the compact layout used for created and recepted orders. It also wires the reception
     * and contact buttons, caches the owner's chat profile, and plays the one-shot arrow animation
     * when the load follows a reception.
     */
    private void updateCreateData(OwnerOrderDetailVO.OrderDetail data) {

        // The service mode text is only replaced when non-empty, so an empty value keeps the
        // layout's text.
        if (TextUtils.isEmpty(data.getServiceModeName()) == false) {
            serverTypeShowText.setText(data.getServiceModeName());
        }

        orderIdText.setText("（订单号 " + data.getSn() + "）");

        serviceNoticeText.setText(Html.fromHtml(noticeDesc));
        // An empty owner name hides its field instead of showing a blank one.
        if (!TextUtils.isEmpty(data.getOwnerName())) {
            carOwnerNameCreateText.setVisibility(View.VISIBLE);
            carOwnerNameCreateText.setText(data.getOwnerName());
        } else {
            carOwnerNameCreateText.setVisibility(View.GONE);
        }
        carOwnerPhoneCreateText.setText(data.getOwnerMobile());
        receptionDateText.setText(data.getReceptionDate());
        statusCreateText.setText(data.getServiceStatusName());
        statusCreateText.setTextColor(OwnerOrderStatusUtil.getStatusColor(data.getServiceStatusCode(), this));


        carCardCreateText.setText("[" + data.getVehicleNumber() + "]" + data.getVehicleName());

        telOwnerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(OwnerOrderDetailActivity.this, OwnerOrderDetailReceiveCarActivity.class);
                intent.putExtra("ownerOrderId", String.valueOf(orderId));
                startActivity(intent);
            }
        });


        // The profile is stored under the IM username as "nickname,avatar". This is the same key
        // and format that getEaseAccount writes before opening a chat.
        if (data.getImUserInfo() != null) {
            imUserInfo = data.getImUserInfo();
            //这里把车主的easemob用户信息存在本地
            PreferenceUtils.setParam(OwnerOrderDetailActivity.this, data.getImUserInfo().getUsername(), data.getImUserInfo().getNickname() + "," + data.getImUserInfo().getAvatar());
        }

        receiveChatLayout.setOnClickListener(new OrderDetailOnClickListener());
        receiveTelLayout.setOnClickListener(new OrderDetailOnClickListener());


        // Plays once per reception event. Resetting the flag stops later reloads from replaying
        // the animation.
        if (isReceiveCar) {
            arrowCircleImg.setVisibility(View.VISIBLE);
            arrowCircleImg.setAnimation(mAnimation);
            arrowCircleImg.startAnimation(mAnimation);

            isReceiveCar = false;
        }
    }

    /**
     * Shows the status name and colour, then reveals the actions for that status. The code must be
     * non-null because a string switch on null throws. Codes without a visible action, or not
     * listed here, leave every button hidden.
     */
    public void getBtn(String serviceStatusCode, String serviceStatusName, String payType) {
        statusText.setText(serviceStatusName);
        statusText.setTextColor(OwnerOrderStatusUtil.getStatusColor(serviceStatusCode, OwnerOrderDetailActivity.this));

        orderStatus = serviceStatusCode;
        // Hides everything first, so a reload into a new status leaves no buttons from the
        // previous one.
        hintBtn();
        switch (serviceStatusCode) {

            case "waitConfirm":
                break;
            case "confirmed":
                // Confirmed orders can be settled: completedBtn opens the amount dialog that posts
                // the balance request.
                completedBtn.setVisibility(View.VISIBLE);
                completedBtn.setOnClickListener(new OrderDetailOnClickListener());
                break;
            case "serviced":
                break;
            case "balanced":
                if (payType != null && payType.equals("online")) {
                    paidBtn.setVisibility(View.GONE);
                } else {
                    paidBtn.setVisibility(View.GONE);
                    paidBtn.setOnClickListener(new OrderDetailOnClickListener());
                }
                // Balanced orders show the support notice, and tapping it dials the support line.
                exceptionText.setVisibility(View.VISIBLE);
                exceptionText.setOnClickListener(new OrderDetailOnClickListener());
                break;
            case "completed":
                break;
            case "ownerlocked":
                // When the owner has locked the order, the shop may agree to cancel by settling an
                // amount.
                agreeCancelBtn.setVisibility(View.VISIBLE);
                agreeCancelBtn.setOnClickListener(new OrderDetailOnClickListener());
                break;
            case "ownerCancelled":
                break;
            case "shopCancelled":
                break;
            case "shoplocked":
                break;
            case "modifying":
                break;
        }

    }

    /**
     * A single dispatcher for every action view, chosen by view id. Each attachment creates a new
     * instance, but the instances hold no state of their own, so they behave the same.
     */
    private class OrderDetailOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case net.velrotia.xmall.R.id.callOwnerBtnS:

                    Intent intentS = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sendPhone));
                    OwnerOrderDetailActivity.this.startActivity(intentS);
                    break;
                case net.velrotia.xmall.R.id.completedBtn:
                    // Opens the settle dialog. The amount is prefilled with totalPrice normalised
                    // through Double, so "100" shows as "100.0" and "99.50" as "99.5". totalPrice
                    // is set in updataData, which is also the only path that shows completedBtn.
                    layoutDialog = LayoutInflater.from(OwnerOrderDetailActivity.this).inflate(
                            net.velrotia.xmall.R.layout.layout_owner_detail_dialog, null);

                    final EditText priceEdit = (EditText) layoutDialog.findViewById(net.velrotia.xmall.R.id.priceEdit);
                    final TextView textError = (TextView) layoutDialog.findViewById(net.velrotia.xmall.R.id.textError);

                    String totalPriceTmp = String.valueOf(Double.parseDouble(totalPrice));
                    priceEdit.setText(totalPriceTmp);
                    // Puts the cursor after the prefilled amount.
                    priceEdit.setSelection(totalPriceTmp.length());
                    final InputMethodManager m = (InputMethodManager) priceEdit.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    final Dialog dialogNum = new AlertDialog.Builder(OwnerOrderDetailActivity.this).create();
                    TextView cancelBtn = (TextView) layoutDialog.findViewById(net.velrotia.xmall.R.id.cancelBtn);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogNum.dismiss();
                            m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });
                    TextView confirmlBtn = (TextView) layoutDialog.findViewById(net.velrotia.xmall.R.id.confirmlBtn);

                    confirmlBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An empty entry asks for an amount. Otherwise the pattern requires
                            // digits with an optional one or two decimals: "12", "12.5" and
                            // "12.55" pass, while "12.555", ".5" and "-3" are rejected.
                            String price = priceEdit.getText().toString().trim();
                            if (price == null || price.equals("")) {
                                textError.setVisibility(View.VISIBLE);
                                textError.setText("请输入报价");
                            } else if (!Pattern.compile("^[0-9]+(\\.[0-9]{1,2})?$").matcher(price).matches()) {
                                textError.setVisibility(View.VISIBLE);
                                textError.setText("小数点后只能保留两位有效数字");
                            } else {
                                try {
                                    double priceValue = Double.parseDouble(price);
                                    // The amount is re-serialised from the double, so "12.50" is
                                    // sent as money=12.5.
                                    String url = String.format("https://www.shop.example/api/member/serviceOrder/%1$s/balanceOrder.jhtml", orderId) + "?operator=" + userid + "&money=" + priceValue;
                                    // Requests the balanced status. On success modifyStatus
                                    // reloads the order, and getBtn then shows the balanced
                                    // actions.
                                    modifyStatus(url, "balanced", OwnerOrderStatusUtil.getStatusName("balanced"));
                                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    dialogNum.dismiss();
                                } catch (Exception e) {
                                    textError.setVisibility(View.VISIBLE);
                                    textError.setText("请输入正确报价");
                                }
                            }

                        }
                    });
                    dialogNum.show();
                    // The custom layout is installed after show(), so it replaces the content the
                    // AlertDialog builds.
                    dialogNum.getWindow().setContentView(layoutDialog);
                    // Clearing these flags lets the EditText inside the AlertDialog take focus and
                    // bring up the keyboard.
                    dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
                    WindowManager.LayoutParams p = dialogNum.getWindow().getAttributes(); // 获取对话框当前的参数值
                    // For example, a 1080-pixel-wide display gives a 972-pixel dialog.
                    p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
                    dialogNum.getWindow().setAttributes(p); // 设置生效
                    break;

                case net.velrotia.xmall.R.id.paidBtn:

                    // Marks the order completed directly, without any dialog. Success reloads the
                    // order.
                    String url = String.format("https://www.shop.example/api/member/serviceOrder/%1$s/completeOrder.jhtml", orderId) + "?operator=" + userid;
                    modifyStatus(url, "completed", OwnerOrderStatusUtil.getStatusName("completed"));
                    break;

                case net.velrotia.xmall.R.id.exceptionText:
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                    startActivity(intent);

                    break;
                case net.velrotia.xmall.R.id.agreeCancelBtn:

                    // Agree-to-cancel reuses the settle dialog layout and the same balance
                    // request. Here the amount is prefilled from dueCharge, normalised through
                    // Double the same way.
                    layoutDialog = LayoutInflater.from(OwnerOrderDetailActivity.this).inflate(
                            net.velrotia.xmall.R.layout.layout_owner_detail_dialog, null);

                    final EditText priceEditCancel = (EditText) layoutDialog.findViewById(net.velrotia.xmall.R.id.priceEdit);

                    final TextView textErrorCancel = (TextView) layoutDialog.findViewById(net.velrotia.xmall.R.id.textError);
                    priceEditCancel.setText("" + Double.parseDouble(dueCharge));
                    priceEditCancel.setSelection(("" + Double.parseDouble(dueCharge)).length());

                    TextView noticeText = (TextView) layoutDialog.findViewById(net.velrotia.xmall.R.id.noticeText);
                    // orderDetail is set because agreeCancelBtn is only shown through getBtn after
                    // updataData. With a check fee, the notice states that the amount already
                    // includes it.
                    if (orderDetail.isCheckFee()) {
                        String notice = "当前实收金额含" + orderDetail.getCheckFee() + "元初检费";
                        noticeText.setText(notice);
                        noticeText.setVisibility(View.VISIBLE);
                    } else {
                        noticeText.setVisibility(View.GONE);
                    }

                    final InputMethodManager mCancel = (InputMethodManager) priceEditCancel.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);

                    final Dialog dialogNumCancel = new AlertDialog.Builder(OwnerOrderDetailActivity.this).create();
                    TextView cancelBtnCancel = (TextView) layoutDialog.findViewById(net.velrotia.xmall.R.id.cancelBtn);
                    cancelBtnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogNumCancel.dismiss();
                            mCancel.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });
                    TextView confirmlBtnCancel = (TextView) layoutDialog.findViewById(net.velrotia.xmall.R.id.confirmlBtn);

                    confirmlBtnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String price = priceEditCancel.getText().toString().trim();
                            if (price == null || price.equals("")) {
                                textErrorCancel.setVisibility(View.VISIBLE);
                                textErrorCancel.setText("请输入报价");
                            } else if (!Pattern.compile("^[0-9]+(\\.[0-9]{1,2})?$").matcher(price).matches()) {
                                textErrorCancel.setVisibility(View.VISIBLE);
                                textErrorCancel.setText("小数点后只能保留两位有效数字");
                            } else {
                                try {
                                    double priceValue = Double.parseDouble(price);

                                    String url = String.format("https://www.shop.example/api/member/serviceOrder/%1$s/balanceOrder.jhtml", orderId) + "?operator=" + userid + "&money=" + priceValue;
                                    modifyStatus(url, "balanced", OwnerOrderStatusUtil.getStatusName("balanced"));
                                    mCancel.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    dialogNumCancel.dismiss();
                                } catch (Exception e) {
                                    textErrorCancel.setVisibility(View.VISIBLE);
                                    textErrorCancel.setText("请输入正确报价");
                                }
                            }
                        }
                    });
                    dialogNumCancel.show();
                    dialogNumCancel.getWindow().setContentView(layoutDialog);
                    dialogNumCancel.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialogNumCancel.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    // This window is set up and sized the same way as the settle dialog.
                    mCancel.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    Display dCancel = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
                    WindowManager.LayoutParams pCancel = dialogNumCancel.getWindow().getAttributes(); // 获取对话框当前的参数值
                    pCancel.width = (int) (dCancel.getWidth() * 0.9); // 宽度设置为屏幕的0.9
                    dialogNumCancel.getWindow().setAttributes(pCancel); // 设置生效
                    break;
                case net.velrotia.xmall.R.id.chatLayout:
                    // Looks up the chat account for the order's chat username, then opens the
                    // chat.
                    getEaseAccount(hornBizUsername, false);
                    break;
                case net.velrotia.xmall.R.id.telLayout:
                    Intent intentTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sendPhone));
                    startActivity(intentTel);
                    break;
                // The compact layout's chat row behaves the same as chatLayout.
                case net.velrotia.xmall.R.id.receiveChatLayout:
                    getEaseAccount(hornBizUsername, false);
                    break;
                // The compact layout's phone row dials sendPhone, which only updataData sets.
                case net.velrotia.xmall.R.id.receiveTelLayout:
                    Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sendPhone));
                    startActivity(intent2);
                    break;


            }
        }
    }

    /**
     * Resolves the chat account for easeId through EaseAccountCheckUtil, using the shared progress
     * dialog. On success it caches "nickname,avatar" under the returned username and opens the
     * chat with that user; on failure it shows the account error string.
     */
    private void getEaseAccount(String easeId, boolean isSupplierShop) {

        EaseAccountCheckUtil.getEaseAccount(OwnerOrderDetailActivity.this, new EaseAccountCallBack<EaseAccountVO>(dialog) {


            @Override
            public void finishHttp(EaseAccountVO easeAccount, boolean flag) {
                if (flag) {
                    PreferenceUtils.setParam(OwnerOrderDetailActivity.this, easeAccount.getData().getUsername(), easeAccount.getData().getNickname() + "," + easeAccount.getData().getAvatar());
                    MyChatActivity.navToChat(OwnerOrderDetailActivity.this, easeAccount.getData().getUsername());
                } else {
                    Toast.makeText(OwnerOrderDetailActivity.this, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }

            }

        }, easeId, "Owner", "Garage", isSupplierShop);


    }

    /**
     * Shows the progress dialog, sends the status request and reloads the order on success;
     * onFinish then dismisses the dialog. Only s is read, and only to pick the shoplocked
     * confirmation toast.
     */
    public void modifyStatus(String url, final String s, final String statusText) {
        // The guard avoids calling show on a dialog that is already showing when actions come in
        // quick succession.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        final RestRequest restRequest = new RestRequest.Builder<BaseVO>().url(url)
                .method(1).clazz(BaseVO.class)
                .flag(TAG).setContext(this).build();
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseVO result) {
                if (result.isSuccess()) {


                    // Reloads, so the screen and its buttons show the status the server now
                    // reports instead of the requested one.
                    initData();
                    isEditStatus = true;
                    if ("shoplocked".equals(s)) {
                        Toast.makeText(OwnerOrderDetailActivity.this, "终止服务申请提交成功", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(OwnerOrderDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(OwnerOrderDetailActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                exception.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                // Dismissal happens here, so the dialog closes after both success and failure.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Resets every status-dependent action to hidden. getBtn calls it before revealing the actions
     * for the current status.
     */
    public void hintBtn() {
        completedBtn.setVisibility(View.GONE);
        paidBtn.setVisibility(View.GONE);
        smallBtn.setVisibility(View.GONE);
        agreeCancelBtn.setVisibility(View.GONE);
        exceptionText.setVisibility(View.GONE);
    }

    /**
     * Created lazily in onStart and kept for the activity's lifetime.
     */
    private OwnerOrderDetailBroadcastReciever orderReceiver;

    /**
     * onStart runs on every return to the foreground. The null check registers the receiver only
     * the first time, and onDestroy unregisters it.
     */
    protected void onStart() {
        // 只注册一次，在 onDestroy 中注销
        if (orderReceiver == null) {
            orderReceiver = new OwnerOrderDetailBroadcastReciever();
            IntentFilter filter = new IntentFilter();
            filter.addAction("velrotia.xmall.ownerOrderDetail");
            registerReceiver(orderReceiver, filter, null,
                    null);
        }
        super.onStart();
    }

    /**
     * Releases the receiver and bus registration, then posts InquiryCreateEvent for the remaining
     * bus subscribers.
     */
    protected void onDestroy() {
        unregisterReceiver(orderReceiver);
        BusProvider.getInstance().unregister(this);
        BusProvider.getInstance().post(new InquiryCreateEvent());
        super.onDestroy();
    }


    /**
     * 接车后重新加载订单详情
     */
    @Subscribe
    public void onOwnerOrderDetailReceiveCar(OwnerOrderDetailReceiveCarEvent event) {
        // Flags the next compact load to play the reception animation, then reloads.
        isReceiveCar = true;
        initData();

    }

    /**
     * Handles the "velrotia.xmall.ownerOrderDetail" broadcast. It parses the "params" extra as
     * JSON into OwnerOrderNoticeVO and reloads only when the notice id matches this screen's
     * order.
     */
    public class OwnerOrderDetailBroadcastReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("params");
            Gson gson = new Gson();

            OwnerOrderNoticeVO ownerOrderNoticeVO = gson.fromJson(message, OwnerOrderNoticeVO.class);

            //根据消息的id判断是否是当前页面的系统通知
            int orderId = ownerOrderNoticeVO.getId();
            // The local orderId shadows the field, so the activity's own id is read through the
            // qualified this.
            if (orderId == OwnerOrderDetailActivity.this.orderId) {
                initData();
            }

        }
    }


}
