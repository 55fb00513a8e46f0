/*
 * Builds the account-centre screen of the mall app as a support Fragment. It inflates a fixed
 * layout, caches its views, and routes taps to order, account, freight, inquiry and settings
 * screens through one click handler. Member data is fetched from a REST endpoint by loadInfo,
 * which runs on resume, when the fragment is shown again, and when it becomes visible to the user.
 * The loaded Member is kept in a field and read later by the click handlers and by listeners
 * attached during the load. The stored Activity from onAttach is the context used for requests,
 * intents and toasts, so views and loads assume the fragment is attached.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.bean.Member;
import net.velrotia.xmall.ui.batch.BatchListActivity;
import net.velrotia.xmall.ui.cloud.employee.EmployeeManagerActivity;
import net.velrotia.xmall.ui.freight.FreightPayOrderListActivity;
import net.velrotia.xmall.ui.freight.FreightThirdListActivity;
import net.velrotia.xmall.ui.hangup.HangupApplyForActivity;
import net.velrotia.xmall.ui.hangup.HangupBillDetailActivity;
import net.velrotia.xmall.ui.inquiry.InquiryListVTwoActivity;
import net.velrotia.xmall.ui.inquiry.InquiryQuotationListActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.ui.mycenter.MyAccountActivity;
import net.velrotia.xmall.ui.mycenter.MyFreightGiveActivity;
import net.velrotia.xmall.ui.mycenter.MyFreightPayActivity;
import net.velrotia.xmall.ui.mycenter.MyInvoiceServiceActivity;
import net.velrotia.xmall.ui.mycenter.MyPartsLibraryActivity;
import net.velrotia.xmall.ui.mycenter.PointSaleActivity;
import net.velrotia.xmall.ui.mycenter.SendAddressActivity;
import net.velrotia.xmall.ui.mycenter.SettingActivity;
import net.velrotia.xmall.ui.mycenter.XxCoinListActivity;
import net.velrotia.xmall.ui.mycenter.coupon.MyCouponActivity;
import net.velrotia.xmall.ui.order.OrderAfterSaleActivity;
import net.velrotia.xmall.ui.order.OrderListActivity;
import net.velrotia.xmall.ui.order.OrderUnpayShipActivity;
import net.velrotia.xmall.ui.order.WaitPingjiaOrderActivity;
import net.velrotia.xmall.ui.recommender.MyRecommenderDetailActivity;
import net.velrotia.xmall.ui.shop.ShopFavoritesListActivity;
import net.velrotia.xmall.ui.xiuarticle.HtmlXiuArticleActivity;
import net.velrotia.xmall.util.BarHeightUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import net.velrotia.xmall.util.VersionUtil;
import net.velrotia.xmall.vo.MemberVO;

/**
 * The fragment is its own click listener: initView registers `this` on most tappable views, and
 * onClick dispatches on the view id, so a new entry needs both a registration and a case.
 */
public class MyFragment extends Fragment implements View.OnClickListener{



    private RelativeLayout waitSendLayout;// 待发货
    private RelativeLayout myOrderLayout, waitPayLayout;
    private LinearLayout finishOrderLayout;// 完结订单
    private LinearLayout cancelOrderLayout;// 已取消订单

    private RelativeLayout myAccountLayout;// 我的账户

    /**
     * Three order-count badges filled by loadInfo: waitPingjiaNumText shows getUnReviewOrderNum,
     * waitFahuoText mirrors getUnshippedNum, and waitChuliText shows getUnresolvedNum.
     */
    private TextView waitPingjiaNumText,waitFahuoText,waitChuliText;
    /**
     * Hang-up credit views toggled by the status string in loadInfo: the apply image, the
     * under-review image, and the image shown when no bill is open.
     */
    private ImageView iv_hangup_apply,iv_hangup_apply_ing,iv_hangup_none_bill;
    private RelativeLayout rl_hangup_unopen,rl_hangup_bill;
    private LinearLayout rl_hangup_open,ll_hangup_has_bill;
    private CardView cv_hangup_layout;

    /**
     * Entry rows bound to onClick cases; most open a screen directly, and a few check a user
     * permission first.
     */
    private LinearLayout

            view_employee_manage,// 员工管理
            orderSendLayout,// 待配送
            myBalanceLayout,// 我的余额
            myCouponLayout,// 优惠券
            xxCionLayout,// 修修币
            myAddressLayout,// 发货地址
            myInvoiceLayout,// 发票管理

            myInquiryLayout,// 我的询货记录
            myPartLayout,// 我的配件图库
            myQuotationLayout,//我的报价单


            myFreightLayout,//我的货运

            freightOrderLayout,//支付订单
            freightGiveLayout,//赠送货运币
            freightNewsLayout,//货运币消息
            freighThirdLayout,//第三方物流

            myBatchLayout,//商品采购单
            myFreightBalanceLayout,//我的运费余额
            shoucangLayout,//收藏店铺
            myServiceLayout;//修修客服
    /**
     * Order-status rows opened from onClick; cancelled and rejected pass an "index" extra to the
     * order list, and return opens the after-sale screen.
     */
    private RelativeLayout rlreturnOrderLayout,rlcancelOrderLayout,rlrejectedOrderLayout;
    /**
     * Balance texts set in loadInfo straight from the Member getters via String.valueOf, so they
     * show whatever number type the getter returns, with no rounding here.
     */
    private TextView myBalanceTextView,myXxcionText,myCouponTextView,myFreightBalanceTextView;
    private TextView waitSendNumText,waitPayNumText,chatTipText;
    /**
     * Format pattern read from the price string resource in initView; every currency text in
     * loadInfo goes through String.format with this pattern.
     */
    private String priceStr;
    //我的货运and余额
    private Member member;
    /**
     * Header texts showing the garage name and mobile number from the loaded member.
     */
    private TextView tv_company_name,tv_man_phone;
    private ImageView footBacImg,settingImg,chatImg;

    private RelativeLayout settingLayout;
    private LinearLayout orderLayout;

    private CardView cv_recommender_layout;//我的分享中心
    private TextView
            tv_today_sale,//今日销售额￥%s
            tv_today_diamond,//今日钻石+%s
            tv_today_redshell,//今日红贝币+%s
            tv_my_diamond_num, //我的钻石数量
            tv_my_redshell_num; //我的红贝币数量


    /**
     * Filled only when the hang-up status is "audit"; in every other status their container is
     * hidden and they keep any earlier text.
     */
    private TextView tv_hangup_quota_total, tv_hangup_quota_enable; // 挂账总额度，挂账可用额度
    private TextView tv_hangup_desc_top, tv_hangup_desc_bottom, tv_hangup_wait_return; // 挂账账单描述上,下,待回款
    /**
     * Two-decimal formatter used for today's sale amount before it is inserted into priceStr, e.g.
     * 12.5 becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    DecimalFormat df1 = new DecimalFormat("#0");
    /**
     * Six-decimal formatter for diamond and red-shell figures, e.g. 3.2 becomes "3.200000" and 0
     * becomes "0.000000".
     */
    DecimalFormat df6 = new DecimalFormat("#0.000000");

    /**
     * Root of the inflated layout, kept so it can be returned from onCreateView.
     */
    private View view;
    /**
     * Set in onAttach and passed to loadInfo and to every Intent; it stays null if any of those
     * run before the fragment is attached.
     */
    private Activity context;//用于在onResume中的调用
    /**
     * Creates the fragment with no arguments; all of its state comes from the layout and from
     * loadInfo.
     */
    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();
        return fragment;
    }
    /**
     * Shared image loader singleton held as a field.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Read from preferences under "footImg" in initView, with null when the key is absent.
     */
    private String footImg; //在fragment的onCreateView中使用

    /**
     * Spacer view whose height is set to the status-bar height so content starts below the system
     * bar.
     */
    private View vStatusBar;

    /**
     * Used both as the request flag for loadInfo and as the page name passed to the analytics
     * page-start call in onResume.
     */
    private static final String TAG="MYFRAGMENT";

    /**
     * Fragment页面首次加载
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container (last argument false); the fragment manager
        // adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        // All view lookups and listener registration run once here, before any lifecycle callback
        // that reads these fields.
        initView(view);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Only the transition to shown triggers a reload; hiding does nothing, so data refreshes
        // each time the tab comes back.
        if(!hidden){
            //fragment显示时，更新数据
            loadInfo(context);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * view操作
     * @param view
     */
    private void initView(View view) {
        // Loaded once per view creation; the pattern must take one argument, since loadInfo passes
        // exactly one value to each String.format call.
        priceStr = getResources().getString(R.string.price);
        vStatusBar = view.findViewById(R.id.v_status_bar);
        // Changing the existing LayoutParams height in place takes effect because this happens
        // before the view is first laid out.
        vStatusBar.getLayoutParams().height = BarHeightUtil.getStatusBarHeight(getActivity());
        // Every cast below must match the element type in the layout file, or the lookup throws
        // ClassCastException when the view is created.
        myOrderLayout = (RelativeLayout) view.findViewById(R.id.myOrderLayout);
        waitPayLayout = (RelativeLayout) view.findViewById(R.id.waitPayLayout);
        waitSendLayout = (RelativeLayout) view.findViewById(R.id.waitSendLayout);

        finishOrderLayout = (LinearLayout) view.findViewById(R.id.finishOrderLayout);
        cancelOrderLayout = (LinearLayout) view.findViewById(R.id.cancelOrderLayout);

        myAccountLayout = (RelativeLayout) view.findViewById(R.id.myAccountLayout);
        myBalanceLayout = (LinearLayout) view.findViewById(R.id.myBalanceLayout);
        myCouponLayout = (LinearLayout) view.findViewById(R.id.myCouponLayout);
        xxCionLayout = (LinearLayout) view.findViewById(R.id.xxCionLayout);
        myBatchLayout = (LinearLayout) view.findViewById(R.id.myBatchLayout);
        myInquiryLayout = (LinearLayout) view.findViewById(R.id.myInquiryLayout);
        myPartLayout = (LinearLayout) view.findViewById(R.id.myPartLayout);
        myAddressLayout = (LinearLayout) view.findViewById(R.id.myAddressLayout);
        myInvoiceLayout = (LinearLayout) view.findViewById(R.id.myInvoiceLayout);
        myServiceLayout = (LinearLayout) view.findViewById(R.id.myServiceLayout);
        settingLayout = (RelativeLayout) view.findViewById(R.id.settingLayout);
        shoucangLayout = (LinearLayout) view.findViewById(R.id.shoucang_shop);
        myQuotationLayout = (LinearLayout) view.findViewById(R.id.myQuotationLayout);

        myFreightLayout = (LinearLayout) view.findViewById(R.id.myFreightLayout);
        freightOrderLayout = (LinearLayout) view.findViewById(R.id.freightOrderLayout);
        freightGiveLayout = (LinearLayout) view.findViewById(R.id.freightGiveLayout);
        freightNewsLayout = (LinearLayout) view.findViewById(R.id.freightNewsLayout);
        freighThirdLayout = (LinearLayout) view.findViewById(R.id.freighThirdLayout);
        view_employee_manage = (LinearLayout) view.findViewById(R.id.view_employee_manage);
        myFreightBalanceLayout = (LinearLayout) view.findViewById(R.id.myFreightBalanceLayout);
        myFreightBalanceTextView = (TextView) view.findViewById(R.id.myFreightBalanceTextView);

        rlcancelOrderLayout=(RelativeLayout)view.findViewById(R.id.rlcancelOrderLayout);
        rlrejectedOrderLayout=(RelativeLayout)view.findViewById(R.id.rlrejectedOrderLayout);
        orderSendLayout=(LinearLayout)view.findViewById(R.id.orderSendLayout);
        rlreturnOrderLayout=(RelativeLayout)view.findViewById(R.id.rlreturnOrderLayout);
        waitFahuoText=(TextView)view.findViewById(R.id.waitFahuoText);
        waitChuliText=(TextView)view.findViewById(R.id.waitChuliText);
        // These four rows are registered here beside their lookups; the rest are registered in the
        // block further down.
        rlcancelOrderLayout.setOnClickListener(this);
        orderSendLayout.setOnClickListener(this);
        rlreturnOrderLayout.setOnClickListener(this);
        rlrejectedOrderLayout.setOnClickListener(this);

        //挂账
        ll_hangup_has_bill=(LinearLayout)view.findViewById(R.id.ll_hangup_has_bill);
        // The bill row gets its click listener later, in loadInfo, and only when the hang-up
        // status is "audit".
        rl_hangup_bill=(RelativeLayout)view.findViewById(R.id.rl_hangup_bill);
        cv_hangup_layout=(CardView)view.findViewById(R.id.cv_hangup_layout);
        rl_hangup_unopen=(RelativeLayout)view.findViewById(R.id.rl_hangup_unopen);
        rl_hangup_open=(LinearLayout) view.findViewById(R.id.rl_hangup_open);
        iv_hangup_apply=(ImageView) view.findViewById(R.id.iv_hangup_apply);
        iv_hangup_apply_ing=(ImageView)view.findViewById(R.id.iv_hangup_apply_ing);
        iv_hangup_none_bill=(ImageView)view.findViewById(R.id.iv_hangup_none_bill);
        tv_hangup_quota_enable=(TextView)view.findViewById(R.id.tv_hangup_quota_enable);
        tv_hangup_quota_total=(TextView)view.findViewById(R.id.tv_hangup_quota_total);
        tv_hangup_desc_top=(TextView)view.findViewById(R.id.tv_hangup_desc_top);
        tv_hangup_desc_bottom=(TextView)view.findViewById(R.id.tv_hangup_desc_bottom);
        tv_hangup_wait_return=(TextView)view.findViewById(R.id.tv_hangup_wait_return);

        //分享中心
        cv_recommender_layout=(CardView)view.findViewById(R.id.cv_recommender_layout);
        // Share-centre texts are only written when the member has the share stock enabled;
        // otherwise their card is hidden.
        tv_my_diamond_num=(TextView)view.findViewById(R.id.tv_my_diamond_num);
        tv_my_redshell_num=(TextView)view.findViewById(R.id.tv_my_redshell_num);
        tv_today_sale=(TextView)view.findViewById(R.id.tv_today_sale);
        tv_today_diamond=(TextView)view.findViewById(R.id.tv_today_diamond);
        tv_today_redshell=(TextView)view.findViewById(R.id.tv_today_redshell);

        //视图监听
        myOrderLayout.setOnClickListener(this);
        // Each registration here needs a matching case in onClick; a registered id with no case
        // falls to default and does nothing.
        waitPayLayout.setOnClickListener(this);
        waitSendLayout.setOnClickListener(this);
        // The review and return-order rows are looked up and registered in one step, because
        // nothing else in the class refers to them.
        view.findViewById(R.id.waitPingjiaLayout).setOnClickListener(this);
        view.findViewById(R.id.backOrderLayout).setOnClickListener(this);
        myAccountLayout.setOnClickListener(this);
        myBalanceLayout.setOnClickListener(this);
        myCouponLayout.setOnClickListener(this);
        xxCionLayout.setOnClickListener(this);
        myBatchLayout.setOnClickListener(this);
        myInquiryLayout.setOnClickListener(this);
        myPartLayout.setOnClickListener(this);
        myAddressLayout.setOnClickListener(this);
        myInvoiceLayout.setOnClickListener(this);
        myServiceLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        shoucangLayout.setOnClickListener(this);
        myQuotationLayout.setOnClickListener(this);
        myFreightBalanceLayout.setOnClickListener(this);//我的运费
        freightOrderLayout.setOnClickListener(this);
        freightGiveLayout.setOnClickListener(this);
        freightNewsLayout.setOnClickListener(this);
        freighThirdLayout.setOnClickListener(this);
        myFreightLayout.setOnClickListener(this);

        view_employee_manage.setOnClickListener(this);
        // These texts are written only by the load callback and by updateUnreadLabel, not by any
        // click handler.
        myBalanceTextView = (TextView) view.findViewById(R.id.myBalanceTextView);
        myCouponTextView = (TextView) view.findViewById(R.id.myCouponTextView);
        myXxcionText = (TextView) view.findViewById(R.id.myXxcionText);
        waitPayNumText = (TextView) view.findViewById(R.id.waitPayNumText);
        waitSendNumText = (TextView) view.findViewById(R.id.waitSendNumText);
        chatTipText=(TextView)view.findViewById(R.id.chatTipText);
        waitPingjiaNumText=(TextView)view.findViewById(R.id.waitPingjiaNumText);

        tv_company_name = (TextView) view.findViewById(R.id.tv_mycompany_name);
        tv_man_phone = (TextView) view.findViewById(R.id.tv_myphone);

        footBacImg = (ImageView) view.findViewById(R.id.footBacImg);
        // The cached path is only read into footImg; nothing in this class loads it into
        // footBacImg.
        footImg = PreferenceUtil.getInstance(getActivity()).get().getString("footImg", null);

        settingImg = (ImageView) view.findViewById(R.id.settingImg);
        chatImg = (ImageView) view.findViewById(R.id.chatImg);
        settingImg.setOnClickListener(this);
        chatImg.setOnClickListener(this);

        // Shown or hidden in onResume depending on the user's order-view permission.
        orderLayout=(LinearLayout)view.findViewById(R.id.orderLayout);

    }

    /**
     * view的监听设置
     */
    @Override
    public void onClick(final View view) {
        // Each case builds an Intent from the attached activity, so taps assume onAttach has
        // already run.
        switch (view.getId()) {
            case R.id.myOrderLayout:
                startActivity(new Intent(context, OrderListActivity.class));

                UmengUtil.umengMobclick(getActivity(), "全部订单", "my_order");
                break;
            case R.id.waitPayLayout:
                // The order list is opened with an "index" extra; the cases here pass 1 for
                // unpaid, 2 for cancelled and for waiting-to-ship, 4 for rejected and 5 for the
                // back-order row.
                Intent waitPayLayout = new Intent(context, OrderListActivity.class);
                waitPayLayout.putExtra("index", 1);
                startActivity(waitPayLayout);
                break;
            // The index value is held in a local first, but the extra it sends is the same as a
            // literal 2.
            case R.id.rlcancelOrderLayout:
                Intent intentCancelOrderLayout = new Intent(context, OrderListActivity.class);
                int i=2;
                intentCancelOrderLayout.putExtra("index", i);
                startActivity(intentCancelOrderLayout);
                break;

            // Opens a separate screen rather than the order list, with no extras.
            case R.id.orderSendLayout:
                startActivity(new Intent(context, OrderUnpayShipActivity.class));

                break;

            case R.id.waitSendLayout:
                Intent waitSendLayout = new Intent(context, OrderListActivity.class);
                waitSendLayout.putExtra("index", 2);
                startActivity(waitSendLayout);
                break;

            case R.id.rlreturnOrderLayout:
                startActivity(new Intent(context, OrderAfterSaleActivity.class));

                break;
            case R.id.rlrejectedOrderLayout:
                Intent intentrejectedOrderLayout = new Intent(context, OrderListActivity.class);
                int j=4;
                intentrejectedOrderLayout.putExtra("index", j);
                startActivity(intentrejectedOrderLayout);
                break;
            case R.id.waitPingjiaLayout:
                // Goes through the app's UI helper, not this fragment's context, so it needs no
                // attached activity.
                UI.startActivity(WaitPingjiaOrderActivity.class);
                break;

            case R.id.settingImg:
                // The settings icon and the settings row run the same logic: both flag a newer
                // version and both log the same analytics event.
                Intent intent = new Intent(context, SettingActivity.class);
                // hasNewVersion is set only when a member has loaded and its version number is
                // higher than the installed one, e.g. 42 against 40; before the first load the
                // extra is never added.
                if(member!=null && member.getVersionNum()> VersionUtil.getVersionCode(context)){
                    intent.putExtra("hasNewVersion",true);
                }
                context.startActivity(intent);
                UmengUtil.umengMobclick(getActivity(), "设置", "my_setting");
                break;
            case R.id.chatImg:
                // Passes status 1 to the message screen, then logs the message-management event.
                Intent intentChat = new Intent(context, MessageActivity.class);
                intentChat.putExtra("status", 1);
                startActivity(intentChat);

                UmengUtil.umengMobclick(getActivity(), "个人中心-消息管理", "my_message");
                break;


            case R.id.backOrderLayout:
                Intent backOrder = new Intent(context, OrderListActivity.class);
                backOrder.putExtra("index", 5);
                startActivity(backOrder);
                break;



            // The account row, the balance row and the freight-balance row all open
            // MyAccountActivity, but only this row logs an analytics event.
            case R.id.myAccountLayout:
                startActivity(new Intent(context, MyAccountActivity.class));

                UmengUtil.umengMobclick(getActivity(), "企业账户", "my_account");
                break;
            case R.id.myBalanceLayout:
                Intent myBalanceLayout = new Intent(context, MyAccountActivity.class);
                startActivity(myBalanceLayout);
                break;
            case R.id.myCouponLayout:
                Intent myCouponLayout = new Intent(context, MyCouponActivity.class);
                startActivity(myCouponLayout);
                break;
            case R.id.xxCionLayout:
                Intent xxCionLayout = new Intent(context, XxCoinListActivity.class);
                startActivity(xxCionLayout);
                break;
            case R.id.myBatchLayout:
                Intent myBatchLayout = new Intent(context, BatchListActivity.class);
                startActivity(myBatchLayout);
                break;
            case R.id.myInquiryLayout:
                // Both inquiry records and quotations are gated on the quotation-view permission;
                // without it the user only sees a short toast.
                if (UserAuthUtil.getUserAuthQuotationView()) {
                    Intent myInquiryLayout = new Intent(context, InquiryListVTwoActivity.class);
                    startActivity(myInquiryLayout);

                    UmengUtil.umengMobclick(getActivity(), "个人中心-询货记录", "my_inquire");
                } else {
                    Toast.makeText(getActivity(), "暂无该权限", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.myPartLayout:
                Intent myPartLayout = new Intent(context, MyPartsLibraryActivity.class);
                startActivity(myPartLayout);
                break;
            case R.id.myAddressLayout:
                Intent myAddressLayout = new Intent(context, SendAddressActivity.class);
                startActivity(myAddressLayout);

                UmengUtil.umengMobclick(getActivity(), "地址管理", "my_address");
                break;
            case R.id.myInvoiceLayout:
                Intent myInvoice = new Intent(context, MyInvoiceServiceActivity.class);
                startActivity(myInvoice);
                break;
            case R.id.myServiceLayout:
                Intent myServiceLayout = new Intent(context, PointSaleActivity.class);
                // Passes the loaded Member as the "point" extra; before the first successful load
                // this is null.
                myServiceLayout.putExtra("point", member);
                startActivity(myServiceLayout);

                UmengUtil.umengMobclick(getActivity(), "修修客服", "my_service");
                break;
            case R.id.settingLayout:
                Intent intentSetting = new Intent(context, SettingActivity.class);
                if(member!=null && member.getVersionNum()> VersionUtil.getVersionCode(context)){
                    intentSetting.putExtra("hasNewVersion",true);
                }
                context.startActivity(intentSetting);

                UmengUtil.umengMobclick(getActivity(), "设置", "my_setting");
                break;

            case R.id.myQuotationLayout://我的报价单
                // Uses the same permission check as the inquiry row.
                if (UserAuthUtil.getUserAuthQuotationView()) {
                    Intent myQuotation = new Intent(context, InquiryQuotationListActivity.class);
                    startActivity(myQuotation);
                } else {
                    Toast.makeText(getActivity(), "暂无该权限", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.myFreightLayout://货运信息

                // Ignores the tap until loadInfo has stored a member, so this row does nothing on
                // a fresh screen.
                if(member!=null){
                    Intent myFreight = new Intent(context, MyFreightPayActivity.class);
                    startActivity(myFreight);
                }
                break;
            case R.id.freightOrderLayout://待支付运费订单
                Intent freighOrder = new Intent(context, FreightPayOrderListActivity.class);
                startActivity(freighOrder);
                break;

            case R.id.freightGiveLayout://赠送货运币
                Intent MyFreightGive = new Intent(context, MyFreightGiveActivity.class);
                startActivity(MyFreightGive);
                break;
            case R.id.freightNewsLayout://货运消息
                Intent freightNewsLayout = new Intent(context, HtmlXiuArticleActivity.class);
                // Opens a fixed article page with sharing turned off.
                freightNewsLayout.putExtra("url", "http://www.articles.example/article/content/m/201704/317/1.html");
                freightNewsLayout.putExtra("isShare", false);
                startActivity(freightNewsLayout);
                break;
            case R.id.freighThirdLayout://第三方物流
                Intent freighThirdLayout = new Intent(context, FreightThirdListActivity.class);
                startActivity(freighThirdLayout);
                break;
            case R.id.myFreightBalanceLayout:
                Intent myFreightBalance = new Intent(context, MyAccountActivity.class);
                startActivity(myFreightBalance);
                break;
            case R.id.shoucang_shop://收藏店铺
                // Uses the UI helper, like the review row, instead of an Intent built here.
                UI.startActivity(ShopFavoritesListActivity.class);
                break;
            case R.id.view_employee_manage:// 员工管理
                // Employee management is gated on the base-info permission, not the quotation one.
                if (UserAuthUtil.getUserAuthBaseInfoManage()) {
                    Intent employeeManager = new Intent(context, EmployeeManagerActivity.class);
                    startActivity(employeeManager);
                } else {
                    Toast.makeText(getActivity(), "暂无该权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void onResume() {
        // The base call runs first, as Android requires for onResume.
        super.onResume();
        // The unread badge is refreshed before the network load, so it updates even when the load
        // returns early or fails.
        updateUnreadLabel();
        // A reload starts on every resume; several callbacks can call loadInfo, and nothing here
        // stops overlapping requests.
        loadInfo(context);

        //统计页面访问
        MobclickAgent.onPageStart(TAG);
        // The order section is re-checked on every resume, so a permission change takes effect the
        // next time the screen comes back.
        if(UserAuthUtil.getUserAuthOrderView()){
            orderLayout.setVisibility(View.VISIBLE);
        }else{
            orderLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Wraps the unread count lookup and catches every exception it throws: on failure the stack
     * trace is printed and the badge keeps its last state.
     */
    private void updateUnreadLabel() {
        try {
            int count = TencentMessageNumUtil.getAllMessageNum();
            updateUnreadLabel(count);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Public so other code can push a new count; values above 99 are shown as "99+" and any count
     * of 0 or less hides the badge.
     */
    public void updateUnreadLabel(int count) {
        // chatTipText is null until initView has run, so a call that comes before the view exists
        // is ignored.
        if (chatTipText != null) {
            if (count > 0) {
                chatTipText.setVisibility(View.VISIBLE);

                // The cut-off is inclusive: 99 shows "99", and 100 shows "99+".
                if (count <= 99) {
                    chatTipText.setText(String.valueOf(count));
                } else {
                    chatTipText.setText("99+");
                }
            } else {
                chatTipText.setVisibility(View.GONE);

            }
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads only when the fragment becomes visible; this can happen before onAttach, when
        // the stored context is still null.
        if(isVisibleToUser) {
            loadInfo(context);
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Fetches the member profile and updates the whole screen from it. Nothing happens without a
     * stored user id. Results arrive through the callback, which writes the member field and every
     * view shown here.
     */
    public void loadInfo(final Context context){
        Long userId = PreferenceUtil.getInstance(context).getUserId();
        // A missing id or an id of 0 counts as logged out: no request is sent and the views keep
        // what they showed before.
        if(userId==null || userId==0){
            return;
        }
        // The id goes in as a String, so the request parameters hold only text.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", String.valueOf(userId));
        // The response is parsed into MemberVO, and the request is tagged with TAG and tied to the
        // host activity.
        new RestRequest.Builder<MemberVO>().
                url("https://www.members.example/api/members/myinfo.jhtml").
                method(2).
                params(params).
                clazz(MemberVO.class).
                flag(TAG).
                setContext(getActivity()).
                build().
                request(new RestCallback<MemberVO>() {
                    @Override
                    public void onSuccess(MemberVO vo) {
                        // The response is applied only when the server marks it a success;
                        // otherwise its message is shown as a toast and every view stays as it
                        // was.
                        if (vo.isSuccess()) {
                            // Replaces the shared member field that onClick and the bill listener
                            // read later, so those handlers always see the latest response.
                            member = vo.getData();

                            tv_company_name.setText(member.getGarageName());
                            tv_man_phone.setText(member.getMobile());

                            // The service shop id is written to preferences only when none is
                            // stored (0) and the server sends a non-zero one, so an id already
                            // stored is never overwritten.
                            int stationId = PreferenceUtil.getInstance(getActivity()).get().getInt("serviceShopId",0);
                            if(stationId == 0 && member.getServiceShopId()!=0){
                                PreferenceUtil.getInstance(getActivity()).putServiceShopId(member.getServiceShopId());
                            }

                            myBalanceTextView.setText(String.valueOf(member.getAmountBalance()));
                            myXxcionText.setText(String.valueOf(member.getCoinBalance()));
                            myCouponTextView.setText(String.valueOf(member.getCouponNum()));
                            // The check is "not zero", not "above zero": a count of 150 shows
                            // "99+", while a negative count would show its own value.
                            if (member.getUnpaidNum() != 0) {
                                waitPayNumText.setVisibility(View.VISIBLE);

                                // The cut-off here is < 100, so 99 shows "99" and 100 shows "99+",
                                // the same as updateUnreadLabel.
                                if (member.getUnpaidNum() < 100) {
                                    waitPayNumText.setText(String.valueOf(member.getUnpaidNum()));
                                } else {
                                    waitPayNumText.setText("99+");
                                }
                            } else {
                                waitPayNumText.setVisibility(View.GONE);

                            }

                            // The unshipped count drives two badges, this one and waitFahuoText
                            // below, with the same rules.
                            if (member.getUnshippedNum() != 0) {
                                waitSendNumText.setVisibility(View.VISIBLE);

                                if (member.getUnshippedNum() < 100) {
                                    waitSendNumText.setText(String.valueOf(member.getUnshippedNum()));
                                } else {
                                    waitSendNumText.setText("99+");
                                }
                            } else {
                                waitSendNumText.setVisibility(View.GONE);
                            }

                            //运费余额
                            myFreightBalanceTextView.setText(String.valueOf(member.getFreightBalance()));

                            //待评价个数
                            int waitPingjiaNum=member.getUnReviewOrderNum();
                            // Unlike the other badges, this one is shown only for counts above
                            // zero.
                            if (waitPingjiaNum> 0) {
                                waitPingjiaNumText.setVisibility(View.VISIBLE);
                                waitPingjiaNumText.setText(waitPingjiaNum < 100 ?String.valueOf(waitPingjiaNum):"99+");
                            } else {
                                waitPingjiaNumText.setVisibility(View.GONE);
                            }
                            //待发货
                            if (member.getUnshippedNum() != 0) {
                                // Same rules as waitSendNumText, using the same getUnshippedNum
                                // value.
                                waitFahuoText.setVisibility(View.VISIBLE);
                                if (member.getUnshippedNum() < 100) {
                                    waitFahuoText.setText(String.valueOf(member.getUnshippedNum()));
                                } else {
                                    waitFahuoText.setText("99+");
                                }
                            } else {
                                waitFahuoText.setVisibility(View.GONE);
                            }
                            //退单处理
                            if (member.getUnresolvedNum() != 0) {
                                // Shows the unresolved count with the same "99+" cut-off at 100.
                                waitChuliText.setVisibility(View.VISIBLE);
                                if (member.getUnresolvedNum() < 100) {
                                    waitChuliText.setText(String.valueOf(member.getUnresolvedNum()));
                                } else {
                                    waitChuliText.setText("99+");
                                }
                            } else {
                                waitChuliText.setVisibility(View.GONE);
                            }
                            //挂账信息
                            Member.HangupInfo hangupInfo=member.getHangupInfo();
                            // TextUtils.equals accepts null, so a missing status falls through to
                            // the final else and hides the whole card.
                            if(TextUtils.equals(hangupInfo.getStatus(),"canApply")){
                                //可申请
                                cv_hangup_layout.setVisibility(View.VISIBLE);
                                rl_hangup_unopen.setVisibility(View.VISIBLE);
                                rl_hangup_open.setVisibility(View.GONE);
                                //显示申请，隐藏审核中
                                iv_hangup_apply.setVisibility(View.VISIBLE);
                                iv_hangup_apply_ing.setVisibility(View.GONE);

                                // A new listener replaces the old one on each successful load; it
                                // opens the apply screen.
                                iv_hangup_apply.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //挂帐金额申请
                                        Intent intent=new Intent(getActivity(), HangupApplyForActivity.class);
                                        startActivity(intent);
                                    }
                                });

                            }else if(TextUtils.equals(hangupInfo.getStatus(),"canNotApply")){
                                //不可申请
                                cv_hangup_layout.setVisibility(View.GONE);
                                // "canNotApply" and any unknown status both hide the card and
                                // every part inside it.
                                rl_hangup_unopen.setVisibility(View.GONE);
                                rl_hangup_open.setVisibility(View.GONE);
                                iv_hangup_apply.setVisibility(View.GONE);
                                iv_hangup_apply_ing.setVisibility(View.GONE);
                            }else if(TextUtils.equals(hangupInfo.getStatus(),"auditing")){
                                //审核中
                                cv_hangup_layout.setVisibility(View.VISIBLE);
                                // Under review: the not-yet-open panel is shown, with the
                                // under-review image in place of the apply image.
                                rl_hangup_unopen.setVisibility(View.VISIBLE);
                                rl_hangup_open.setVisibility(View.GONE);
                                //申请隐藏，正在审核显示
                                iv_hangup_apply.setVisibility(View.GONE);
                                iv_hangup_apply_ing.setVisibility(View.VISIBLE);
                            }else if(TextUtils.equals(hangupInfo.getStatus(),"audit")){
                                //有额度
                                cv_hangup_layout.setVisibility(View.VISIBLE);
                                // Credit granted: the open panel replaces the not-yet-open one,
                                // and the apply image is set to visible.
                                rl_hangup_unopen.setVisibility(View.GONE);
                                rl_hangup_open.setVisibility(View.VISIBLE);
                                //不是审核中，显示
                                iv_hangup_apply.setVisibility(View.VISIBLE);
                                iv_hangup_apply_ing.setVisibility(View.GONE);

                                // A billId of -1 means there is no open bill: the bill details
                                // become INVISIBLE, so they still take their space, and the
                                // no-bill image is shown.
                                if (member.getHangupInfo().getBillId() != -1) {
                                    //展示当前正在回款的信息
                                    ll_hangup_has_bill.setVisibility(View.VISIBLE);
                                    iv_hangup_none_bill.setVisibility(View.GONE);
                                    tv_hangup_desc_top.setText(hangupInfo.getName1());
                                    tv_hangup_desc_bottom.setText(hangupInfo.getName2());
                                    tv_hangup_wait_return.setText(String.format(priceStr, hangupInfo.getBillAmount()));
                                } else {
                                    // Leaves the description texts untouched, so they keep any
                                    // earlier bill's text while hidden.
                                    ll_hangup_has_bill.setVisibility(View.INVISIBLE);
                                    iv_hangup_none_bill.setVisibility(View.VISIBLE);
                                }
                                //挂帐额度
                                tv_hangup_quota_enable.setText(String.format(priceStr, hangupInfo.getLeftHangupAmount()));
                                // The total gets a fixed text prefix before the formatted amount;
                                // the remaining amount gets no prefix.
                                tv_hangup_quota_total.setText("挂账总额度 "+String.format(priceStr, hangupInfo.getTotalHangupAmount()));
                                // Registered even when billId is -1, so a tap then sends "-1" as
                                // the billId.
                                rl_hangup_bill.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //挂帐账单明细
                                        Intent intent = new Intent(getActivity(), HangupBillDetailActivity.class);
                                        // Reads member when the tap happens, not when the listener
                                        // was made, so it uses the billId from the latest load.
                                        intent.putExtra("billId", String.valueOf(member.getHangupInfo().getBillId()));
                                        startActivity(intent);
                                    }
                                });
                            }else{
                                //其他情况，直接隐藏即可
                                cv_hangup_layout.setVisibility(View.GONE);
                                // Same hidden state as "canNotApply".
                                rl_hangup_unopen.setVisibility(View.GONE);
                                rl_hangup_open.setVisibility(View.GONE);
                                iv_hangup_apply.setVisibility(View.GONE);
                                iv_hangup_apply_ing.setVisibility(View.GONE);

                            }

                            //判断，若开启分享金库，则展示分享中心
                            if(member.getIsOpenShareStock()==true){
                                //我的分享中心
                                cv_recommender_layout.setOnClickListener(new View.OnClickListener() {
                                    // The listener is attached only when the share stock is open;
                                    // if the card is later hidden, the old listener stays
                                    // attached.
                                    @Override
                                    public void onClick(View v) {
                                        //分享中心
                                        Intent intent = new Intent(getActivity(), MyRecommenderDetailActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                // Balances and today's figures are formatted to six decimals;
                                // today's sale uses df and then priceStr, e.g. 8 becomes "8.00"
                                // inside the price pattern.
                                cv_recommender_layout.setVisibility(View.VISIBLE);
                                tv_my_diamond_num.setText(df6.format( member.getDiamondBalance()));
                                tv_my_redshell_num.setText(df6.format( member.getRedshellBalance()));
                                tv_today_sale.setText(String.format(priceStr, df.format(member.getTodaySaleAmount())));
                                tv_today_diamond.setText(df6.format( member.getTodayDiamond()));
                                tv_today_redshell.setText(df6.format( member.getTodayRedshell()));
                            }else{
                                cv_recommender_layout.setVisibility(View.GONE);
                            }
                        } else {
                            // Uses the context passed in, so the toast still shows after the
                            // member-level call fails.
                            Toast.makeText(context, vo.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A network or parse failure shows the exception's message and leaves
                        // every view and the member field unchanged.
                        Toast.makeText(context, e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    // The start and finish hooks are empty, so no loading indicator is shown.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(Object... obj) {

                    }
                });
    }


    @Override
    public void onAttach(Activity context) {
        // Calls the base method before storing the activity; this Activity overload is the one
        // that sets the context used everywhere else.
        super.onAttach(context);
        // From here on, onResume, onHiddenChanged and setUserVisibleHint can pass a non-null
        // context to loadInfo.
        this.context=context;//用于在onResume中的调用
    }

}
