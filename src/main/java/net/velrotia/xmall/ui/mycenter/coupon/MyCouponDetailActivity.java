/*
 * Shows the details of one of the user's coupons. onCreate calls initUI, which reads the couponId
 * extra and looks up the views. It then calls initData, which requests that coupon; the callback
 * hides the content while loading and passes a successful payload to updateData. updateData picks
 * one of three styles from the used and expired flags, fills the texts and dates, and stores the
 * coupon id in the id field, which the inner click listener later sends to
 * MyCouponProductsActivity. initUI must run before initData because every callback touches views
 * that initUI looks up.
 */
package net.velrotia.xmall.ui.mycenter.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.vo.MyCouponDetailVO;

/**
 * 我的优惠券详情页
 */
public class MyCouponDetailActivity extends BaseActivity {
    private static final String TAG = "MyCouponDetailActivity";

    /**
     * Id of the coupon, taken from the launching intent and formatted into the request path in
     * initData; a missing extra puts the text null into that path.
     */
    private String couponId;
    /**
     * Currency sign from resources, shown beside the amount for fixed-amount coupons; the discount
     * branch of updateData clears the unit instead.
     */
    private String priceStr;
    private TextView couponTitleText,couponDenominationText, couponUnitText, couponEffectiveText, couponTypeText,
            couponIdText, couponDenominationShowText,couponExpiryMinitText,
            couponExpiryDateText,couponTypeShowText,couponExpiryDateShowText,couponUseTypeText,
            couponShowText,howUseText, descriptionShowText, showProductText;
    private LinearLayout loadingLayout, couponDetailLayout, couponBottomLayout;
    private RelativeLayout couponDescriptionLayout,acLoding;
    private ImageView couponTypeImg;
    /**
     * Minute-precision pattern, used only for the validity range in the detail section at the end
     * of updateData.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    /**
     * Day-precision pattern, used for the card footer dates and for the same-day test that shows
     * the expiring label.
     */
    private SimpleDateFormat formatYear=new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat formatMinit=new SimpleDateFormat("HH:mm之前");
    /**
     * Coupon id as text, set by updateData from the response; it stays null until a load succeeds,
     * and the product-list listener sends it as the couponId extra.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon_detail);
        initBackBtn();
        initUI();
        initData();
    }

    /**
     * Reads the intent extra and the currency string, then caches every view. All of these fields
     * must be set before initData's callbacks run.
     */
    private void initUI() {
        couponId = getIntent().getStringExtra("couponId");
        priceStr = getResources().getString(R.string.price_sign);

        couponDetailLayout = (LinearLayout) findViewById(R.id.couponDetailLayout);
        couponBottomLayout = (LinearLayout) findViewById(R.id.couponBottomLayout);


        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        acLoding=(RelativeLayout) findViewById(R.id.acLoding);
        couponTypeImg = (ImageView) findViewById(R.id.couponTypeImg);
        couponTitleText = (TextView) findViewById(R.id.couponTitleText);
        couponUnitText = (TextView) findViewById(R.id.couponUnitText);
        couponDenominationText = (TextView) findViewById(R.id.couponDenominationText);
        couponExpiryDateText = (TextView) findViewById(R.id.couponExpiryDateText);
        couponEffectiveText = (TextView) findViewById(R.id.couponEffectiveText);
        couponTypeText = (TextView) findViewById(R.id.couponTypeText);
        couponDescriptionLayout = (RelativeLayout) findViewById(R.id.couponDescriptionLayout);
        couponIdText = (TextView) findViewById(R.id.couponIdText);
        couponDenominationShowText = (TextView) findViewById(R.id.couponDenominationShowText);
        couponTypeShowText=(TextView)findViewById(R.id.couponTypeShowText);
        couponExpiryDateShowText=(TextView)findViewById(R.id.couponExpiryDateShowText);
        couponExpiryMinitText=(TextView)findViewById(R.id.couponExpiryMinitText);
        couponUseTypeText=(TextView)findViewById(R.id.couponUseTypeText);
        couponShowText=(TextView)findViewById(R.id.couponShowText);
        howUseText = (TextView)findViewById(R.id.howUseText);
        descriptionShowText = (TextView)findViewById(R.id.descriptionShowText);
        showProductText = (TextView) findViewById(R.id.showProductText);
    }

    private void initData() {

        // The coupon id becomes the last path segment of the request, so each page load fetches
        // exactly one coupon.
        String url = String.format("https://www.58ccp.com/api/garage/coupons/%1$s.jhtml", couponId);
        new RestRequest
                .Builder<MyCouponDetailVO>()
                .url(url)
                .method(1)
                .clazz(MyCouponDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<MyCouponDetailVO>() {
                    // Hides the content and the bottom bar and shows both loading views; onFinish
                    // undoes the loading part.
                    @Override
                    public void onStart() {
                        couponDetailLayout.setVisibility(View.GONE);
                        couponBottomLayout.setVisibility(View.GONE);

                        loadingLayout.setVisibility(View.VISIBLE);
                        acLoding.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(MyCouponDetailVO myCouponDetailVO) {
                        // A parsed response can still report a business failure; then only its
                        // message is shown and the views keep their layout defaults.
                        if (myCouponDetailVO.isSuccess()) {
                            updateData(myCouponDetailVO.getData());
                        } else {
                            Toast.makeText(MyCouponDetailActivity.this, myCouponDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Only shows the exception message; nothing here retries the request.
                        Toast.makeText(MyCouponDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... t) {
                        // Reveals the detail area but not the bottom bar. Whether the bottom bar
                        // is shown is decided only by updateData on success.
                        couponDetailLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        acLoding.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Chooses a style from the coupon state: not used and not expired gets the usable style, and
     * otherwise used is checked before expired, so a coupon flagged both is shown as used. After
     * that branch, the shared fields are filled for every state, and the benefit-method branch
     * near the end overwrites the amount and unit set just before it.
     */
    private void updateData(MyCouponDetailVO.MyCouponDetail data) {
        MyCouponDetailVO.MyCoupon mydata = data.getCoupon();
        if (!mydata.getUsed() && !mydata.getExpired()) {      //1 在库
            couponDescriptionLayout.setBackgroundResource(R.drawable.bg_coupon_right_normal);
            couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_normal);
            couponTitleText.setTextColor(getResources().getColor(R.color.cor6));
            couponUnitText.setTextColor(getResources().getColor(R.color.colorPrimary));
            couponDenominationText.setTextColor(getResources().getColor(R.color.colorPrimary));
            couponEffectiveText.setTextColor(getResources().getColor(R.color.colorPrimary));
            couponEffectiveText.setText("即将过期");
            // 显示不同的去使用按钮
            if (TextUtils.equals(mydata.getConditions().getProducts(), "all")) {
                showProductText.setText("去使用");
                couponBottomLayout.setVisibility(View.GONE);
                couponBottomLayout.setVisibility(View.VISIBLE);
                couponBottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyCouponDetailActivity.this, MainActivity.class);
                        intent.putExtra("cart", 101);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                showProductText.setText(getResources().getString(R.string.my_coupon_detail_show_can_use_product));
                couponBottomLayout.setVisibility(View.VISIBLE);
                // The listener switches on the clicked view's id, which matches because it is
                // attached to couponBottomLayout itself.
                couponBottomLayout.setOnClickListener(new MyCouponDetailOnClickListener());
            }
            // 显示现金券或者折扣券标识
            if (TextUtils.equals(mydata.getBenefitMethod(), "fixedAmount")) {
                couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_normal);
            } else if (TextUtils.equals(mydata.getBenefitMethod(), "discount")){
                couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_normal);
            }

            // 到期日为今天时显示“即将过期”
            String today=formatYear.format(new Date());
            String useEnd2=formatYear.format(new Date(mydata.getUseEndDate()));
            boolean flag=TextUtils.equals(today,useEnd2);
            if (flag){
                couponEffectiveText.setVisibility(View.VISIBLE);
            }else{
                couponEffectiveText.setVisibility(View.INVISIBLE);
            }

        } else if (mydata.getUsed()) {   //2 已用
            // Used and expired coupons share the greyed resources and hide the bottom bar, so no
            // use or product-list action is offered for them.
            couponEffectiveText.setVisibility(View.VISIBLE);
            couponDescriptionLayout.setBackgroundResource(R.drawable.bg_coupon_right_over);

            couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_over);
            couponTitleText.setTextColor(getResources().getColor(R.color.cor11));
            couponUnitText.setTextColor(getResources().getColor(R.color.cor11));
            couponDenominationText.setTextColor(getResources().getColor(R.color.cor11));
            couponEffectiveText.setTextColor(getResources().getColor(R.color.cor11));
            couponEffectiveText.setText("已使用");
            couponBottomLayout.setVisibility(View.GONE);
            // 显示现金券或者折扣券标识
            if (TextUtils.equals(mydata.getBenefitMethod(), "fixedAmount")) {
                couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_over);
            } else if (TextUtils.equals(mydata.getBenefitMethod(), "discount")){
                couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_over);
            }
        } else if (mydata.getExpired()) { //3 过期
            couponEffectiveText.setVisibility(View.VISIBLE);
            couponDescriptionLayout.setBackgroundResource(R.drawable.bg_coupon_right_over);
            couponEffectiveText.setBackgroundResource(R.drawable.bg_coupon_tip_over);
            couponTitleText.setTextColor(getResources().getColor(R.color.cor11));
            couponUnitText.setTextColor(getResources().getColor(R.color.cor11));
            couponDenominationText.setTextColor(getResources().getColor(R.color.cor11));
            couponEffectiveText.setTextColor(getResources().getColor(R.color.cor11));
            couponEffectiveText.setText("已过期");

            couponBottomLayout.setVisibility(View.GONE);
            // 显示现金券或者折扣券标识
            if (TextUtils.equals(mydata.getBenefitMethod(), "fixedAmount")) {
                couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_over);
            } else if (TextUtils.equals(mydata.getBenefitMethod(), "discount")){
                couponTypeImg.setBackgroundResource(R.drawable.bg_coupon_type_zhe_over);
            }
        }

        //优惠券底部显示的时间
        couponExpiryDateText.setText(formatYear.format(new Date(mydata.getUseBeginDate()))+"至");
        couponExpiryMinitText.setText(formatYear.format(new Date(mydata.getUseEndDate())));

        // Stored so that MyCouponDetailOnClickListener can send it; it is read from the same
        // coupon object as mydata.
        id=String.valueOf(data.getCoupon().getId());
        // 显示适用商品
        if (TextUtils.equals(mydata.getConditions().getProducts(),"all")){
            couponTypeText.setText("全部商品");
            couponTypeShowText.setText("全部商品");
        }else {
            couponTypeText.setText("指定商品");
            couponTypeShowText.setText("指定商品");
        }

        couponTitleText.setText(mydata.getIntroduction());

        // The amount and the unit are set here for every type, then replaced below when the
        // benefit method is fixedAmount or discount.
        couponDenominationText.setText(mydata.getPar());
        couponUnitText.setText(priceStr);
        couponIdText.setText(mydata.getCode());
        // 显示面额
        if (TextUtils.equals(mydata.getBenefitMethod(),"fixedAmount")){
            couponDenominationShowText.setText(mydata.getPar()+"元");
            couponDenominationText.setText(mydata.getPar());
            couponUnitText.setText(priceStr);
            couponUseTypeText.setText("现金券");
            couponShowText.setText(getResources().getString(R.string.coupon_type_fixedAmount_str));
        }else if (TextUtils.equals(mydata.getBenefitMethod(),"discount")){
            // For discounts, the par value gets a discount suffix on the card and the unit is
            // cleared, so a par of 8 reads as 8 plus the suffix with no currency sign.
            couponDenominationShowText.setText(mydata.getPar()+"折");
            couponDenominationText.setText(mydata.getPar()+"折");
            couponUnitText.setText("");    // 注意：此处为空
            couponUseTypeText.setText("折扣券");
            couponShowText.setText(getResources().getString(R.string.coupon_type_discount_str));
        }

        // An empty condition text leaves descriptionShowText at its layout default, while
        // howUseText gets the no-threshold wording.
        if (!TextUtils.isEmpty(mydata.getConditionText())){
            howUseText.setText(mydata.getConditionText());
            descriptionShowText.setText(mydata.getConditionText());
        }else{
            howUseText.setText("无金额门槛");
        }
        // The detail section uses the minute-precision format for both ends of the range, unlike
        // the day-only footer above.
        couponExpiryDateShowText.setText(format.format(new Date(mydata.getUseBeginDate()))+"至"+format.format(new Date(mydata.getUseEndDate())));
    }


    /**
     * Reacts only to clicks from couponBottomLayout; other view ids fall through to default and do
     * nothing. Unlike the listener for all-products coupons, it keeps this activity open.
     */
    class MyCouponDetailOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.couponBottomLayout:
                    Intent intent = new Intent(MyCouponDetailActivity.this, MyCouponProductsActivity.class);
                    intent.putExtra("couponId",id);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }





}
