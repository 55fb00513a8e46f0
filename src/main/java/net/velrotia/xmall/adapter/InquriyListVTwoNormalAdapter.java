/*
 * Shows a list of inquiry records in a RecyclerView, one item_inquiry_list_v_two row per record.
 * The adapter only inflates rows and passes each record to its ViewHolder, which fills texts,
 * icons and click handlers. One list-wide status string, fixed at construction, picks the colours
 * and quote text for every row. Each record's own type and enquiry status pick its type icon and
 * status label. Tapping a row opens InquiryProductDetailVThreeActivity; tapping the VIN icon opens
 * InquiryProductSearchVehicleActivity with that VIN.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.inquiry.InquiryProductDetailVThreeActivity;
import net.velrotia.xmall.ui.inquiry.InquiryProductSearchVehicleActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.vo.InquiryListTwoVO;

/**
 * 询价列表(v2)
 */
public class InquriyListVTwoNormalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so it
     * must not be null.
     */
    private List<InquiryListTwoVO.DataBean.EnquiryListBean> data;
    private Context context;
    /**
     * List-wide status read by every row. Only bidding, completed, partBided and closed are
     * matched; any other value changes neither the colour nor the text of tvInquiryNum and
     * tvInquiryBaojia.
     */
    private String status;

    public InquriyListVTwoNormalAdapter(Context context, List<InquiryListTwoVO.DataBean.EnquiryListBean> data, String status) {
        this.data = data;
        this.context = context;
        this.status = status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are kept.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_inquiry_list_v_two,
                parent, false));
    }

    /**
     * onCreateViewHolder creates only this ViewHolder type, so the cast always holds; position
     * must be a valid index into data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).onBindViewHolder(data.get(position), position);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inner, not static, so binding can use the adapter's context and status fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_inquiry_id_show)
        TextView tvInquiryIdShow;
        @Bind(R.id.tv_inquiry_num)
        TextView tvInquiryNum;
        @Bind(R.id.tv_inquiry_vin_show)
        TextView tvInquiryVinShow;
        @Bind(R.id.tv_inquiry_baojia)
        TextView tvInquiryBaojia;
        @Bind(R.id.tv_inquiry_vehicle_show)
        TextView tvInquiryVehicleShow;
        @Bind(R.id.tv_inquiry_baojia_member)
        TextView tvInquiryBaojiaMember;
        @Bind(R.id.tv_inquiry_baojia_status)
        TextView tvInquiryBaojiaStatus;
        @Bind(R.id.rl_root_view)
        LinearLayout rlRootView;
        @Bind(R.id.fastInquiryImg)
        ImageView fastInquiryImg;
        @Bind(R.id.shopNameLayout)
        LinearLayout shopNameLayout;
        @Bind(R.id.shopNameText)
        TextView shopNameText;
        @Bind(R.id.iv_copy_inquiry)
        ImageView ivCopyInquiry;
        @Bind(R.id.baoxianImg)
        ImageView baoxianImg;
        @Bind(R.id.tv_inquiry_date)
        TextView tvInquiryDate;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);


        }

        /**
         * Holders are reused for other records, so each optional view is set on both branches of
         * its check: shown with fresh content or hidden. The record is final so the click
         * listeners created here capture this record rather than a later one.
         */
        public void onBindViewHolder(final InquiryListTwoVO.DataBean.EnquiryListBean data, int position) {
            if (data.isInsuranceEnquiry()) {
                baoxianImg.setVisibility(View.VISIBLE);
                // The toast appears only when the record has non-empty insurance names; otherwise
                // the tap does nothing.
                baoxianImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(data.getInsuranceNames())) {
                            Toast.makeText(context, data.getInsuranceNames(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                baoxianImg.setVisibility(View.GONE);
            }
            tvInquiryIdShow.setText("询价单号：" + data.getSn());
            // With a VIN present, the icon opens vehicle search and passes the VIN under the extra
            // key vinStr.
            if (!TextUtils.isEmpty(data.getVin())) {
                tvInquiryVinShow.setText("VIN码：" + data.getVin());
                ivCopyInquiry.setVisibility(View.VISIBLE);
                ivCopyInquiry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到vin查询车型
                        Intent intent = new Intent(context, InquiryProductSearchVehicleActivity.class);
                        intent.putExtra("vinStr",data.getVin());
                        context.startActivity(intent);
                    }
                });
            } else {
                tvInquiryVinShow.setText("VIN码：无");
                ivCopyInquiry.setVisibility(View.GONE);
                // Clearing the listener keeps a reused row from holding the previous record's VIN
                // handler.
                ivCopyInquiry.setOnClickListener(null);
            }
            if(!TextUtils.isEmpty(data.getChainShopName())){
                shopNameLayout.setVisibility(View.VISIBLE);
                shopNameText.setText(data.getChainShopName());
            }else {
                shopNameLayout.setVisibility(View.GONE);
            }

            // String concatenation turns a null value into the text null, so a record without
            // vehicle info shows that word after the label.
            tvInquiryVehicleShow.setText("车型：" + data.getVehicleInfo());
            // Example: an item count of 3 is shown as x3.
            tvInquiryNum.setText("x" + data.getItemCount());
            if (!TextUtils.isEmpty(data.getEnquiryUserName())) {
                tvInquiryBaojiaMember.setText("询货人：" + data.getEnquiryUserName());
            } else {
                tvInquiryBaojiaMember.setText("询货人：无");
            }
            tvInquiryDate.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(data.getEnquiryTime()));
            // For example, with status completed and a bid item number of 2, the count turns cor6
            // and the quote text reads 已报价x2 in colorPrimary. partBided is treated exactly like
            // completed. closed shows the record's own status text in cor11.
            if (TextUtils.equals(status, "bidding")) {//进行中
                tvInquiryNum.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvInquiryBaojia.setText("");
            } else if (TextUtils.equals(status, "completed") || TextUtils.equals(status, "partBided")) { //已完成
                tvInquiryNum.setTextColor(context.getResources().getColor(R.color.cor6));
                tvInquiryBaojia.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvInquiryBaojia.setText("已报价x" + data.getBidItemNum());
            } else if (TextUtils.equals(status, "closed")) { //已关闭
                tvInquiryNum.setTextColor(context.getResources().getColor(R.color.cor6));
                tvInquiryBaojia.setTextColor(context.getResources().getColor(R.color.cor11));
                tvInquiryBaojia.setText(data.getStatusText());
            }
            // The type selects the type icon: part gets none, quickEnquiry and quotationEnquiry
            // each get their own drawable, and any other type hides it.
            if (TextUtils.equals(data.getType(), "part")) {//配件需求单
                fastInquiryImg.setVisibility(View.GONE);
            } else if (TextUtils.equals(data.getType(), "quickEnquiry")) {//快速询价单
                fastInquiryImg.setVisibility(View.VISIBLE);
                fastInquiryImg.setImageResource(R.drawable.icon_kuaisuxun);
            } else if (TextUtils.equals(data.getType(), "quotationEnquiry")) {//主动报价
                fastInquiryImg.setVisibility(View.VISIBLE);
                fastInquiryImg.setImageResource(R.drawable.icon_inquiry_type_zhudong);
            } else {
                fastInquiryImg.setVisibility(View.GONE);
            }
            // Only three enquiry statuses are matched; for any other value the status text and
            // colour are left unchanged.
            if (TextUtils.equals(data.getEnquiryStatus(), "untreated")) {
                tvInquiryBaojiaStatus.setText("未处理");
                tvInquiryBaojiaStatus.setTextColor(context.getResources().getColor(R.color.cor13));
            } else if (TextUtils.equals(data.getEnquiryStatus(), "isCarted")) {
                tvInquiryBaojiaStatus.setText("已加入购物车");
                tvInquiryBaojiaStatus.setTextColor(context.getResources().getColor(R.color.cor11));
            } else if (TextUtils.equals(data.getEnquiryStatus(), "isOrdered")) {
                tvInquiryBaojiaStatus.setText("已下单");
                tvInquiryBaojiaStatus.setTextColor(context.getResources().getColor(R.color.cor11));
            }

            // The click opens a page only when FastClickUtil.isFastClick() returns true. All three
            // handled types open the same detail activity with the id as a string, for example 42
            // becomes "42", plus the type. Any other type does nothing.
            rlRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastClick()) {
                        if (TextUtils.equals(data.getType(), "part")) {//配件需求单
                            Intent intent = new Intent(context, InquiryProductDetailVThreeActivity.class);
                            intent.putExtra("inquiryId", String.valueOf(data.getId()));
                            intent.putExtra("inquiryType", data.getType());
                            context.startActivity(intent);

                        } else if (TextUtils.equals(data.getType(), "quickEnquiry")) {//快速询价单
                            Intent intent = new Intent(context, InquiryProductDetailVThreeActivity.class);
                            intent.putExtra("inquiryId", String.valueOf(data.getId()));
                            intent.putExtra("inquiryType", data.getType());
                            context.startActivity(intent);

                        } else if (TextUtils.equals(data.getType(), "quotationEnquiry")) {//主动报价
                            Intent intent = new Intent(context, InquiryProductDetailVThreeActivity.class);
                            intent.putExtra("inquiryId", String.valueOf(data.getId()));
                            intent.putExtra("inquiryType", data.getType());
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }


}
