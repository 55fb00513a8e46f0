/*
 * Shows the signed-in member's account summary (cash balance, coin count, goodwill score, freight
 * balance, a returned-amount wallet card and the coupon count) and sends taps on each section to
 * its detail or recharge screen. onCreate inflates the layout and wires the views in initUI.
 * onResume calls loadInfo, so every return to the screen posts the member-info request again and
 * refills the views. The success callback also keeps the formatted balance in a field, which the
 * recharge button's listener later passes on as an extra. One listener class handles every
 * clickable row and button by switching on the view id.
 */
package net.velrotia.xmall.ui.mycenter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.mycenter.coupon.MyCouponActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.MemberVO;

/**
 * 我的金额
 */
public class MyAccountActivity extends BaseActivity{
    private static final  String TAG=ProductDetailActivity.class.getSimpleName();

    private TextView balanceText,xiuxiuIconText,reputationText,xiuxiuWalletText,freightBalanceText,dateEfectiveText,couponText,infoPriceText;
    private Button rechargePriceBtn,rechargeXCionPriceBtn;
    private String price;
    private RelativeLayout xiuxiuIconLayout,couponLayout,creditLayout,freightBalanceLayout;
    private LinearLayout walletLayout;
    private ImageButton backBtn;
    /**
     * Gives at least one integer digit and exactly two decimals, so 12.5 becomes "12.50" and 0
     * becomes "0.00"; df1 below rounds to a whole number, so 3.6 becomes "4".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    DecimalFormat df1 = new DecimalFormat("#0");
    /**
     * Formats as four-digit year, month and day joined by dots, in the device's default time zone.
     */
    SimpleDateFormat dateFormat =   new SimpleDateFormat( "yyyy.MM.dd" );
    /**
     * Holds the values from the last successful load; balance stays null until then, so tapping
     * recharge first passes a null extra.
     */
    private String reputation,xiuxiuIcon,balance;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        // Only binds views here; the data is loaded in onResume, which always follows onCreate.
        initUI();
    }
    private void initUI(){
        price=getResources().getString(R.string.price);
        backBtn=(ImageButton)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        balanceText=(TextView)findViewById(R.id.balanceText);
        xiuxiuIconText=(TextView)findViewById(R.id.xiuxiuIconText);
        reputationText=(TextView)findViewById(R.id.reputationText);
        xiuxiuIconLayout=(RelativeLayout)findViewById(R.id.xiuxiuIconLayout);
        couponLayout=(RelativeLayout)findViewById(R.id.couponLayout);
        rechargePriceBtn=(Button)findViewById(R.id.rechargePriceBtn);
        rechargeXCionPriceBtn=(Button)findViewById(R.id.rechargeXCionPriceBtn);

        // Each view gets its own listener instance, but they share no state because onClick reads
        // only the view id and activity fields.
        xiuxiuIconLayout.setOnClickListener(new MyAccountOnClickListener());
        rechargePriceBtn.setOnClickListener(new MyAccountOnClickListener());
        couponLayout.setOnClickListener(new MyAccountOnClickListener());
        creditLayout=(RelativeLayout)findViewById(R.id.creditLayout);
        creditLayout.setOnClickListener(new MyAccountOnClickListener());
        rechargeXCionPriceBtn.setOnClickListener(new MyAccountOnClickListener());
        xiuxiuWalletText=(TextView)findViewById(R.id.xiuxiuWalletText);
        dateEfectiveText=(TextView)findViewById(R.id.dateEfectiveText);
        couponText=(TextView)findViewById(R.id.couponText);
        walletLayout=(LinearLayout)findViewById(R.id.walletLayout);

        freightBalanceLayout=(RelativeLayout)findViewById(R.id.freightBalanceLayout);
        freightBalanceLayout.setOnClickListener(new MyAccountOnClickListener());
        freightBalanceText=(TextView)findViewById(R.id.freightBalanceText);

        infoPriceText=(TextView)findViewById(R.id.infoPriceText);
        // Underlines the text so it reads as a link to the account trade list.
        infoPriceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        infoPriceText.setOnClickListener(new MyAccountOnClickListener());
    }

    public void loadInfo(){
        // The stored user id and this app's package name are the only request parameters.
        Long userId = PreferenceUtil.getInstance(this).getUserId();
        String url = "https://www.shop.example/api/members/myinfo.jhtml";
        MapBean bean = new MapBean("userId", userId,"packName",getPackageName());
        // The response body is parsed into MemberVO, and TAG is passed as the request's flag.
        new RestRequest.Builder<MemberVO>()
                .url(url)
                .method(2)
                .params(bean)
                .clazz(MemberVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<MemberVO>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(MemberVO memberVO) {
                        // When the server reports failure, its message is toasted and every view
                        // keeps whatever it showed before.
                        if(memberVO.isSuccess()){
                            // Money amounts get two decimals, the coin balance is shown as its raw
                            // value, and goodwill is rounded to a whole number.
                            balance=df.format(memberVO.getData().getAmountBalance());
                            xiuxiuIcon=String.valueOf(memberVO.getData().getCoinBalance());
                            reputation=df1.format(memberVO.getData().getGoodwill());
                            balanceText.setText(String.valueOf(balance));
                            freightBalanceText.setText(df.format(memberVO.getData().getFreightBalance())+"元");
                            xiuxiuIconText.setText(xiuxiuIcon+"个");
                            reputationText.setText(String.valueOf(reputation));
                            // The wallet card appears only when returned-amount info is present;
                            // otherwise it is hidden, so a card from an earlier load is removed.
                            if(memberVO.getData().getReturnAmountInfo()!=null){
                                walletLayout.setVisibility(View.VISIBLE);
                                xiuxiuWalletText.setText(getResources().getString(R.string.price_sign)+
                                        df1.format(memberVO.getData().getReturnAmountInfo().getTotalAmount()));
                                // Both dates are treated as epoch milliseconds and shown as a
                                // "start~end" range after the validity label.
                                dateEfectiveText.setText("有效期："+dateFormat.format(new Date(memberVO.getData().getReturnAmountInfo().getEffectiveDate()))+
                                        "~"+dateFormat.format(new Date(memberVO.getData().getReturnAmountInfo().getExpireDate())));
                            }else {
                                walletLayout.setVisibility(View.GONE);
                            }
                            couponText.setText(String.valueOf(memberVO.getData().getCouponNum()));
                        }else {
                            Toast.makeText(MyAccountActivity.this,memberVO.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Transport or parse failures show the exception's own message.
                        Toast.makeText(MyAccountActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the figures after the user returns from a recharge
        // or list screen.
        loadInfo();
    }

    /**
     * 信息列表点击监听
     */
    class  MyAccountOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent =null;
            // Ids not listed here fall through with no action.
            switch (v.getId()) {
                case R.id.xiuxiuIconLayout:
                    intent = new Intent(MyAccountActivity.this,XxCoinListActivity.class);
                    startActivity(intent);
                    // Logs an analytics event with a display label and an event id; the coupon,
                    // coin-recharge and freight taps log nothing.
                    UmengUtil.umengMobclick(MyAccountActivity.this, "修车币流水", "account_xcoin_list");
                    break;
                case R.id.creditLayout:
                    intent = new Intent(MyAccountActivity.this,UserCreditActivity.class);
                    startActivity(intent);
                    UmengUtil.umengMobclick(MyAccountActivity.this, "商誉流水", "account_credit_list");
                    break;
                case R.id.rechargePriceBtn:
                      intent=new Intent(MyAccountActivity.this,MyDepositMoreActivity.class);
                      // Passes the balance string from the last successful load to the recharge
                      // screen.
                      intent.putExtra("balance",balance);
                      startActivity(intent);
                      UmengUtil.umengMobclick(MyAccountActivity.this, "个人充值", "account_deposit");
                      break;
                case R.id.couponLayout:
                      intent = new Intent(MyAccountActivity.this,MyCouponActivity.class);
                     startActivity(intent);
                     break;
                case R.id.rechargeXCionPriceBtn:
                      intent=new Intent(MyAccountActivity.this,MyDepositXCionRechargeActivity.class);
                      startActivity(intent);
                      break;

               case R.id.freightBalanceLayout:
                    intent=new Intent(MyAccountActivity.this,TradeListActivity.class);
                    // Freight and account history open the same list screen, told apart only by
                    // the "type" extra.
                    intent.putExtra("type","freight");
                    startActivity(intent);
                    break;
                case R.id.infoPriceText:
                    intent=new Intent(MyAccountActivity.this,TradeListActivity.class);
                    intent.putExtra("type","account");
                    startActivity(intent);
                    UmengUtil.umengMobclick(MyAccountActivity.this, "资金流水", "account_trade_list");
                    break;

            }

        }
    }
}
