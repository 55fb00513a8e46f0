/*
 * Shows one transport order. Supplier and deliverer details sit in a list header, the order
 * summary sits in a footer, and the order's item rows fill the list between them. initUI reads the
 * order id from the intent and the user id from preferences, then builds the header and footer.
 * initData posts both ids to the info endpoint, and updataData fills the item list, header and
 * footer from the reply. Pull-to-refresh and tapping the empty view both repeat initData. The
 * full-screen loader appears only for the first request.
 */
package net.velrotia.xmall.ui.freight;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.FreightThirdDetailAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.FreightThirdDetailVO;

public class FreightThirdDetailActivity extends BaseActivity {
    private static final String TAG = FreightThirdDetailActivity.class.getSimpleName();
    private Context context;
    private String freightId;
    private String userId;
    /**
     * Stays true until the first request's onStart flips it, so the full-screen loader replaces
     * the list only once; later loads keep the list visible.
     */
    private boolean isFrist=true;

    /**
     * The adapter holds this same list instance, which is why updataData clears and refills it in
     * place rather than replacing it.
     */
    private List<FreightThirdDetailVO.DataBean.ItemListBean> itemListBeanList;
    private FreightThirdDetailAdapter freightThirdDetailAdapter;
    /**
     * Turns the order date's epoch milliseconds into text in the device's default time zone.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Bind(R.id.noDateLayout)
    LinearLayout noDateLayout;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.myFreightThirdDetailList)
    ListView myFreightThirdDetailList;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;

    /**
     * These header and footer views are found with findViewById in initUI rather than bound,
     * because they are inflated after ButterKnife.bind runs and belong to separate inflated
     * layouts.
     */
    TextView supplierNameText;
    TextView delivererNameText;
    TextView delivererPhoneText;
    TextView startStationText;

    TextView snText;
    TextView statusText;
    TextView freightPriceText;
    TextView totalAmountText;
    TextView paytypeText;
    TextView productNumText;
    TextView remarkText;
    TextView dataText;
    TextView transferMoneyInfoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_third_detail);
        ButterKnife.bind(this);

        initBackBtn();
        initUI();
        // initUI must run first, because initData reads the context, freightId and userId that it
        // sets.
        initData();
    }

    private void initUI(){
        context = this;
        // If the extra is missing, freightId is null, and String.valueOf sends the text "null" as
        // transportOrderId.
        freightId = getIntent().getStringExtra("freightId");
        userId = String.valueOf(PreferenceUtil.getInstance(context).getUserId());

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        noDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        itemListBeanList = new ArrayList<>();
        freightThirdDetailAdapter = new FreightThirdDetailAdapter(context,itemListBeanList);

        // The header is inflated without a parent, so ListView supplies its layout params when
        // addHeaderView adds it.
        View headView=getLayoutInflater().inflate(R.layout.layout_freight_third_detail_head,null);
        supplierNameText=(TextView)headView.findViewById(R.id.supplierNameText);
        delivererNameText=(TextView)headView.findViewById(R.id.delivererNameText);
        delivererPhoneText=(TextView)headView.findViewById(R.id.delivererPhoneText);
        startStationText=(TextView)headView.findViewById(R.id.startStationText);
        // Header and footer are added before setAdapter. On platform versions before 4.4, calling
        // addHeaderView after setAdapter throws.
        myFreightThirdDetailList.addHeaderView(headView);
        View footViw=getLayoutInflater().inflate(R.layout.layout_freight_third_detail_footer,null);
        snText=(TextView)footViw.findViewById(R.id.snText);
        statusText=(TextView)footViw.findViewById(R.id.statusText);
        freightPriceText=(TextView)footViw.findViewById(R.id.freightPriceText);
        totalAmountText=(TextView)footViw.findViewById(R.id.totalAmountText);
        paytypeText=(TextView)footViw.findViewById(R.id.paytypeText);
        productNumText=(TextView)footViw.findViewById(R.id.productNumText);
        remarkText=(TextView)footViw.findViewById(R.id.remarkText);
        dataText=(TextView)footViw.findViewById(R.id.dataText);
        transferMoneyInfoText=(TextView)footViw.findViewById(R.id.transferMoneyInfoText);
        myFreightThirdDetailList.addFooterView(footViw);
        myFreightThirdDetailList.setAdapter(freightThirdDetailAdapter);
    }

    private void initData(){
        Map<String,Object> params=new HashMap<>();
        params.put("transportOrderId",String.valueOf(freightId));
        params.put("userId",String.valueOf(userId));
        RestRequest<FreightThirdDetailVO> request = new RestRequest.Builder<FreightThirdDetailVO>()
                .url("https://www.shop.example/api/member/transportOrder/info.jhtml").method(2).clazz(FreightThirdDetailVO.class)
                .params(params).flag(TAG).setContext(context).build();
        request.request(new RestCallback<FreightThirdDetailVO>() {
            @Override
            public void onStart() {
                // Swaps the list for the loading view only on the first call; refreshes leave the
                // list visible behind the swipe spinner.
                if(isFrist){
                    isFrist=false;
                    swipeRefreshLayout.setVisibility(View.GONE);
                    acLoding.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(Object... args) {
                // Clears the spinner started by a pull gesture. Loads started from the empty view
                // never set it, hence the check.
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(FreightThirdDetailVO jsonObject) {
                // Success and failure both restore the list and hide the loader. A failed first
                // load therefore still leaves the swipe layout visible for a retry.
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                acLoding.setVisibility(View.GONE);
                if(jsonObject.isSuccess()){
                    updataData(jsonObject);
                }else{
                    Toast.makeText(context,jsonObject.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                acLoding.setVisibility(View.GONE);
                Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updataData(FreightThirdDetailVO jsonObject){
        // Replaces rather than appends, so repeated refreshes never duplicate item rows.
        itemListBeanList.clear();
        itemListBeanList.addAll(jsonObject.getData().getItemList());
        freightThirdDetailAdapter.notifyDataSetChanged();

        supplierNameText.setText(jsonObject.getData().getDelivererSupplierName());
        delivererNameText.setText(jsonObject.getData().getDelivererName());
        delivererPhoneText.setText(jsonObject.getData().getDelivererPhone());
        startStationText.setText(jsonObject.getData().getStartStationName());

        snText.setText(jsonObject.getData().getSn());
        // TextUtils.equals accepts null: only "completed" gets cor2, and any other status,
        // including a missing one, gets colorPrimary.
        if(TextUtils.equals("completed",jsonObject.getData().getStatusX())){
            statusText.setTextColor(context.getResources().getColor(R.color.cor2));
        }else{
            statusText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        statusText.setText(jsonObject.getData().getStatusName());
        freightPriceText.setText(jsonObject.getData().getTotalFreightStr());
        totalAmountText.setText(jsonObject.getData().getTotalAmountStr());
        paytypeText.setText(jsonObject.getData().getFreightPayTypeName());
        // Converted to a String because setText(int) would treat the quantity as a string resource
        // id.
        productNumText.setText(String.valueOf(jsonObject.getData().getItemQuantity()));
        // A null or empty remark is shown as 无 instead of a blank field.
        remarkText.setText(TextUtils.isEmpty(jsonObject.getData().getRemark())?"无":jsonObject.getData().getRemark());
        dataText.setText(format.format(new Date(jsonObject.getData().getOrderDate())));
        transferMoneyInfoText.setText(jsonObject.getData().getTransferMoneyInfo());
    }

}
