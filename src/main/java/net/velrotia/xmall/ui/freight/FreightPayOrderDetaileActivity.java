/*
 * Shows one freight order, fetched by the orderId passed in the Intent, and lets the user confirm
 * a pending one. onCreate binds views, then finishes at once when no orderId is present; otherwise
 * loadData fetches the order and setData2View fills the header fields, product rows and payment
 * summary. The type field set there controls how each product row labels its payment. Confirming
 * posts to the server, and on success the activity reloads the order and sets RESULT_OK for its
 * caller.
 */
package net.velrotia.xmall.ui.freight;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.FreightPayOrderDetailVO;

public class FreightPayOrderDetaileActivity extends BaseNetActivity {

    @Bind(R.id.tv_sn )TextView tvSn;
    @Bind(R.id.tv_product_num)TextView tvProductNum;
    @Bind(R.id.tv_pkg_num)TextView tvPkgNum;
    @Bind(R.id.tv_order_status)TextView tvOrderStatus;
    @Bind(R.id.tv_date)TextView tvDate;
    @Bind(R.id.tv_daishou_huokuan)TextView tvDaishouHuokuan;
    @Bind(R.id.productContainer)LinearLayout productContainer;
    @Bind(R.id.tv_yunfei)TextView tvYunfei;
    @Bind(R.id.bottomLayout) LinearLayout bottomLayout;
    @Bind(R.id.tv_account_amount)TextView tvAccountAmount;
    @Bind(R.id.tv_freight_amount)TextView tvFreightAmount;
    @Bind(R.id.tv_fright_balance)TextView tvFrightBalance;
    @Bind(R.id.tv_need_pay)TextView tvNeedPay;
    @Bind(R.id.layout_bottom_2) View layoutBottom2;
    @Bind(R.id.btn_confirm)TextView btnConfirm;
    /**
     * Read from the Intent extra "orderId"; 0 means absent and closes the screen.
     */
    long orderId;
    /**
     * Order type from the last load; it must be set before product rows are built because
     * createProductItemView reads it.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_pay_order_detaile);
        ButterKnife.bind(this);
        orderId=getIntent().getLongExtra("orderId",0);
        if(orderId==0){
            finish();
            return;
        }
        loadData();

    }

    private void loadData() {
        final Long memberUserId= PreferenceUtil.getInstance(this).getUserId();
        // Both the order id and the user id are placed into the path and the query through %d.
        String url=String.format("https://www.parts-mall.example/api/member/freight/order/%d/info.jhtml?memberUserId=%d",orderId,memberUserId);
        request(url, null, 1, FreightPayOrderDetailVO.class, new RestCallback<FreightPayOrderDetailVO>() {
            @Override
            public void onStart() {
                showProgress("加载中");
            }

            @Override
            public void onSuccess(FreightPayOrderDetailVO vo) {
                // A response that reports failure shows the server message and changes no fields.
                if(vo.isSuccess()){
                    setData2View(vo.getData());
                }else{
                    showToast(vo.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onFinish(Object... params) {
                stopProgress();
            }
        });
    }

    private void setData2View(FreightPayOrderDetailVO.DataBean data) {
        FreightPayOrderDetailVO.DataBean.FreightOrderBean order = data.getFreightOrder();
        type = order.getType();
        tvSn.setText(order.getSn());//快递运费单号：
        tvYunfei.setText(String.valueOf("¥"+order.getFreight()));
        tvProductNum.setText(order.getProductQuantity()+"件");
        tvPkgNum.setText(order.getPkgNum()+"件");
        tvOrderStatus.setText(order.getStatusName());
        // The same date argument is formatted twice through %1$: tF gives year-month-day and tT
        // gives hour:minute:second.
        tvDate.setText(String.format("%1$tF %1$tT",order.getCreateDate()));
        tvDaishouHuokuan.setText(String.valueOf("¥"+order.getCollectMoneyAmount()));

        // Runs after type is assigned above, so every row sees this order's type.
        setProductView(data.getFreightOrder().getProductList());

        // Only status "created" shows the confirm button and the balance breakdown; any other
        // status hides them and shows how the freight was split between account and cash.
        if(order.getStatus().equals("created")){//待付款
            btnConfirm.setVisibility(View.VISIBLE);
            layoutBottom2.setVisibility(View.VISIBLE);
            tvAccountAmount.setText(String.format("运费账户：¥%.1f",order.getFreightBalance()));
            tvFreightAmount.setText(String.format("应付运费：¥%.1f",order.getFreight()));
            // The balance after deduction is computed here, e.g. balance 100.0 and freight 12.5
            // shows 87.5; %.1f rounds each amount to one decimal.
            tvFrightBalance.setText(String.format("扣后余额：¥%.1f",order.getFreightBalance()-order.getFreight()));
            tvNeedPay.setText(String.format("现金应付：¥%.1f",order.getOfflinePayFreight()));
        }else{
            btnConfirm.setVisibility(View.GONE);
            layoutBottom2.setVisibility(View.GONE);
            tvAccountAmount.setText(String.format("账户支付：¥%.1f",order.getOnlineFreight()));
            tvFreightAmount.setText(String.format("现金支付：¥%.1f",order.getOfflinePayFreight()));
        }

        // The listener is attached again on every load; setOnClickListener replaces the previous
        // one, so only one confirm action stays bound.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }
    private void setProductView(List<FreightPayOrderDetailVO.DataBean.FreightOrderBean.ProductListBean> productListBeanList) {
        // Cleared first because loadData runs again after confirming, and the new rows would
        // otherwise be appended after the old ones.
        productContainer.removeAllViews();
        for(int i=0;i<productListBeanList.size();i++){
            FreightPayOrderDetailVO.DataBean.FreightOrderBean.ProductListBean item = productListBeanList.get(i);
            productContainer.addView(createProductItemView(item));
            // A divider goes only between rows: three products yield item, divider, item, divider,
            // item.
            if(i<productListBeanList.size()-1){
                productContainer.addView(createDiverView());
            }

        }
    }

    private View createProductItemView(FreightPayOrderDetailVO.DataBean.FreightOrderBean.ProductListBean item) {
        // Inflated with a null parent, so the container supplies default layout params for the
        // row.
        View view = LayoutInflater.from(this).inflate(R.layout.item_freight_order_product,null);
        // The order item number row is shown only when there is a number.
        if(!TextUtils.isEmpty(item.getOrderItemSn()) ){
            view.findViewById(R.id.tv_po_num).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.tv_po_num)).setText(item.getOrderItemSn());
        }else{
            view.findViewById(R.id.tv_po_num).setVisibility(View.GONE);
        }
        ((TextView)view.findViewById(R.id.productNameText)).setText(item.getProductName());
        ((TextView)view.findViewById(R.id.tv_pkg_num)).setText(String.format("包裹数量：%d件",item.getPkgNum()));
        ((TextView)view.findViewById(R.id.tv_product_num)).setText(String.format("商品数量：%d件",item.getProductQuantity()));

        String payInfo=null;
        // Transport orders label the freight payment type; any other or missing type labels the
        // item's payment method. The collect-on-delivery flag below reads yes only for the value
        // 1.
        if(type!=null && type.equals("transportOrder")){
            payInfo = String.format("运费支付方式：%s",item.getFreightPaymentTypeName());
        } else {
            payInfo = String.format("支付方式：%s",item.getPaymentMethodName());
        }
        ((TextView)view.findViewById(R.id.tv_pay_type)).setText(payInfo);
        ((TextView)view.findViewById(R.id.tv_is_replace)).setText(String.format("代收货款：%s",item.getIsCollectMoney()==1?"是":"否"));
        return view;
    }
    private View createDiverView(){
        View diverView = new View(this);
        diverView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
        diverView.setBackgroundColor(getResources().getColor(R.color.divider_list));
        return diverView;
    }

    private void onConfirm(){
        final Long memberUserId= PreferenceUtil.getInstance(this).getUserId();

        // Same id placement as the load URL, but for the confirm action.
        String url=String.format("https://www.parts-mall.example/api/member/freight/order/%d/confirm.jhtml?memberUserId=%d",orderId,memberUserId);
        request(url, null, 1, BaseVO.class, new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                showProgress("提交中...");
            }

            @Override
            public void onSuccess(BaseVO vo) {
                if(vo.isSuccess()){
                    showToast("提交成功！");
                    // Reloads so the status and bottom panel show the confirmed order, and marks
                    // the result OK so the caller can refresh.
                    loadData();
                    setResult(Activity.RESULT_OK);
                }else{
                    showToast(vo.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onFinish(Object... params) {
                stopProgress();
            }
        });

    }

}
