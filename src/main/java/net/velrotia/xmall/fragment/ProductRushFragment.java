/*
 * Shows a flash-sale group list with a header holding descriptions and an hour, minute and second
 * countdown. The sale data arrives as a Serializable argument, and initUI binds it to the header
 * and to an ExpandableListView whose groups all start expanded and cannot be collapsed. The
 * Handler counts leftTime down once per second and redraws through updataTime; the child click
 * handler reads leftTime to choose which detail screen to open. onDestroy drops pending ticks.
 */
package net.velrotia.xmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.ProductRushAdapter;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.ui.product.ProductRushDetailActivity;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.ProductRush;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProductRushFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProductRushFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the sale data and onCreate reads it back.
     */
    private static String ARG_PARAM1 = "mParam1";
    private ProductRush.ProductRushData productRush;
    private ProductRushAdapter productRushAdapter;
    private ExpandableListView productListView;
    private View headView;
    private TextView rushMainTitleText;
    private TextView rushSubTitleText;

    private TextView distanceText;
    private LinearLayout rushTimeLayout;
    private TextView titleText;
    private TextView hourTimeText;
    private TextView minTimeText;
    private TextView secondTimeText;
    /**
     * Guards initUI so that only one chain of countdown messages is started.
     */
    private boolean isRun = false;
    /**
     * Seconds left in the sale; the handler decrements it and the click handler checks it.
     */
    private int leftTime;

    private View productRushView;

    public static ProductRushFragment newInstance(ProductRush.ProductRushData productRush) {
        ProductRushFragment fragment = new ProductRushFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, productRush);
        fragment.setArguments(args);
        return fragment;
    }

    public ProductRushFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception while reading the argument is only printed, and productRush then stays
        // unset.
        try {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                productRush = (ProductRush.ProductRushData) getArguments().getSerializable(ARG_PARAM1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        productRushView = inflater.inflate(R.layout.fragment_product_rush, container, false);
        initUI();
        return productRushView;
    }


    private void initUI(){
        // Inflated with no parent because it is added to the list as a header rather than to a
        // container.
        headView = getActivity().getLayoutInflater().inflate(R.layout.layout_product_rush_head, null);


        distanceText = (TextView) headView.findViewById(R.id.distanceText);
        rushTimeLayout = (LinearLayout) headView.findViewById(R.id.rushTimeLayout);
        titleText = (TextView) headView.findViewById(R.id.titleText);
        titleText.setText(productRush.getLeftDesc());
        hourTimeText = (TextView) headView.findViewById(R.id.hourTimeText);
        minTimeText = (TextView) headView.findViewById(R.id.minTimeText);
        secondTimeText = (TextView) headView.findViewById(R.id.secondTimeText);
        productListView = (ExpandableListView) productRushView.findViewById(R.id.productListView);
        productListView.addHeaderView(headView);
        productRushAdapter = new ProductRushAdapter(getActivity(),productRush.getLightingDealInfoList());
        productListView.setAdapter(productRushAdapter);

        productListView.setGroupIndicator(null);
        productListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // A started sale with time left opens the rush detail using the child's getId. A
                // started sale with no time left opens the regular detail using getProductId and
                // shows a toast. Any other status also opens the regular detail. Every path sends
                // the id as a string under goodsID.
                if("begined".equals(productRushAdapter.getGroup(groupPosition).getStatus())){//限时疯抢开始
                    if(leftTime>0){//限时疯抢可以点击
                        Intent intent = new Intent(getActivity(),ProductRushDetailActivity.class);
                        String productId = String.valueOf(productRushAdapter.getChild(groupPosition, childPosition).getId());
                        intent.putExtra("goodsID",productId);
                        startActivity(intent);
                        UmengUtil.umengMobclick(getActivity(),"抢购-单个点击","rush_item");
                    }else{//限时疯抢结束，跳转至普通商品详情页
                        Intent intent = new Intent(getActivity(),ProductDetailActivity.class);
                        String productId = String.valueOf(productRushAdapter.getChild(groupPosition, childPosition).getProductId());
                        intent.putExtra("goodsID",productId);
                        startActivity(intent);
                        Toast.makeText(getActivity(),"抢购结束",Toast.LENGTH_SHORT).show();
                    }
                }else{//限时疯抢未开始，跳转至普通商品详情页
                    Intent intent = new Intent(getActivity(),ProductDetailActivity.class);
                    String productId = String.valueOf(productRushAdapter.getChild(groupPosition, childPosition).getProductId());
                    intent.putExtra("goodsID",productId);
                    startActivity(intent);
                }
                // Returning false leaves the click unconsumed for any other handling by the list.
                return false;
            }
        });
        // Expands each group returned by getLightingDealInfoList, one per index.
        for (int i=0;i<productRush.getLightingDealInfoList().size();i++){
            productListView.expandGroup(i);
        }
        productListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming every group click stops the list from collapsing the groups expanded
                // above.
                return true;
            }
        });
        leftTime = productRush.getLeftSeconds();
        if(leftTime > 0) {
            rushTimeLayout.setVisibility(View.VISIBLE);
            if (!isRun) {
                isRun = true;
                // The first tick is sent at once, and each tick reschedules the next after 1000 ms
                // while time remains.
                Message message = handlerTime.obtainMessage(1);
                handlerTime.sendMessage(message);
            }
        } else {
            rushTimeLayout.setVisibility(View.GONE);
        }
        distanceText.setText(productRush.getRightDesc());
    }

    @Override
    public void onDestroy() {
        // Removes every pending tick so that the handler stops updating views after the fragment
        // is gone.
        handlerTime.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    final Handler handlerTime = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // Example: with leftTime 2 the display shows 00:00:01, then 00:00:00 a second
                // later; the following tick finds 0 and hides the countdown and the distance text.
                if (leftTime > 0) {
                    leftTime--;
                    updataTime(leftTime);
                    Message message = handlerTime.obtainMessage(1);
                    handlerTime.sendMessageDelayed(message, 1000);
                } else {
                    rushTimeLayout.setVisibility(View.GONE);
                    distanceText.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
    };



    /**
     * Splits a second count into hours, minutes and seconds: 3725 gives second 5, min (125 − 5) /
     * 60 = 2, hours (3725 − 120 − 5) / 3600 = 1, shown as 01, 02, 05.
     */
    public void updataTime(int allSec){
        int second = allSec % 60;
        int min = (allSec % (60 * 60) - second) / 60;
        int hours = (allSec - min * 60 - second) / 3600;
        // Values of 9 or less get a leading zero so that each field is two digits; hours above 99
        // show all their digits.
        if(hours > 9) {
            hourTimeText.setText(hours + "");
        }else{
            hourTimeText.setText("0"+hours);
        }
        if(min > 9){
            minTimeText.setText(min+"");
        }else{
            minTimeText.setText("0"+min);
        }
        if(second > 9){
            secondTimeText.setText(second+"");
        }else{
            secondTimeText.setText("0"+second);
        }
    }
}
