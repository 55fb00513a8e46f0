/*
 * Shows a grab's status line. On success it shows the owner's phone and an order link; fail and
 * bidding show fixed texts; any other status shows its own text or a placeholder. updateTime runs
 * a countdown through the handler, posting itself again every second with one second less. At zero
 * it calls timeOutReload on mListener, and if isReview returns false it marks the grab as timed
 * out and calls reView.
 */
package net.velrotia.xmall.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.Grab;
import net.velrotia.xmall.bean.GrabStatus;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudNewOrderActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderDetailActivity;
import net.velrotia.xmall.ui.owner.GrabInfoActivity;

public class GrabStatusFragment extends AbsGrabFragment {

    private View statusLayout;

    private TextView statusText;

    private View concatLayout;

    private TextView concatText;

    private View biddingLayout;

    private TextView tv_min_decade;

    private TextView tv_sec_decade;

    private TextView toShowOrderText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grab_status,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusLayout = view.findViewById(R.id.statusLayout);
        statusText = (TextView) view.findViewById(R.id.statusText);
        concatLayout = view.findViewById(R.id.concatLayout);
        concatText = (TextView) view.findViewById(R.id.concatText);
        biddingLayout = view.findViewById(R.id.biddingLayout);
        tv_min_decade = (TextView) view.findViewById(R.id.tv_min_decade);
        tv_sec_decade = (TextView) view.findViewById(R.id.tv_sec_decade);
        toShowOrderText = (TextView) view.findViewById(R.id.toShowOrderText);
        // Underlines the order link text and enables anti-aliasing on it.
        toShowOrderText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        toShowOrderText.getPaint().setAntiAlias(true);

        setGrab();
    }

    public static GrabStatusFragment newInstance(Grab grab){
        GrabStatusFragment grabStatusFragment= new GrabStatusFragment();
        addParams(grabStatusFragment, grab);
        return grabStatusFragment;
    }

    /**
     * Requires a non-null grab. Every branch shows statusLayout and hides biddingLayout, and only
     * success shows the contact row.
     */
    private void setGrab() {
        if (GrabStatus.success.equals(grab.getStatus())) {
            statusLayout.setVisibility(View.VISIBLE);
            biddingLayout.setVisibility(View.GONE);
            statusText.setText(getActivity().getResources().getString(R.string.grab_success));
            concatLayout.setVisibility(View.VISIBLE);
            concatText.setText(grab.getOwnerPhone());

            // The order link gets a click listener only in the success case.
            toShowOrderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Does nothing without an order id. A "created" order opens the new-order
                    // screen with a fixed status extra, and any other status opens the detail
                    // screen. Because equals is called on getOrderStatus, it must be non-null
                    // whenever an order id exists.
                    if(grab.getOrderId()!=null){
                        if (grab.getOrderStatus().equals("created")){
                            intent = new Intent(getActivity(), CloudNewOrderActivity.class);
                            intent.putExtra("orderId",String.valueOf(grab.getOrderId()));
                            intent.putExtra("orderstatus","等待到店");
                        }else {
                            intent = new Intent(getActivity(), CloudOrderDetailActivity.class);
                            intent.putExtra("orderId",String.valueOf(grab.getOrderId()));
                        }
                        // The host is cast to GrabInfoActivity, so this fragment must live there;
                        // it is asked to reload its data after the order screen is opened.
                        startActivity(intent);
                        ((GrabInfoActivity)getActivity()).initData();
                    }
                }
            });

        } else if (GrabStatus.fail.equals(grab.getStatus())) {
            statusLayout.setVisibility(View.VISIBLE);
            biddingLayout.setVisibility(View.GONE);
            statusText.setText(getActivity().getResources().getString(R.string.grab_fail));
            concatLayout.setVisibility(View.GONE);
        } else if (GrabStatus.bidding.equals(grab.getStatus())) {
            statusLayout.setVisibility(View.VISIBLE);
            biddingLayout.setVisibility(View.GONE);
            statusText.setText(getActivity().getResources().getString(R.string.grab_watting));
            // Only the bidding branch sets a text color, and the other branches leave the color as
            // it is.
            statusText.setTextColor(getResources().getColor(R.color.waitStatus));
            concatLayout.setVisibility(View.GONE);

        } else {
            // Falls back to a fixed placeholder text when the status is null.
            if(grab.getStatus()!=null){
                statusText.setText(grab.getStatus().getText());
            }else{
                statusText.setText("无状态....");
            }

            statusLayout.setVisibility(View.VISIBLE);
            biddingLayout.setVisibility(View.GONE);
            concatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * time is in seconds and is split into minutes and seconds, each padded to two digits. For
     * example, 125 gives min 2 and sec 5, shown as "02" and "05". A minute count of 100 or more
     * shows every digit.
     */
    private void updateTime(int time){
        int sec=time%60;
        int min= (time-sec)/60;
        tv_min_decade.setText(min>9?new StringBuffer().append(min).append("").toString():new StringBuffer().append("0").append(min).toString());
        tv_sec_decade.setText(sec>9?new StringBuffer().append(sec).append("").toString():new StringBuffer().append("0").append(sec).toString());

        // While time is positive, a message carrying time - 1 is posted with a one-second delay,
        // so the display counts down to 0.
        if(time>0) {
            Message message = handler.obtainMessage(REFRUSH, time - 1);
            handler.sendMessageDelayed(message, 1000);
        }else{
            // At zero a waiting text replaces the countdown. The timeout status is only set when
            // mListener exists and reports that it is not already reviewing.
            statusLayout.setVisibility(View.VISIBLE);
            biddingLayout.setVisibility(View.GONE);
            statusText.setText("请稍等...");
            concatLayout.setVisibility(View.GONE);

            if(mListener!=null){
                mListener.timeOutReload();
                if(!mListener.isReview()){
                    grab.setStatus(GrabStatus.timeout);
                    statusText.setText(grab.getStatus().getText());
                    mListener.reView();
                }
            }
        }
    }

    private final static int REFRUSH=1;
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REFRUSH:
                    // obj carries the Integer posted by updateTime, and it is parsed back through
                    // its string form.
                    int time=Integer.parseInt(msg.obj+"");
                    updateTime(time);
                    break;
            }
        }
    };

}
