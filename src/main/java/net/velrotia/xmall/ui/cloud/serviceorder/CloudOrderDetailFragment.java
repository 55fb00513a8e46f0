/*
 * Shows the summary of one cloud service order: a six-step progress bar, status text and colour,
 * vehicle, customer, dates and money totals. initViews registers this fragment with the host
 * CloudOrderDetailActivity and builds viewList from the six icon and text pairs. When the host
 * calls onCloudOrderDetailFragmentDataFinish, the status code is mapped to a step count, which
 * setOrderStatusViews paints across viewList, and the remaining fields are formatted into their
 * text views. All of that runs inside one try block, so the first exception stops filling and
 * leaves later views unchanged.
 */
package net.velrotia.xmall.ui.cloud.serviceorder;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.CloudOrderView;
import net.velrotia.xmall.vo.CloudOrderDetailVO;

/**
 * 云修车订单详情
 */

public class CloudOrderDetailFragment extends Fragment implements ICloudOrderDetailFragmentInterface {

    private static final String TAG = "CloudOrderDetailFragment";
    @Bind(R.id.iv1)
    ImageView iv1;
    @Bind(R.id.iv2)
    ImageView iv2;
    @Bind(R.id.iv3)
    ImageView iv3;
    @Bind(R.id.iv4)
    ImageView iv4;
    @Bind(R.id.iv5)
    ImageView iv5;
    @Bind(R.id.iv6)
    ImageView iv6;

    @Bind(R.id.tv1)
    TextView tv1;
    @Bind(R.id.tv2)
    TextView tv2;
    @Bind(R.id.tv3)
    TextView tv3;
    @Bind(R.id.tv4)
    TextView tv4;
    @Bind(R.id.tv5)
    TextView tv5;
    @Bind(R.id.tv6)
    TextView tv6;

    @Bind(R.id.rl1)
    RelativeLayout rl1;
    @Bind(R.id.rl2)
    RelativeLayout rl2;
    @Bind(R.id.rl3)
    RelativeLayout rl3;
    @Bind(R.id.rl4)
    RelativeLayout rl4;
    @Bind(R.id.rl5)
    RelativeLayout rl5;
    @Bind(R.id.rl6)
    RelativeLayout rl6;

    @Bind(R.id.tv_sn)
    TextView tvSn;

    @Bind(R.id.tv_status)
    TextView tvStatus;

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_service_category)
    TextView tvServiceCategory;

    @Bind(R.id.tv_customer_name)
    TextView tvCustomerName;
    @Bind(R.id.tv_from)
    TextView tvFrom;

    @Bind(R.id.tv_receive_car_time)
    TextView tvReceiveCarTime;
    @Bind(R.id.tv_hand_up_time)
    TextView tvHandUpTime;
    @Bind(R.id.tv_gongshifei)
    TextView tvGongshifei;
    @Bind(R.id.tv_part_total)
    TextView tvPartTotal;
    @Bind(R.id.tv_total)
    TextView tvTotal;
    @Bind(R.id.tv_reduce)
    TextView tvReduce;

    private View rootView;

    private String[] statusStr = {};

    /**
     * Step pairs in display order, where index 0 is step 1 and index 5 is step 6. Built in
     * initViews and read by setOrderStatusViews.
     */
    private List<CloudOrderView> viewList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloud_order_detail, container, false);

        ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    /**
     * The cast assumes the host is CloudOrderDetailActivity; registering here is how the order
     * data reaches this fragment.
     */
    private void initViews() {

        ((CloudOrderDetailActivity) getActivity()).setCloudOrderDetailFragmentInterface(this);

        viewList = new ArrayList<>();

        // The pairing and the add order below fix which icon and label form each step, so
        // reordering them changes which steps light up.
        CloudOrderView view1 = new CloudOrderView(iv1, tv1);
        CloudOrderView view2 = new CloudOrderView(iv2, tv2);
        CloudOrderView view3 = new CloudOrderView(iv3, tv3);
        CloudOrderView view4 = new CloudOrderView(iv4, tv4);
        CloudOrderView view5 = new CloudOrderView(iv5, tv5);
        CloudOrderView view6 = new CloudOrderView(iv6, tv6);

        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        viewList.add(view5);
        viewList.add(view6);

    }

    @Override
    public void onCloudOrderDetailFragmentDataFinish(CloudOrderDetailVO cloudOrderDetailVO) {
        // Any exception inside is caught and printed, such as a null data object, a null status
        // code, an unparseable colour or a non-numeric amount. Every field after the failing line
        // keeps its previous value.
        try {
            CloudOrderDetailVO.DataEntity.OrderDetailEntity orderDetail = cloudOrderDetailVO.getData().getOrderDetail();

            String statusCode = orderDetail.getServiceStatusCode();

            // Status codes map to lit steps as follows: recepted 1, waitConfirm 2, repairing,
            // ownerlocked or confirmed 4, balanced 5, completed 6, and any other code falls back
            // to 1. For example, balanced lights steps 1 to 5 and greys step 6.
            if (orderDetail.getServiceStatusCode().equals("recepted")) {
                //已收车
                setOrderStatusViews(1);

            } else if (orderDetail.getServiceStatusCode().equals("waitConfirm")) {
                //判定
                setOrderStatusViews(2);

            } else if (statusCode.equals("repairing") || statusCode.equals("ownerlocked") || statusCode.equals("confirmed")) {
                //修理中
                setOrderStatusViews(4);

            } else if (statusCode.equals("balanced")) {
                //待交车
                setOrderStatusViews(5);

            } else if (statusCode.equals("completed")) {
                //完成
                setOrderStatusViews(6);

            } else {
                //已收车
                setOrderStatusViews(1);
            }

            tvSn.setText("订单号：" + orderDetail.getSn());

            tvStatus.setText(orderDetail.getServiceStatusName());

            // Color.parseColor throws IllegalArgumentException for a null or unrecognised colour
            // string, which ends filling at this point.
            tvStatus.setTextColor(Color.parseColor(orderDetail.getServiceShopListColor()));

            tvTitle.setText(orderDetail.getVehicleName());

            // Visibility is set in both branches so that the view is shown again when a later
            // callback carries a category.
            if(TextUtils.isEmpty(orderDetail.getServiceCategory())){
                tvServiceCategory.setVisibility(View.GONE);
            }else {
            tvServiceCategory.setText(orderDetail.getServiceCategory());
            tvServiceCategory.setVisibility(View.VISIBLE);
        }

            tvCustomerName.setText(orderDetail.getOwnerName());

            tvFrom.setText(orderDetail.getSourceTypeName());

            tvReceiveCarTime.setText(orderDetail.getReceptionDate());

            tvHandUpTime.setText(orderDetail.getExpectReturnDate());

            // An empty amount shows ￥ 0.00. Otherwise the string is parsed and formatted to two
            // decimal places, so 123.4 becomes ￥ 123.40.
            if (TextUtils.isEmpty(orderDetail.getWorkingTotal())) {
                tvGongshifei.setText("￥ 0.00");
            } else {
                tvGongshifei.setText("￥ " + String.format("%.2f", Double.valueOf(orderDetail.getWorkingTotal())));
            }

            if (TextUtils.isEmpty(orderDetail.getPartTotal())) {
                tvPartTotal.setText("￥ 0.00");
            } else {
                tvPartTotal.setText("￥ " + String.format("%.2f", Double.valueOf(orderDetail.getPartTotal())));
            }

            if (TextUtils.isEmpty(orderDetail.getTotalPrice())) {
                tvTotal.setText("￥ 0.00");
            } else {
                tvTotal.setText("￥ " + String.format("%.2f", Double.valueOf(orderDetail.getTotalPrice())));
            }

            // Due charge minus total price, with an empty value counted as 0. For a due charge of
            // 80 and a total of 100, this shows ￥ -20.00.
            tvReduce.setText("￥ " + String.format("%.2f", (TextUtils.isEmpty(orderDetail.getDueCharge()) ? 0 : Double.valueOf(orderDetail.getDueCharge()))
                    - (TextUtils.isEmpty(orderDetail.getTotalPrice()) ? 0 : Double.valueOf(orderDetail.getTotalPrice()))));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every pair is repainted on each call. Indices below currentStep get the green drawable and
     * col1, and the rest get the grey drawable and col3. With currentStep 4, steps 1 to 4 are
     * green and steps 5 and 6 are grey; any value of 6 or more makes all six green.
     */
    private void setOrderStatusViews(int currentStep) {

        CloudOrderView view;

        for (int i = 0; i < viewList.size(); i++) {
            view = viewList.get(i);
            if (i < currentStep) {
                //绿色
                 view.getImageView().setImageResource(R.drawable.img_cloud_step_green);
                 // getResources() throws IllegalStateException if the fragment is no longer
                 // attached to an activity.
                 view.getTextView().setTextColor(getResources().getColor(R.color.col1));

            } else {
                //灰色
                view.getImageView().setImageResource(R.drawable.img_cloud_step_grey);
                view.getTextView().setTextColor(getResources().getColor(R.color.col3));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view references after the view is destroyed.
        ButterKnife.unbind(this);
    }
}
