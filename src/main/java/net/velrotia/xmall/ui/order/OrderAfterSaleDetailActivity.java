/*
 * Shows the after-sale detail of one order item. The item id comes from the launching Intent and
 * is sent to the server, and the parsed reply fills the product, order, after-sale and progress
 * views. onCreate binds the views, then initUI reads the id and prepares the dialog, then initData
 * starts the request, whose callback calls updataData on success. A supplier-contact popup is
 * built from the reply's contact list the first time the chat icon is tapped. Each contact row
 * offers a dial action, a chat screen and a grid of vehicle names.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.view.NoScrollGridView;
import net.velrotia.xmall.vo.OrderAfterSelectDetailVO;

/**
 * 售后详情信息
 */
public class OrderAfterSaleDetailActivity extends BaseActivity {

    /**
     * Used as the request flag, so the request is tagged with this class's simple name.
     */
    private static final String TAG=OrderAfterSaleDetailActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_product_img)
    ImageView ivProductImg;
    @Bind(R.id.tv_product_name)
    TextView tvProductName;
    @Bind(R.id.tv_product_brand)
    TextView tvProductBrand;
    @Bind(R.id.tv_product_order_date)
    TextView tvProductOrderDate;
    @Bind(R.id.tv_product_price)
    TextView tvProductPrice;
    @Bind(R.id.tv_product_num)
    TextView tvProductNum;
    @Bind(R.id.tv_product_logistics_status)
    TextView tvProductLogisticsStatus;
    @Bind(R.id.tv_product_pay_type)
    TextView tvProductPayType;
    @Bind(R.id.tv_order_sn)
    TextView tvOrderSn;
    @Bind(R.id.tv_order_logistics_name)
    TextView tvOrderLogisticsName;
    @Bind(R.id.tv_logistics_type)
    TextView tvLogisticsType;
    @Bind(R.id.tv_supplier_name)
    TextView tvSupplierName;
    @Bind(R.id.iv_chat_supplier)
    ImageView ivChatSupplier;
    @Bind(R.id.tv_return_reson)
    TextView tvReturnReson;
    @Bind(R.id.tv_return_num)
    TextView tvReturnNum;
    @Bind(R.id.tv_return_price)
    TextView tvReturnPrice;
    @Bind(R.id.tv_return_real_price)
    TextView tvReturnRealPrice;
    @Bind(R.id.tv_return_desc)
    TextView tvReturnDesc;
    @Bind(R.id.tv_return_goods_info)
    TextView tvReturnGoodsInfo;
    @Bind(R.id.tv_return_supplier_examine_opinion)
    TextView tvReturnSupplierExamineOpinion;
    @Bind(R.id.tv_return_supplier_refund_opinion)
    TextView tvReturnSupplierRefundOpinion;
    @Bind(R.id.view_supplier_line)
    View viewSupplierLine;
    /**
     * Shown when the request starts and dismissed when it finishes, whatever the outcome.
     */
    private ProgressDialog dialog;            //进度条
    private String orderItemId;                //订单项id
    /**
     * Format pattern read from resources in initUI; each amount is first formatted by df and then
     * passed to it as the argument.
     */
    private String priceStr;                    //价格格式
    /**
     * Created on the first tap of the chat icon and kept for reuse; set back to null when its dim
     * area is tapped, so the next tap rebuilds it.
     */
    private PopupWindow popupWindow;
    /**
     * Always gives two decimals with at least one integer digit, e.g. 5 becomes "5.00" and 0.5
     * becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Assigned in updataData and read by showPopuWindow to build one row per contact.
     */
    List<OrderAfterSelectDetailVO.DataBean.ContactListBean> contactList;              //联系人信息
    @Bind(R.id.ll_after_sale_speed)
    LinearLayout llAfterSaleSpeed;
    @Bind(R.id.ll_return_amount_show)
    LinearLayout llReturnAmountShow;
    @Bind(R.id.ll_supplier_apply_show)
    LinearLayout llSupplierApplyShow;

    @Bind(R.id.tv_return_type)
    TextView tvReturnType;
    @Bind(R.id.tv_return_num_show)
    TextView tvReturnNumShow;
    @Bind(R.id.tv_return_num_show_text)
    TextView tvReturnNumShowText;
    @Bind(R.id.tv_return_reson_show)
    TextView tvReturnResonShow;

    /**
     * The order matters: views must be bound before anything touches them, and initData needs the
     * dialog and orderItemId that initUI sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_after_sale_detail);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initData();
    }
    /**
     * 初始化view
     */
    private void initUI() {
        dialog=new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // The id is only read here and is inserted into the request URL by initData.
        orderItemId=getIntent().getStringExtra("orderItemId");
        priceStr=getResources().getString(R.string.price);
    }
    /**
     * 初始化数据
     */
    private void initData() {
        // orderItemId fills the first positional placeholder of the query string.
        String url = String.format("https://www.shop.example/api/members/orders/afterSale/detail.jhtml?orderItemId=%1$s",orderItemId);
        // The reply is parsed into OrderAfterSelectDetailVO, and the callbacks below drive the
        // dialog and the page.
        new RestRequest.Builder<OrderAfterSelectDetailVO>()
                .url(url)
                .method(1)
                .clazz(OrderAfterSelectDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<OrderAfterSelectDetailVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(OrderAfterSelectDetailVO entity) {
                // A parsed reply can still report failure; in that case the server's message is
                // toasted and no view is filled.
                if (entity.isSuccess()) {
                    updataData(entity);
                } else {
                    Toast.makeText(OrderAfterSaleDetailActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // Transport or parse errors arrive here and only the exception message is shown;
                // the page stays empty.
                Toast.makeText(OrderAfterSaleDetailActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                // Checked first so the dismiss is skipped when the dialog is no longer showing.
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * 填充数据
     */
    private void updataData(OrderAfterSelectDetailVO entity) {
        //商品信息
        ImageLoader.getInstance().displayImage(entity.getData().getThumbnail(), ivProductImg, XmallApplication.options);
        tvProductName.setText(entity.getData().getProductName());
        // Brand and quality are joined with a slash, e.g. "X/Y".
        tvProductBrand.setText(entity.getData().getBrand() + "/" + entity.getData().getQuality());
        // The order date is rendered with the shared date pattern from DateUtil.
        tvProductOrderDate.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(entity.getData().getOrderDate()));
        tvProductNum.setText("x" + entity.getData().getQuantity());
        tvProductLogisticsStatus.setText(entity.getData().getOrderItemStatusName());
        // The price passes through df first, then into the resource pattern, e.g. 12.5 becomes
        // "12.50" before formatting.
        tvProductPrice.setText(String.format(priceStr, df.format(entity.getData().getPrice())));
        tvProductPayType.setText(entity.getData().getPaymentMethodName());
        tvOrderSn.setText(entity.getData().getOrderSn());
        tvOrderLogisticsName.setText(entity.getData().getLogisticsName());
        // A true self-logistics flag shows the "统配" label and false shows "非统配".
        if (entity.getData().isIsSelfLogistics()){
            tvLogisticsType.setText("统配");
        }else {
            tvLogisticsType.setText("非统配");
        }
        tvSupplierName.setText(entity.getData().getSupplierName());
        //售后申请信息
        if (entity.getData().getAfterSaleApplyInfo().getProcessLogList() != null) {
            // This whole block runs only when the process log list is non-null; otherwise the
            // after-sale fields, progress list, type labels and the chat icon listener are all
            // left unset.
            tvReturnNum.setText(String.valueOf(entity.getData().getAfterSaleApplyInfo().getAfterSaleNum()));
            // Requested and actual amounts use the same two-decimal formatting as the product
            // price.
            tvReturnPrice.setText(String.format(priceStr, df.format(entity.getData().getAfterSaleApplyInfo().getAfterSaleAmount())));
            tvReturnRealPrice.setText(String.format(priceStr, df.format(entity.getData().getAfterSaleApplyInfo().getActualAfterSaleAmount())));
            tvReturnGoodsInfo.setText(entity.getData().getAfterSaleApplyInfo().getProductCondition());
            tvReturnReson.setText(entity.getData().getAfterSaleApplyInfo().getReason());
            tvReturnDesc.setText(entity.getData().getAfterSaleApplyInfo().getReasonDesc());
            tvReturnSupplierExamineOpinion.setText(entity.getData().getAfterSaleApplyInfo().getAuditInfo());
            tvReturnSupplierRefundOpinion.setText(entity.getData().getAfterSaleApplyInfo().getRefundsInfo());

            //售后进度
            for (int i = 0; i < entity.getData().getAfterSaleApplyInfo().getProcessLogList().size(); i++) {
                // Each log entry inflates a fresh row that is appended to llAfterSaleSpeed, so
                // rows appear in list order.
                final OrderAfterSelectDetailVO.DataBean.AfterSaleApplyInfoBean.ProcessLogListBean bean = entity.getData().getAfterSaleApplyInfo().getProcessLogList().get(i);
                View contentView=getLayoutInflater().inflate(R.layout.item_order_after_sale_detal,null);
                ViewHolder holder=new ViewHolder(contentView);
                holder.tvTitle.setText(bean.getName());
                holder.tvApplyMan.setText("操作人： "+bean.getOperator()+"  "+DateUtil.ALL_SIMPLE_DATE_FORMAT.format(bean.getOptDate()));
                holder.tvDesc.setText(bean.getContent());
                // The first entry hides its upper connector and gets the highlighted dot, so the
                // timeline starts at it.
                if (i==0){
                    holder.viewTop.setVisibility(View.INVISIBLE);
                    holder.viewShape.setBackground(getResources().getDrawable(R.drawable.shape_after_sale_detail_select));
                }else {
                    holder.viewShape.setBackground(getResources().getDrawable(R.drawable.shape_after_sale_detail_normal));
                }
                // The last entry hides its lower connector only when there are two or more
                // entries. For 3 entries: entry 0 loses its top, entry 2 loses its bottom, and
                // entry 1 keeps both. With a single entry the bottom line stays visible.
                if (entity.getData().getAfterSaleApplyInfo().getProcessLogList().size()!=1&&i==entity.getData().getAfterSaleApplyInfo().getProcessLogList().size()-1){
                    holder.viewBottom.setVisibility(View.GONE);
                }
                llAfterSaleSpeed.addView(contentView);
            }
            //处理查看信息
            contactList = entity.getData().getContactList();
            // The listener is attached only inside this block, after contactList has been
            // assigned, so the popup reads the list from this reply.
            ivChatSupplier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopuWindow();
                }
            });

            // The label text comes from the apply info's type, while the branching below uses the
            // type on the data object.
            tvReturnType.setText(entity.getData().getAfterSaleApplyInfo().getAfterSaleType());
            // Only the exact values "return" and "exchange" change the layout; any other non-empty
            // value leaves the labels and sections as the layout defines them.
            if(!TextUtils.isEmpty(entity.getData().getAfterSaleType())){
                if(TextUtils.equals(entity.getData().getAfterSaleType(), "return")){
                    llReturnAmountShow.setVisibility(View.VISIBLE);
                    llSupplierApplyShow.setVisibility(View.VISIBLE);
                    tvReturnNumShow.setText("退货数量: ");
                    tvReturnResonShow.setText("退货原因: ");
                    // The actual count is appended only when positive, e.g. 2 shows "(实退:2)", and
                    // 0 clears the text.
                    if(entity.getData().getAfterSaleApplyInfo().getActualAfterSaleNum() > 0) {
                        tvReturnNumShowText.setText("(实退:" + String.valueOf(entity.getData().getAfterSaleApplyInfo().getActualAfterSaleNum()) + ")");
                    }else {
                        tvReturnNumShowText.setText("");
                    }
                } else if(TextUtils.equals(entity.getData().getAfterSaleType(), "exchange")){
                    // Exchanges carry no refund, so the amount and supplier-opinion sections are
                    // hidden.
                    llReturnAmountShow.setVisibility(View.GONE);
                    llSupplierApplyShow.setVisibility(View.GONE);
                    tvReturnNumShow.setText("换货数量: ");
                    tvReturnResonShow.setText("换货原因: ");
                    if(entity.getData().getAfterSaleApplyInfo().getActualAfterSaleNum() > 0) {
                        tvReturnNumShowText.setText("(实换:" + String.valueOf(entity.getData().getAfterSaleApplyInfo().getActualAfterSaleNum()) + ")");
                    }else {
                        tvReturnNumShowText.setText("");
                    }
                }
            }
        }
        // An empty data-level type closes the page after the views have already been filled, and
        // the toast tells the user to refresh.
        if (TextUtils.isEmpty(entity.getData().getAfterSaleType())){
            finish();
            showToast("该售后信息不存在，请刷新重试");
        }
    }
    /**
     * 弹出popuwindow
     */
    private void showPopuWindow() {
        // The popup is built only when none is cached; later taps just show the existing one.
        if (popupWindow==null){
            View view = LayoutInflater.from(this).inflate(R.layout.popwin_order_after_supplier_list, null);
            popupWindow=new PopupWindow();
            popupWindow.setContentView(view);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // pupuwin_view is tapped to close, and ll_supplier receives one row per contact.
            View puView=view.findViewById(R.id.pupuwin_view);
            LinearLayout llSupplier=(LinearLayout)view.findViewById(R.id.ll_supplier);
            puView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nulling the field after dismiss forces a rebuild on the next open, so the
                    // rows come from contactList again.
                    popupWindow.dismiss();
                    popupWindow=null;
                }
            });
            for (int i=0;i<contactList.size();i++){
                   // Final so the dial and chat listeners of this row capture this contact.
                   final OrderAfterSelectDetailVO.DataBean.ContactListBean contactListBean = contactList.get(i);
                    View view1=getLayoutInflater().inflate(R.layout.popwin_order_after_supplier_list_show,null);
                    // Rows are bound through OrderAfterSelectActivity's ViewHolder, which exposes
                    // the fields used below.
                    OrderAfterSelectActivity.ViewHolder viewHolder=new OrderAfterSelectActivity.ViewHolder(view1);
                    // Only the exact state "Online" shows the online icon; any other value,
                    // including null, shows the offline one.
                    if (TextUtils.equals(contactListBean.getOnlineState(), "Online")){
                        viewHolder.ivStatus.setImageResource(R.drawable.icon_dian_zx);
                    }else {
                        viewHolder.ivStatus.setImageResource(R.drawable.icon_dian_lx);
                    }
                    viewHolder.tvSupplierUserName.setText(contactListBean.getUserName()+" "+contactListBean.getMobile());
                    if (!TextUtils.isEmpty(contactListBean.getJobName())){
                        // The job name is shown in brackets, e.g. "[X]", and an empty one clears
                        // the field so no leftover text remains.
                        viewHolder.tvSupplierUserRole.setText("["+contactListBean.getJobName()+"]");
                    }else {
                        viewHolder.tvSupplierUserRole.setText("");
                    }
                    viewHolder.ivCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callToSuplier(contactListBean.getMobile());
                        }
                    });
                    viewHolder.ivChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the chat screen with this contact's IM user name.
                            MyChatActivity.navToChat(OrderAfterSaleDetailActivity.this,contactListBean.getImUserName());
                        }
                    });
                    if (!TextUtils.isEmpty(contactListBean.getVehicleNames())){
                        viewHolder.nsgUserCarModel.setVisibility(View.VISIBLE);
                        // The comma-separated names become one grid cell each, e.g. "A,B" gives
                        // two cells.
                        String names[]=contactListBean.getVehicleNames().split(",");
                        List<String> strings=new ArrayList<>();
                        for (int j=0;j<names.length;j++){
                            strings.add(names[j]);
                        }
                        MakesUserAdapter adapter=new MakesUserAdapter(this,strings);
                        viewHolder.nsgUserCarModel.setAdapter(adapter);
                    }else {
                        viewHolder.nsgUserCarModel.setVisibility(View.GONE);
                    }
                llSupplier.addView(view1);
            }
            // With outside touch and focus enabled, tapping outside or pressing back dismisses the
            // popup but keeps the cached instance.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Anchored under the supplier divider so the list drops below the supplier row.
            popupWindow.showAsDropDown(viewSupplierLine);
        }else {
            // A popup closed by an outside tap is shown again as it was, without rebuilding its
            // rows.
            popupWindow.showAsDropDown(viewSupplierLine);
        }
    }

    private void callToSuplier(String mobile) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobile));
        startActivity(intent);
    }

    /**
     * Feeds a list of vehicle names to a contact row's grid, one text cell per entry.
     */
    class MakesUserAdapter extends BaseAdapter {
        private Context context;
        private List<String> data;

        public MakesUserAdapter(Context context, List<String> data){
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the entries have no ids of their own.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A recycled view is reused with its tagged holder, so the layout is inflated and the
            // TextView is looked up only once per view.
            View targetView = null;
            ViewHolder holder = null;
            if(view == null){
                holder = new ViewHolder();
                targetView = LayoutInflater.from(context).inflate(R.layout.item_supplier_catalog_makes_c, null);
                holder.tv_make_name = (TextView)targetView.findViewById(R.id.tv_make_name);
                targetView.setTag(holder);
            }else{
                targetView = view;
                holder = (ViewHolder)targetView.getTag();
            }
            holder.tv_make_name.setText(data.get(position));
            return targetView;
        }

        class ViewHolder{
            private TextView tv_make_name;
        }
    }

    /**
     * Binds the timeline row fields: title, operator line, description, the dot shape and its top
     * and bottom connectors.
     */
    static class ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_apply_man)
        TextView tvApplyMan;
        @Bind(R.id.tv_desc)
        TextView tvDesc;
        @Bind(R.id.view_shape)
        View viewShape;
        @Bind(R.id.view_top)
        View viewTop;
        @Bind(R.id.view_bottom)
        View viewBottom;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * ButterKnife binds the contact row fields (status icon, name, role, call, chat, root layout
     * and vehicle grid) from the given view.
     */
    static class ViewHolder1 {
        @Bind(R.id.iv_status)
        ImageView ivStatus;
        @Bind(R.id.tv_supplier_user_name)
        TextView tvSupplierUserName;
        @Bind(R.id.tv_supplier_user_role)
        TextView tvSupplierUserRole;
        @Bind(R.id.iv_call)
        ImageView ivCall;
        @Bind(R.id.iv_chat)
        ImageView ivChat;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;
        @Bind(R.id.nsg_user_car_model)
        NoScrollGridView nsgUserCarModel;

        ViewHolder1(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
