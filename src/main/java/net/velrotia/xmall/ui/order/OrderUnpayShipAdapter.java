/*
 * Binds a list of orders to RecyclerView rows: each row shows the order's header fields and a
 * stack of child views, one per entry in the order's FhOrderList. The status string given to the
 * constructor decides how each child is styled. In "overDue" mode, overdue children that can be
 * selected get a highlighted background and a marker. In "unpay" mode, selectable children show a
 * checkbox whose taps go back through the callback as a row position and child index. Tapping a
 * child opens the shipment detail screen, and tapping a signature or goods image opens an image
 * pager with that single URL.
 */
package net.velrotia.xmall.ui.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.callback.RecycleViewCall2Back;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.vo.FhOrderListBean;
import net.velrotia.xmall.vo.OrderUnpayShipVO;

public class OrderUnpayShipAdapter extends RecyclerView.Adapter<OrderUnpayShipAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    private List<OrderUnpayShipVO.DataBean.OrderListBean> data;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String price;
    /**
     * Always two decimals and at least one integer digit, so 5 becomes "5.00" and 0.5 becomes
     * "0.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private String status;// "overDue"、"unpay" 或其他列表状态
    private RecycleViewCall2Back recycleViewCall2Back;

    /**
     * Two-colour HTML template: the first argument in dark grey, then the second in red inside
     * grey parentheses. For example, format(htmlformat, "已配送", "待支付") renders 已配送(待支付) with 待支付 in
     * red. It is used for due dates, the uncollected status and the logistics label.
     */
    private String htmlformat = "<font color='#333333'>%1$s(</font><font color='#EA2929'>%2$s</font><font color='#333333'>)</font>";


    /**
     * The list is kept by reference, so the caller's later edits appear after a notify call. The
     * status is compared by exact string equality while binding, so null or unrecognised values
     * take the default styling branch.
     */
    public OrderUnpayShipAdapter(Context context, List<OrderUnpayShipVO.DataBean.OrderListBean> data, String status, RecycleViewCall2Back recycleViewCall2Back) {
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
        price = context.getResources().getString(R.string.price);
        this.status = status;
        this.recycleViewCall2Back = recycleViewCall2Back;
    }

    @Override
    public OrderUnpayShipAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the root's layout_ attributes;
        // RecyclerView attaches the view itself.
        View view = mInflater.inflate(R.layout.item_order_unpay_ship, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderUnpayShipAdapter.ViewHolder holder, final int position) {
        // position is final because the checkbox listener below captures it.
        final OrderUnpayShipVO.DataBean.OrderListBean bean = data.get(position);
        holder.tvGarageName.setText(bean.getChainShopName());
        holder.tvGarageUser.setText(bean.getCreateUser());
        holder.tvGoSn.setText(bean.getSn());
        holder.tvGoDate.setText(DateUtil.SIMPLE_DATE_FORMAT_NO_SECOND.format(bean.getOrderDate()));

        holder.tvSupplierName.setText(bean.getSupplierInfo().getSupplierName());
        holder.tvTotalPrice.setText(df.format(bean.getActualPayAmount()));

        // Counts part kinds as the sum of every shipment's item-list sizes, not their quantities:
        // shipments with 2 and 3 items show "5种".
        int partNumTotal = 0;

        for (int i = 0;i < bean.getFhOrderList().size();i++){
            partNumTotal = partNumTotal + bean.getFhOrderList().get(i).getOrderItemInfoList().size();
        }
        holder.tvTotalNum.setText(String.valueOf(partNumTotal)+"种");

        // 先取出要addView的所有子View并移除掉他们，目的是为了解决View的复用问题
        holder.llShipOrder.removeAllViews();

        // A fresh child view and holder are inflated for every shipment on every bind, so binding
        // cost grows with the number of shipments in the order.
        for(int i = 0; i<bean.getFhOrderList().size(); i++){
            // Declared final because the detail and signature click listeners capture it.
            final FhOrderListBean fhOrderListBean = bean.getFhOrderList().get(i);
            // Inflating with a null parent drops the child root's layout_ attributes, so addView
            // applies the container's default layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_unpay_ship_child,null);
            final ViewHolderChild childHolder = new ViewHolderChild(view);// 绑定
            childHolder.llChildRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,OrderUnpayShipDetailActivity.class);
                    intent.putExtra("fhorder",fhOrderListBean);
                                    context.startActivity(intent);
                }
            });
            childHolder.tvShipSn.setText(fhOrderListBean.getSn());
            childHolder.tvShipPkgNum.setText(String.valueOf(fhOrderListBean.getPkgNum()));
            childHolder.tvShipPartNum.setText(String.valueOf(fhOrderListBean.getOrderItemInfoList().size()));
            childHolder.tvShipPartPrice.setText(df.format(fhOrderListBean.getCollectAmount()));

            // TextUtils.equals tolerates a null ship type, which simply hides the exchange icon.
            if (TextUtils.equals("exchange",fhOrderListBean.getShipType())){
                childHolder.ivRechangeStatus.setVisibility(View.VISIBLE);
            }else {
                childHolder.ivRechangeStatus.setVisibility(View.GONE);
            }

            // Only children that are both overdue-unpaid and selectable get the highlighted
            // background, a visible marker and the red "已逾期" suffix after the due date. The rest
            // show the plain date, and the marker is INVISIBLE, so it keeps its space.
            if (TextUtils.equals("overDue",status)){
                if (fhOrderListBean.isIsOverDueUnPay() && fhOrderListBean.isCanSelected()){
                    childHolder.llChildRootView.setBackground(context.getResources().getDrawable(R.drawable.bg_unpay_ship_select));
                    childHolder.ivSelectShow.setVisibility(View.VISIBLE);
                    childHolder.tvShipDate.setText(Html.fromHtml(String.format(htmlformat, fhOrderListBean.getOverDueDate(), "已逾期")));
                }else {
                    childHolder.llChildRootView.setBackground(context.getResources().getDrawable(R.drawable.bg_unpay_ship_normal));
                    childHolder.ivSelectShow.setVisibility(View.INVISIBLE);
                    childHolder.tvShipDate.setText(fhOrderListBean.getOverDueDate());
                }

            } else if (TextUtils.equals("unpay", status)) {
                // In unpay mode the marker is always GONE and the checkbox signals selectability.
                // A non-selectable child keeps an INVISIBLE checkbox that still occupies space.
                if (fhOrderListBean.isCanSelected()){
                    childHolder.llChildRootView.setBackground(context.getResources().getDrawable(R.drawable.bg_unpay_ship_select));
                    childHolder.ivSelectShow.setVisibility(View.GONE);
                    // 显示选中按钮
                    childHolder.selectCheckBox.setVisibility(View.VISIBLE);
                }else {
                    childHolder.llChildRootView.setBackground(context.getResources().getDrawable(R.drawable.bg_unpay_ship_normal));
                    childHolder.ivSelectShow.setVisibility(View.GONE);
                    childHolder.selectCheckBox.setVisibility(View.INVISIBLE);
                }
                // Here the red overdue suffix depends only on the overdue flag, not on whether the
                // child is selectable.
                if (fhOrderListBean.isIsOverDueUnPay()){
                    childHolder.tvShipDate.setText(Html.fromHtml(String.format(htmlformat, fhOrderListBean.getOverDueDate(), "已逾期")));
                }else {
                    childHolder.tvShipDate.setText(fhOrderListBean.getOverDueDate());
                }

                // The checked state is read from the bean on every bind. A tap does not toggle the
                // box here; it only reports through the callback.
                childHolder.selectCheckBox.setChecked(fhOrderListBean.isSelect());

                // The child index travels in the view tag because the loop variable i changes each
                // pass and cannot be captured by the anonymous listener.
                childHolder.checkLayout.setTag(i);

                childHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the order's row position and the index of the tapped child
                        // within that order's FhOrderList.
                        recycleViewCall2Back.onitemclick(position, (Integer) v.getTag());
                    }
                });
            }else {
                // In the default mode the marker is INVISIBLE in both cases; only the background
                // shows whether the child can be selected.
                if (fhOrderListBean.isCanSelected()){
                    childHolder.llChildRootView.setBackground(context.getResources().getDrawable(R.drawable.bg_unpay_ship_select));
                    childHolder.ivSelectShow.setVisibility(View.INVISIBLE);
                }else {
                    childHolder.llChildRootView.setBackground(context.getResources().getDrawable(R.drawable.bg_unpay_ship_normal));
                    childHolder.ivSelectShow.setVisibility(View.INVISIBLE);
                }
                if (fhOrderListBean.isIsOverDueUnPay()){
                    childHolder.tvShipDate.setText(Html.fromHtml(String.format(htmlformat, fhOrderListBean.getOverDueDate(), "已逾期")));
                }else {
                    childHolder.tvShipDate.setText(fhOrderListBean.getOverDueDate());
                }
            }

            // An "UnCollectMoney" status shows the fixed label 已配送 with a red 待支付; any other
            // status shows the name supplied with the shipment.
            if (TextUtils.equals("UnCollectMoney", fhOrderListBean.getStatusX())){
                childHolder.tvShipStatus.setText(Html.fromHtml(String.format(htmlformat,"已配送","待支付")));
            }else {
                childHolder.tvShipStatus.setText(fhOrderListBean.getStatusName());
            }

            // When the logistics flag is set, a red 统配 is added in parentheses after the firm
            // name.
            if (fhOrderListBean.isIsXiuXiuLogistics()){
                childHolder.tvShipLogic.setText(Html.fromHtml(String.format(htmlformat,fhOrderListBean.getLogisticsFirmName(), "统配")));
            }else {
                childHolder.tvShipLogic.setText(fhOrderListBean.getLogisticsFirmName());
            }

            // 签名图片处理
            if (!TextUtils.isEmpty(fhOrderListBean.getSignImg())){
                childHolder.ivQianming.setVisibility(View.VISIBLE);
                // Loads the signature asynchronously with the application-wide display options and
                // no listener.
                imageLoader.displayImage(fhOrderListBean.getSignImg(),childHolder.ivQianming, XmallApplication.options,null);
                childHolder.ivQianming.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pager receives a one-element list, so it shows only this signature.
                        ArrayList<CharSequence> imgUrls = new ArrayList<CharSequence>();
                        imgUrls.add(fhOrderListBean.getSignImg());

                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putCharSequenceArrayListExtra("imgList",imgUrls);
                        intent.putExtra("image_is_show_indicator", true);
                        context.startActivity(intent);
                    }
                });
            }else {
                childHolder.ivQianming.setVisibility(View.GONE);
                childHolder.ivQianming.setOnClickListener(null);
            }
            // 关于实体商品的放图片的linearlayout
            List<LinearLayout> llImages = new ArrayList<>();
            llImages.add(childHolder.llIamge1);
            llImages.add(childHolder.llIamge2);
            llImages.add(childHolder.llIamge3);
            llImages.add(childHolder.llIamge4);
            llImages.add(childHolder.llIamge5);
            llImages.add(childHolder.llIamge6);

            // 关于实体商品的放图片的imageview
            List<ImageView> ivImages = new ArrayList<>();
            ivImages.add(childHolder.ivImg1);
            ivImages.add(childHolder.ivImg2);
            ivImages.add(childHolder.ivImg3);
            ivImages.add(childHolder.ivImg4);
            ivImages.add(childHolder.ivImg5);
            ivImages.add(childHolder.ivImg6);

            // At most six images are shown, one per slot; further URLs are skipped. Slots past the
            // end of the list are never touched and keep the visibility declared in the child
            // layout.
            for (int k = 0;k < fhOrderListBean.getGoodsImgList().size() && k < llImages.size();k++){
                llImages.get(k).setVisibility(View.VISIBLE);
                // Copied into a final local so the click listener opens the same URL that this
                // slot displays.
                final String url = fhOrderListBean.getGoodsImgList().get(k);

                imageLoader.displayImage(fhOrderListBean.getGoodsImgList().get(k),ivImages.get(k), XmallApplication.options,null);
                ivImages.get(k).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<CharSequence> imgUrls = new ArrayList<CharSequence>();
                        imgUrls.add(url);
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putCharSequenceArrayListExtra("imgList",imgUrls);
                        intent.putExtra("image_is_show_indicator", true);
                        context.startActivity(intent);
                    }
                });

            }


            // Each child is added only after all its fields and listeners are set, in FhOrderList
            // order.
            holder.llShipOrder.addView(view);
        }
        // Switches view_line to a software layer, so it is drawn without hardware acceleration;
        // this repeats on every bind.
        holder.view_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    @Override
    public int getItemCount() {
        // One row per order in the held list.
        return data.size();
    }


    /**
     * Holder for the order-level row; ButterKnife fills its fields from the inflated view by id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.tv_garage_name)TextView tvGarageName;
        @Bind(R.id.tv_garage_user)TextView tvGarageUser;
        @Bind(R.id.tv_go_sn)TextView tvGoSn;
        @Bind(R.id.tv_go_date)TextView tvGoDate;
        @Bind(R.id.tv_supplier_name)TextView tvSupplierName;
        @Bind(R.id.tv_total_price_show)TextView tvTotalPriceShow;
        @Bind(R.id.tv_total_price)TextView tvTotalPrice;
        @Bind(R.id.tv_total_num)TextView tvTotalNum;
        @Bind(R.id.ll_ship_order)LinearLayout llShipOrder;
        @Bind(R.id.view_line)View view_line;

        ViewHolder(View view){
            super(view); ButterKnife.bind(this,view);
        }
    }

    /**
     * Plain holder, not a RecyclerView one: a new instance is made for each child view during bind
     * and is not kept afterwards.
     */
    static class ViewHolderChild{
        @Bind(R.id.ll_child_root_view) RelativeLayout llChildRootView;
        @Bind(R.id.tv_ship_sn)TextView tvShipSn;
        @Bind(R.id.tv_ship_pkg_num)TextView tvShipPkgNum;
        @Bind(R.id.tv_ship_part_num)TextView tvShipPartNum;
        @Bind(R.id.tv_ship_part_price)TextView tvShipPartPrice;
        @Bind(R.id.tv_ship_status)TextView tvShipStatus;
        @Bind(R.id.tv_ship_date)TextView tvShipDate;
        @Bind(R.id.tv_ship_logic)TextView tvShipLogic;
        @Bind(R.id.iv_qianming)ImageView ivQianming;
        @Bind(R.id.iv_select_show)ImageView ivSelectShow;
        @Bind(R.id.iv_rechange_status)ImageView ivRechangeStatus;


        @Bind(R.id.ll_qianming)LinearLayout llQianming;
        @Bind(R.id.rl_sn_layout)RelativeLayout rlSnLayout;
        @Bind(R.id.tv_goods_show)TextView tvGoodsShow;
        @Bind(R.id.ll_goods_img)LinearLayout llGoodsImg;
        @Bind(R.id.rl_num_show)RelativeLayout rlNumShow;
        @Bind(R.id.rl_ship_status)RelativeLayout rlShipStatus;
        @Bind(R.id.iv_img_1)ImageView ivImg1;
        @Bind(R.id.iv_img_2)ImageView ivImg2;
        @Bind(R.id.iv_img_3)ImageView ivImg3;
        @Bind(R.id.iv_img_4)ImageView ivImg4;
        @Bind(R.id.iv_img_5)ImageView ivImg5;
        @Bind(R.id.iv_img_6)ImageView ivImg6;
        @Bind(R.id.ll_iamge_1)LinearLayout llIamge1;
        @Bind(R.id.ll_iamge_2)LinearLayout llIamge2;
        @Bind(R.id.ll_iamge_3)LinearLayout llIamge3;
        @Bind(R.id.ll_iamge_4)LinearLayout llIamge4;
        @Bind(R.id.ll_iamge_5)LinearLayout llIamge5;
        @Bind(R.id.ll_iamge_6)LinearLayout llIamge6;
        @Bind(R.id.selectCheckBox)CheckBox selectCheckBox;
        @Bind(R.id.checkLayout)QuestionCreateLayout checkLayout;
        ViewHolderChild(View view){
            ButterKnife.bind(this,view);
        }
    }
}
