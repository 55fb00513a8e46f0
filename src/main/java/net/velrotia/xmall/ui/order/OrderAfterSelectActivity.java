/*
 * Shows one order item's after-sale details and lets the user start a return or exchange or
 * contact the supplier's staff. onCreate binds the views, registers on the Otto bus, reads
 * orderItemId from the intent and then requests the detail. A successful response fills the views
 * through updataData, shows the return and exchange rows, wires their click listeners and stores
 * contactList. The contact popup reads contactList when it is built, so it can only open after
 * data has loaded. Posting an AfterSaleSubmitSuccessEvent on the bus closes this screen.
 */
package net.velrotia.xmall.ui.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.AfterSaleSubmitSuccessEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.view.NoScrollGridView;
import net.velrotia.xmall.vo.OrderAfterSelectDetailVO;

public class OrderAfterSelectActivity extends BaseActivity {


    @Bind(R.id.iv_product_img)
    ImageView ivProductImg;
    @Bind(R.id.tv_product_name)
    TextView tvProductName;
    @Bind(R.id.tv_product_brand)
    TextView tvProductBrand;
    @Bind(R.id.tv_product_order_date)
    TextView tvProductOrderDate;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.tv_product_num)
    TextView tvProductNum;
    @Bind(R.id.tv_product_logistics_status)
    TextView tvProductLogisticsStatus;
    @Bind(R.id.tv_product_price)
    TextView tvProductPrice;
    @Bind(R.id.tv_product_pay_type)
    TextView tvProductPayType;
    @Bind(R.id.tv_order_sn)
    TextView tvOrderSn;
    @Bind(R.id.tv_order_logistics_name)
    TextView tvOrderLogisticsName;
    @Bind(R.id.tv_logistics_type)
    TextView tvLogisticsType;
    @Bind(R.id.view_supplier_line)
    View viewSupplierLine;
    @Bind(R.id.tv_supplier_name)
    TextView tvSupplierName;
    @Bind(R.id.iv_chat_supplier)
    ImageView ivChatSupplier;

    @Bind(R.id.iv_change_show)
    ImageView ivChangeShow;
    @Bind(R.id.iv_change_arrow)
    ImageView ivChangeArrow;
    @Bind(R.id.rl_change)
    RelativeLayout rlChange;
    @Bind(R.id.iv_return_show)
    ImageView ivReturnShow;
    @Bind(R.id.iv_return_arrow)
    ImageView ivReturnArrow;
    @Bind(R.id.rl_return)
    RelativeLayout rlReturn;
    private String orderItemId;

    private String priceStr;
    /**
     * Formats prices with two decimals and at least one integer digit, so 5 becomes "5.00" and 0.5
     * becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");


    private static final String TAG = OrderAfterSelectActivity.class.getSimpleName();

    /**
     * Created in initUI and shown while the detail request runs; both the request callback and
     * onDestroy dismiss it.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_after_select);
        initBackBtn();
        // Views must be bound before initData, because the response handler writes into them.
        ButterKnife.bind(this);
        // Registration lets onAfterSaleSubmitSuccess receive events; onDestroy removes it so the
        // bus holds no reference to a destroyed activity.
        BusProvider.getInstance().register(this);
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so the dialog window is not left attached to an activity that is going
        // away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        BusProvider.getInstance().unregister(this);

    }

    /**
     * Finishes this screen once an after-sale submission succeeds, so going back does not land on
     * a stale selection page.
     */
    @Subscribe
    public void onAfterSaleSubmitSuccess(AfterSaleSubmitSuccessEvent event) {
        finish();
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        orderItemId = getIntent().getStringExtra("orderItemId");

        // Format resource that takes the already formatted price as its single argument (see the
        // price line in updataData).
        priceStr = getResources().getString(R.string.price);
    }


    private void initData() {
        // orderItemId is placed into the query as is; if the intent lacked the extra, it becomes
        // the text "null".
        String url = String
                .format("https://www.shop.example/api/members/orders/afterSale/detail.jhtml?orderItemId=%1$s",
                        orderItemId);

        RestRequest<OrderAfterSelectDetailVO> restRequest = new RestRequest.Builder<OrderAfterSelectDetailVO>()
                .url(url)
                .method(1)
                .clazz(OrderAfterSelectDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<OrderAfterSelectDetailVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(OrderAfterSelectDetailVO orderAfterSelectDetailVO) {
                // A response that reports failure only shows the server's message in a toast; the
                // views keep their layout defaults.
                if (orderAfterSelectDetailVO.isSuccess()) {
                    updataData(orderAfterSelectDetailVO);
                } else {
                    Toast.makeText(OrderAfterSelectActivity.this, orderAfterSelectDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(OrderAfterSelectActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... resault) {
                // Guarded because the dialog may already have been dismissed, for example by
                // onDestroy.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    private void updataData(OrderAfterSelectDetailVO orderAfterSelectDetailVO) {

        // Every field below reads from getData(), so a successful response is assumed to carry a
        // data object.
        ImageLoader.getInstance().displayImage(orderAfterSelectDetailVO.getData().getThumbnail(), ivProductImg, XmallApplication.options);
        tvProductName.setText(orderAfterSelectDetailVO.getData().getProductName());
        // Brand and quality are joined with a slash, e.g. brand "X" and quality "Y" show as "X/Y".
        tvProductBrand.setText(orderAfterSelectDetailVO.getData().getBrand() + "/" + orderAfterSelectDetailVO.getData().getQuality());
        // The order date goes through Long.valueOf before the shared formatter, so it must be a
        // numeric timestamp.
        tvProductOrderDate.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(Long.valueOf(orderAfterSelectDetailVO.getData().getOrderDate())));
        tvProductNum.setText("x"+orderAfterSelectDetailVO.getData().getQuantity());
        tvProductLogisticsStatus.setText(orderAfterSelectDetailVO.getData().getOrderItemStatusName());

        // With a price of 12.5, df yields "12.50", which is then inserted into the price template.
        tvProductPrice.setText(String.format(priceStr,df.format(orderAfterSelectDetailVO.getData().getPrice())));
        tvProductPayType.setText(orderAfterSelectDetailVO.getData().getPaymentMethodName());
        tvOrderSn.setText(orderAfterSelectDetailVO.getData().getOrderSn());
        tvOrderLogisticsName.setText(orderAfterSelectDetailVO.getData().getLogisticsName());
        // The logistics label is chosen by the self-logistics flag: one fixed label when true, the
        // other when false.
        if (orderAfterSelectDetailVO.getData().isIsSelfLogistics()) {
            tvLogisticsType.setText("统配");
        } else {
            tvLogisticsType.setText("非统配");
        }
        tvSupplierName.setText(orderAfterSelectDetailVO.getData().getSupplierName());

        // The return and exchange rows appear only when the server allows each action; otherwise
        // GONE removes them from the layout.
        if(orderAfterSelectDetailVO.getData().isIsCanApplyReturn()){
            rlReturn.setVisibility(View.VISIBLE);
        }else{
            rlReturn.setVisibility(View.GONE);
        }

        if(orderAfterSelectDetailVO.getData().isIsCanApplyExchange()){
            rlChange.setVisibility(View.VISIBLE);
        }else{
            rlChange.setVisibility(View.GONE);
        }

        // Both rows open the same OrderAfterReturnActivity, told apart only by the "type" extra
        // ("return" or "exchange"), and pass the orderItemId read in initUI.
        rlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent itent = new Intent(OrderAfterSelectActivity.this,OrderAfterReturnActivity.class);
                itent.putExtra("orderItemId", orderItemId);
                itent.putExtra("type","return");
                startActivity(itent);
            }
        });
        rlChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent itent = new Intent(OrderAfterSelectActivity.this,OrderAfterReturnActivity.class);
                itent.putExtra("orderItemId", orderItemId);
                itent.putExtra("type","exchange");

                startActivity(itent);
            }
        });

        // Kept in a field because the popup is built later, when the chat icon is tapped.
        contactList = orderAfterSelectDetailVO.getData().getContactList();

        ivChatSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showPopuWindow();


            }
        });


    }

    private PopupWindow popupWindow;


    /**
     * Builds the contact popup on the first call and reuses it on later ones. Tapping the backdrop
     * view dismisses it and clears the field, so the next call rebuilds it from the current
     * contactList. Dismissal by an outside touch keeps the instance, so the next call shows the
     * same rows again.
     */
    private void showPopuWindow() {
// 利用layoutInflater获得View
        if(popupWindow==null) {
            View pupuView = LayoutInflater.from(this).inflate(R.layout.popwin_order_after_supplier_list, null);
            popupWindow = new PopupWindow();
            popupWindow.setContentView(pupuView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);



            View view = pupuView.findViewById(R.id.pupuwin_view);
            LinearLayout ll = (LinearLayout) pupuView.findViewById(R.id.ll_supplier);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    // Clearing the reference here is what forces a rebuild on the next open.
                    popupWindow = null;
                }
            });

            // Adds one inflated row per contact to the ll_supplier container, in list order.
            for (int i = 0; i < contactList.size(); i++) {

                // Final so the call and chat listeners of each row capture that row's contact.
                final OrderAfterSelectDetailVO.DataBean.ContactListBean contactListBean = contactList.get(i);
                View item = getLayoutInflater().inflate(R.layout.popwin_order_after_supplier_list_show, null);

                ViewHolder holder = new ViewHolder(item);


                // Only the exact string "Online" gets the online icon; any other value, including
                // null, gets the offline icon.
                if(TextUtils.equals(contactListBean.getOnlineState(),"Online")){
                    holder.ivStatus.setImageResource(R.drawable.icon_dian_zx);
                }else{
                    holder.ivStatus.setImageResource(R.drawable.icon_dian_lx);

                }
                holder.tvSupplierUserName.setText(contactListBean.getUserName() + " " + contactListBean.getMobile());
                // An empty or null job name leaves the role text blank instead of showing "[]".
                if (!TextUtils.isEmpty(contactListBean.getJobName())){
                   holder.tvSupplierUserRole.setText("["+ contactListBean.getJobName()+"]");
                }else{
                    holder.tvSupplierUserRole.setText("");
                }
                holder.ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callToSuplier(contactListBean.getMobile());
                    }
                });
                holder.ivChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyChatActivity.navToChat(OrderAfterSelectActivity.this,
                                contactListBean.getImUserName());
                    }
                });
                // Comma-separated vehicle names fill the row's grid, e.g. "A,B" gives two cells,
                // "A" and "B"; an empty value hides the grid.
                if(!TextUtils.isEmpty(contactListBean.getVehicleNames())) {
                    holder.nsgUserCarModel.setVisibility(View.VISIBLE);
                    final String [] makesNameArr = contactListBean.getVehicleNames().split(",");
                    List<String> makesNameArrList = new ArrayList<>();
                    for (int j = 0; j < makesNameArr.length; j++) {
                        makesNameArrList.add(makesNameArr[j]);
                    }
                    MakesUserAdapter makesUserAdapter = new MakesUserAdapter(this,makesNameArrList);
                    holder.nsgUserCarModel.setAdapter(makesUserAdapter);
                }else{
                    holder.nsgUserCarModel.setVisibility(View.GONE);
                }

                ll.addView(item);
            }


            // Focusable and outside-touchable are set before the first showAsDropDown so the popup
            // takes touches and closes when the user taps outside it.
            popupWindow.setOutsideTouchable(true);

            popupWindow.setFocusable(true);

            popupWindow.showAsDropDown(viewSupplierLine);
        }else{
            popupWindow.showAsDropDown(viewSupplierLine);
        }



    }
    /**
     * Supplies one text cell per vehicle name to a contact row's grid, reusing recycled cell views
     * through a tag-stored holder.
     */
    class MakesUserAdapter extends BaseAdapter{
        private  Context context;

        private   List<String> data;



        public MakesUserAdapter(Context context ,  List<String> data){
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() { return data.size(); }

        @Override
        public String getItem(int i) { return data.get(i); }

        /**
         * The position doubles as the item id, because the names carry no id of their own.
         */
        @Override
        public long getItemId(int i) { return i; }

        @Override
        public View getView(int i, View view, ViewGroup parent) {

            ViewHolder holder = null;
            // A new cell is inflated only when no recycled view is offered; otherwise its holder
            // comes back from the tag.
            if(view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_supplier_catalog_makes_c,null);
                holder.tv_make_name = (TextView) view.findViewById(R.id.tv_make_name);
                view.setTag(holder);
            }else{
                holder =(ViewHolder) view.getTag();
            }
            holder.tv_make_name.setText(data.get(i));
            return view;
        }
        /**
         * Inside this adapter, the name ViewHolder means this nested class, not the outer
         * contact-row ViewHolder.
         */
        class  ViewHolder{
            private TextView tv_make_name;
        }
    }
    List<OrderAfterSelectDetailVO.DataBean.ContactListBean> contactList;

    /**
     * Holds the views of one contact row, bound by ButterKnife against the inflated row view.
     */
    static class ViewHolder {
        @Bind(R.id.iv_call)
        ImageView ivCall;
        @Bind(R.id.iv_chat)
        ImageView ivChat;
        @Bind(R.id.tv_supplier_user_name)
        TextView tvSupplierUserName;
        @Bind(R.id.tv_supplier_user_role)
        TextView tvSupplierUserRole;

        @Bind(R.id.nsg_user_car_model)
        NoScrollGridView nsgUserCarModel;
        @Bind(R.id.iv_status)
        ImageView ivStatus;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private void callToSuplier(String mobile) {

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + mobile));
        startActivity(intent);


    }
}
