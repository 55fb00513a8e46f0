/*
 * Shows the result of a placed order. It takes orderId from the intent, fetches the order detail,
 * and fills in one inflated row per item plus the consignee and order number. If the response
 * reports a red packet, it opens MyRedEnvelopesActivity for a result, with the packet amount and
 * the bind flag. The continue button goes to MainActivity and the back button closes the screen;
 * both finish this activity.
 */
package net.velrotia.xmall.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.mycenter.MyRedEnvelopesActivity;
import net.velrotia.xmall.vo.OrderSuccessVO;

public class OrderSubmitActivity extends BaseActivity {
    private final static String TAG = OrderSubmitActivity.class.getSimpleName();
    private Button continueBuyBtn;
    private LinearLayout productListLayout;
    /**
     * Shared ImageLoader instance. Item images are loaded with the application-wide options.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    DecimalFormat df = new DecimalFormat("#0.00");
    private String priceStr;
    private TextView consigneeNameText;
    private TextView consigneePhoneText;
    private TextView consigneeAddressText;
    private TextView orderSnText;
    private String orderId;
    private ImageButton backBtn;
    /**
     * Request code used when this screen opens the red envelopes screen for a result.
     */
    private final int RED_ENVELOPES_CODE=10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        // initUI must run first, because initData sends the orderId read there and its callback
        // writes into the views bound there.
        initUI();
        initData();
    }

    private void initUI(){
        priceStr=getResources().getString(R.string.price);
        // orderId is null if the extra is absent, and it is sent that way.
        orderId=getIntent().getStringExtra("orderId");
        orderSnText=(TextView)findViewById(R.id.orderSnText);
        productListLayout = (LinearLayout) findViewById(R.id.productListLayout);
        consigneeNameText = (TextView) findViewById(R.id.consigneeNameText);
        consigneePhoneText = (TextView) findViewById(R.id.consigneePhoneText);
        consigneeAddressText = (TextView) findViewById(R.id.consigneeAddressText);
        continueBuyBtn = (Button) findViewById(R.id.continueBuyBtn);
        continueBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderSubmitActivity.this, MainActivity.class);
                intent.putExtra("cart", 101);
                startActivity(intent);
                // Finishing removes this confirmation screen from the back stack after
                // MainActivity starts.
                finish();
            }
        });
        backBtn=(ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        // On a successful response the rows are built by updateProduct. Otherwise the server
        // message is shown, and a network failure shows a generic server-error toast.
        new RestRequest.Builder<OrderSuccessVO>()
                .url("https://www.mall.example/api/orders/detail.jhtml")
                .params(params)
                .method(2)
                .clazz(OrderSuccessVO.class)
                .flag(TAG)
                .setContext(OrderSubmitActivity.this)
                .build()
                .request(new RestCallback<OrderSuccessVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(OrderSuccessVO data) {
                        if (data.isSuccess()) {
                            updateProduct(data.getData());
                        } else {
                            Toast.makeText(OrderSubmitActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(OrderSubmitActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... args) {

                    }
                });
    }

    /**
     * 更新数据
     */
    private void updateProduct(OrderSuccessVO.DataBean dataBean) {
        List<OrderSuccessVO.DataBean.OrderItemListBean> orderItemList = dataBean.getOrderItemList();
        // Clears earlier rows, so a repeated call replaces the list instead of adding to it.
        productListLayout.removeAllViews();
        for (OrderSuccessVO.DataBean.OrderItemListBean bean : orderItemList) {
            View v = LayoutInflater.from(OrderSubmitActivity.this).inflate(R.layout.item_settlement, null);
            ImageView orderImage = (ImageView) v.findViewById(R.id.orderImage);
            TextView settlementProductName = (TextView) v.findViewById(R.id.settlementProductName);
            TextView settlementItemQuantity = (TextView) v.findViewById(R.id.settlementItemQuantity);
            TextView settlementProductType = (TextView) v.findViewById(R.id.settlementProductType);
            TextView settlementItemPrice = (TextView) v.findViewById(R.id.settlementItemPrice);
            imageLoader.displayImage(bean.getImage(), orderImage, XmallApplication.options, null);
            settlementProductName.setText(bean.getProductName());
            // The quantity is shown with an "x" prefix, for example 2 → "x2".
            settlementItemQuantity.setText(String.valueOf(("x"+bean.getQuantity())));
            // The unit price is formatted to two decimals, for example 5 → "5.00", and placed into
            // priceStr.
            settlementItemPrice.setText(String.format(priceStr, df.format(bean.getPrice())));
            productListLayout.addView(v);
        }
        consigneeNameText.setText(dataBean.getConsignee());
        consigneePhoneText.setText(dataBean.getMobileNo());
        consigneeAddressText.setText(dataBean.getAddress());
        orderSnText.setText(dataBean.getOrderSn());

        // The null check comes first because redPacketInfo may be missing. The screen is opened
        // only when its has-packet flag is true.
        if(dataBean.getRedPacketInfo()!=null&&dataBean.getRedPacketInfo().isIsHasRedPacket()){
            Intent intent =new Intent(OrderSubmitActivity.this, MyRedEnvelopesActivity.class);
            // Starts the red envelopes screen without a transition animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("type","order");
            intent.putExtra("follow",dataBean.getRedPacketInfo().isIsWxBind());
            intent.putExtra("amount",dataBean.getRedPacketInfo().getAmount());
            startActivityForResult(intent,RED_ENVELOPES_CODE);
        }
    }
}
