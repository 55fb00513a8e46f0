/*
 * Shows one stock-out record. onCreate binds the views, initUI reads the stockId extra, the stored
 * serviceShopId and the price format, and initData then requests the record. Its callback hands
 * the payload to updataData, which fills the header fields, shows a tappable link to the service
 * order only when one is present, and calls addLayout once per item to append a row to
 * productLayout. Errors that the server reports show its message in a toast, and failed requests
 * show a generic network error.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.PartOutDetailVO;

public class PartInAndOutDetailActivity extends BaseActivity {

    /**
     * Passed as the request flag in initData.
     */
    private static final String TAG = PartInAndOutDetailActivity.class.getSimpleName();
    private String stockId;
    private int serviceShopId;
    @Bind(R.id.productLayout)
    LinearLayout productLayout;

    @Bind(R.id.orderSnText)
    TextView orderSnText;
    @Bind(R.id.orderTypeText)
    TextView orderTypeText;
    @Bind(R.id.serviceLineView)
    View serviceLineView;
    @Bind(R.id.serviceOrderLayout)
    RelativeLayout serviceOrderLayout;
    @Bind(R.id.orderServiceSnText)
    TextView orderServiceSnText;
    @Bind(R.id.orderPriceText)
    TextView orderPriceText;

    @Bind(R.id.orderCustomerText)
    TextView orderCustomerText;
    @Bind(R.id.orderManText)
    TextView orderManText;
    @Bind(R.id.orderDateText)
    TextView orderDateText;

    /**
     * Format string read from R.string.price in initUI; every price on this screen is formatted
     * with it as its single argument, so it has to be set before any response is handled.
     */
    private String priceStr;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_in_and_out_detail);
        initBackBtn();
        // Views are bound before initData so the response callback can fill them; initUI runs
        // before initData because the request URL needs stockId and serviceShopId.
        ButterKnife.bind(this);
        initUI();
        initData();
    }


    private void initUI() {
        Intent intent = getIntent();
        stockId = intent.getStringExtra("stockId");
        SharedPreferences sharedPreferences = PreferenceUtil.getInstance(PartInAndOutDetailActivity.this).get();
        // Falls back to 0 when no shop id has been stored, and the request is then sent with
        // serviceShopId=0.
        serviceShopId = sharedPreferences.getInt("serviceShopId", 0);
        priceStr = getResources().getString(R.string.price);
    }

    private void initData() {

        // Arguments are positional: %2$s puts stockId into the path and %1$s puts serviceShopId
        // into the query, so shop 12 and stock "34" give a path ending in
        // stockOut/34.jhtml?serviceShopId=12.
        String requestUrl = String.format("https://api.shop.example/api/stockOut/%2$s.jhtml?serviceShopId=%1$s",serviceShopId,stockId);
        new RestRequest.Builder<PartOutDetailVO>()
                .url(requestUrl)
                .method(1)
                .clazz(PartOutDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<PartOutDetailVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(PartOutDetailVO vo) {
                        // A reply that arrives but reports failure leaves the screen unfilled and
                        // shows the server's own message.
                        if (vo.isSuccess()) {
                            updataData(vo.getData());
                        } else {
                            Toast.makeText(PartInAndOutDetailActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // When the request itself fails, nothing is filled in and only a generic
                        // network error toast is shown.
                        Toast.makeText(PartInAndOutDetailActivity.this, R.string.net_error_notice_e, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {

                    }
                });

    }

    /**
     * Header fields are set first, then the service-order row is toggled, then one product row is
     * appended per item.
     */
    private void updataData(final PartOutDetailVO.PartOutDetail partOutDetail) {
        orderSnText.setText(partOutDetail.getSn());
        orderTypeText.setText(partOutDetail.getTypeName());
        // The divider and link row appear only when a service order number is present; tapping the
        // row opens CloudOrderDetailActivity with the record's service order id as the orderId
        // extra.
        if (!TextUtils.isEmpty(partOutDetail.getServiceOrderSn())) {
            serviceLineView.setVisibility(View.VISIBLE);
            serviceOrderLayout.setVisibility(View.VISIBLE);
            orderServiceSnText.setText(partOutDetail.getServiceOrderSn());
            serviceOrderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PartInAndOutDetailActivity.this, CloudOrderDetailActivity.class);
                    intent.putExtra("orderId",partOutDetail.getServiceOrderId());
                    startActivity(intent);
                }
            });
        } else {
            serviceLineView.setVisibility(View.GONE);
            serviceOrderLayout.setVisibility(View.GONE);
        }
        orderPriceText.setText(String.format(priceStr,partOutDetail.getTotalPrice()));
        orderCustomerText.setText(partOutDetail.getCustomerName());
        // A null or empty operator name falls back to a fixed label instead of leaving the field
        // blank.
        if (!TextUtils.isEmpty(partOutDetail.getOperatorName())) {
            orderManText.setText(partOutDetail.getOperatorName());
        } else {
            orderManText.setText("系统出库");
        }
        orderDateText.setText(partOutDetail.getCreateDate());
        // Null or empty item lists add no rows; otherwise rows are appended in list order after
        // whatever productLayout already holds, since nothing is removed first.
        if (partOutDetail.getItems() == null || partOutDetail.getItems().size() == 0) {

        } else {
            for (int i = 0; i < partOutDetail.getItems().size(); i++) {
                addLayout(partOutDetail.getItems().get(i));
            }
        }

    }


    /**
     * Inflates one item row without a parent, fills the name, the formatted price and the amount,
     * starts the image load with the app-wide display options, then labels the part by its
     * snControl flag and appends the row.
     */
    private void addLayout(final PartOutDetailVO.Product product) {
        View view = getLayoutInflater().inflate(R.layout.layout_part_out_detail,null);
        ImageView productImg = (ImageView)view.findViewById(R.id.productImg);
        TextView productNameText = (TextView)view.findViewById(R.id.productNameText);
        TextView outPriceText = (TextView)view.findViewById(R.id.outPriceText);
        TextView outNumText = (TextView)view.findViewById(R.id.outNumText);
        TextView partTypeText = (TextView)view.findViewById(R.id.partTypeText);
        productNameText.setText(product.getName());
        outPriceText.setText(String.format(priceStr,product.getPrice()));
        outNumText.setText(String.valueOf(product.getAmount()));
        imageLoader.displayImage(product.getImage(), productImg, XmallApplication.options, null);
        // A true snControl selects the first fixed label, and false selects the other.
        if (product.getSnControl()) {
            partTypeText.setText("修车人");
        } else {
            partTypeText.setText("自采");
        }

        productLayout.addView(view);
    }
}
