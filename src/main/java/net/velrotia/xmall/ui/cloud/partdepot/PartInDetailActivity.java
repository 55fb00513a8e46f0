/*
 * Shows one stock-in record, using the same response model as the stock-out detail screen. initUI
 * reads the stockId extra, the stored serviceShopId and the price format, and initData then
 * requests the stockIn record and passes its payload to updataData. updataData fills the header,
 * shows a link to the related sales order only when that order's number is present, and calls
 * addLayout once per item. Each item row reuses the stock-out row layout, with its column labels
 * replaced for this screen. Server-reported errors show the server's message, and failed requests
 * show a generic toast.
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
import net.velrotia.xmall.ui.order.OrderDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.PartOutDetailVO;

public class PartInDetailActivity extends BaseActivity {

    /**
     * Passed as the request flag in initData.
     */
    private static final String TAG = PartInDetailActivity.class.getSimpleName();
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

    @Bind(R.id.orderManText)
    TextView orderManText;
    @Bind(R.id.orderDateText)
    TextView orderDateText;

    /**
     * Price format from R.string.price, applied with one argument to both the total and each item
     * price; it is set in initUI before the request starts.
     */
    private String priceStr;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_in_detail);
        initBackBtn();
        // Binding must come before initData because the callback writes into the bound views, and
        // initUI must run before initData to supply the URL values.
        ButterKnife.bind(this);
        initUI();
        initData();
    }


    private void initUI() {
        Intent intent = getIntent();
        stockId = intent.getStringExtra("stockId");
        SharedPreferences sharedPreferences = PreferenceUtil.getInstance(PartInDetailActivity.this).get();
        // Defaults to 0 when no shop id is stored.
        serviceShopId = sharedPreferences.getInt("serviceShopId", 0);
        priceStr = getResources().getString(R.string.price);
    }

    private void initData() {

        // Positional arguments put stockId (%2$s) into the path and serviceShopId (%1$s) into the
        // query, so shop 12 and stock "34" give a path ending in
        // stockIn/34.jhtml?serviceShopId=12.
        String requestUrl = String.format("https://api.shop.example/api/stockIn/%2$s.jhtml?serviceShopId=%1$s",serviceShopId,stockId);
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
                        // Only a reply flagged successful fills the screen; otherwise the server's
                        // message is shown and the views stay empty.
                        if (vo.isSuccess()) {
                            updataData(vo.getData());
                        } else {
                            Toast.makeText(PartInDetailActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // A failed request shows a generic network error and fills nothing.
                        Toast.makeText(PartInDetailActivity.this, R.string.net_error_notice_e, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {

                    }
                });

    }

    /**
     * Fills the header, toggles the sales-order link, then appends a row for each item.
     */
    private void updataData(final PartOutDetailVO.PartOutDetail partOutDetail) {
        orderSnText.setText(partOutDetail.getSn());
        orderTypeText.setText(partOutDetail.getTypeName());
        // The link row is shown only when a sales order number exists. Its click opens
        // OrderDetailActivity with the sales order id turned into a String for the orderId extra,
        // so the receiving screen gets it as a string extra.
        if (!TextUtils.isEmpty(partOutDetail.getSalesOrderSn())) {
            serviceLineView.setVisibility(View.VISIBLE);
            serviceOrderLayout.setVisibility(View.VISIBLE);
            orderServiceSnText.setText(partOutDetail.getSalesOrderSn());
            serviceOrderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PartInDetailActivity.this, OrderDetailActivity.class);
                    intent.putExtra("orderId", String.valueOf(partOutDetail.getSalesOrderId()));
                    startActivity(intent);
                }
            });
        } else {
            serviceLineView.setVisibility(View.GONE);
            serviceOrderLayout.setVisibility(View.GONE);
        }
        orderPriceText.setText(String.format(priceStr,partOutDetail.getTotalPrice()));
        // A null or empty operator name is replaced with the same fixed label the stock-out screen
        // uses.
        if (!TextUtils.isEmpty(partOutDetail.getOperatorName())) {
            orderManText.setText(partOutDetail.getOperatorName());
        } else {
            orderManText.setText("系统出库");
        }
        orderDateText.setText(partOutDetail.getCreateDate());
        // Null or empty item lists add nothing; otherwise rows are appended in list order without
        // clearing productLayout first.
        if (partOutDetail.getItems() == null || partOutDetail.getItems().size() == 0) {

        } else {
            for (int i = 0; i < partOutDetail.getItems().size(); i++) {
                addLayout(partOutDetail.getItems().get(i));
            }
        }

    }


    /**
     * Builds one item row from the stock-out row layout and relabels it, so the same layout can
     * serve both screens.
     */
    private void addLayout(final PartOutDetailVO.Product product) {
        View view = getLayoutInflater().inflate(R.layout.layout_part_out_detail,null);
        ImageView productImg = (ImageView)view.findViewById(R.id.productImg);
        TextView productNameText = (TextView)view.findViewById(R.id.productNameText);
        TextView outPriceText = (TextView)view.findViewById(R.id.outPriceText);
        TextView outNumText = (TextView)view.findViewById(R.id.outNumText);
        TextView typeShowText = (TextView)view.findViewById(R.id.typeShowText);
        TextView priceShowText = (TextView)view.findViewById(R.id.priceShowText);
        TextView partTypeText = (TextView)view.findViewById(R.id.partTypeText);
        productNameText.setText(product.getName());
        outPriceText.setText(String.format(priceStr,product.getPrice()));
        outNumText.setText(String.valueOf(product.getAmount()));
        // The row layout carries its own label texts; these two calls replace them with this
        // screen's wording for the amount and price columns.
        typeShowText.setText("入库数量");
        priceShowText.setText("进价");
        // A true snControl picks the first fixed label, and false picks the other.
        if (product.getSnControl()) {
            partTypeText.setText("修车人");
        } else {
            partTypeText.setText("自采");
        }
        // The image is loaded with the app-wide display options before the row is attached to
        // productLayout.
        imageLoader.displayImage(product.getImage(), productImg, XmallApplication.options, null);
        productLayout.addView(view);
    }
}
