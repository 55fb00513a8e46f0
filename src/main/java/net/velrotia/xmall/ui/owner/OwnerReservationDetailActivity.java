/*
 * Loads one reservation by the id in the launching intent, fills in its category, vehicle, owner,
 * memo and booked date and time, and shows the action buttons that fit its status. initData
 * fetches the detail and hands it to updateData, which calls showBtn; accepting or refusing goes
 * through requestResult, whose reply is fed back into showBtn. A broadcast receiver registered in
 * onStart reloads the detail, or closes the screen when a notice says the matching reservation
 * timed out. serviceOrderId and serviceOrderStatus, kept from the last loaded detail, decide where
 * the view-order link leads.
 */
package net.velrotia.xmall.ui.owner;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudNewOrderActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.OwnerReservationNoticeVO;
import net.velrotia.xmall.vo.ReservationDetailVO;
import net.velrotia.xmall.vo.ReservationResultVO;

/**
 * 车主预约单详情Activity
 */
public class OwnerReservationDetailActivity extends BaseActivity {
    private static final String TAG = "OwnerReservationDetailActivity";

    private TextView monthText;
    private TextView statusText;
    private TextView yearText;
    private TextView dayText;
    private TextView serverType;
    private TextView ownerCarName;
    private TextView ownerName;
    private TextView ownerPhone;
    private TextView messageShow;
    private TextView timeText;
    private Button confirmBtn;
    private Button cancelBtn;
    private Button closeBtn;
    private Button showListBtn;
    private TextView toShowOrderText;

    /**
     * Created once in the first onStart and released in onDestroy.
     */
    private OwnerReservationDetailBroadcastReciever ownerReservation;

    private ProgressDialog dialog;

    private RelativeLayout acLoding;
    private LinearLayout reservationDetailView;

    /**
     * Member id appended as the memberUserId query parameter on both requests; it is 1 when no
     * userId preference is stored.
     */
    private Long userid;

    /**
     * Copied from the loaded detail in updateData and read later by the view-order link listener
     * set up in showBtn.
     */
    private String serviceOrderStatus;
    private Integer serviceOrderId;
    /**
     * Reservation id from the launching intent, -1 when the extra is missing; it goes into each
     * request URL and is matched against incoming notices.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_reservation_detail);
        id = getIntent().getIntExtra("id", -1);
        // initUI must run before initData, since the request URL needs userid and the callbacks
        // touch the views that initUI looks up.
        initBackBtn();
        initUI();
        initData();

    }

    private void initUI() {
        userid =  PreferenceUtil.getInstance(this).get().getLong("userId", 1);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        statusText = (TextView) findViewById(R.id.statusText);
        serverType = (TextView) findViewById(R.id.serverType);
        ownerCarName = (TextView) findViewById(R.id.ownerCarName);
        ownerName = (TextView) findViewById(R.id.ownerName);
        ownerPhone = (TextView) findViewById(R.id.ownerPhone);
        messageShow = (TextView) findViewById(R.id.messageShow);
        yearText = (TextView) findViewById(R.id.yearText);
        monthText = (TextView) findViewById(R.id.monthText);
        dayText = (TextView) findViewById(R.id.dayText);
        timeText = (TextView) findViewById(R.id.timeText);

        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        closeBtn = (Button) findViewById(R.id.closeBtn);
        showListBtn = (Button) findViewById(R.id.showListBtn);

        toShowOrderText = (TextView) findViewById(R.id.toShowOrderText);
        // Draws the link text underlined so it reads as a clickable link.
        toShowOrderText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        toShowOrderText.getPaint().setAntiAlias(true);

        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        reservationDetailView = (LinearLayout)findViewById(R.id.reservationDetailView);


    }

    /**
     * Stores the service order fields for later navigation, fills the text views, then lets
     * showBtn choose the buttons.
     */
    private void updateData(ReservationDetailVO.Reservation reservation){
        serviceOrderStatus = reservation.getServiceOrderStatus();
        serviceOrderId = reservation.getServiceOrderId();

        serverType.setText(reservation.getServiceCategory());
        ownerCarName.setText(reservation.getOwnerVehicleName());
        ownerName.setText(reservation.getOwnerName());
        ownerPhone.setText(reservation.getOwnerMobile());
        messageShow.setText(reservation.getMemo());
        // Expects a date part and a time part separated by a space, the date split on dashes into
        // year, month and day. With no space, year, month and day are set and separated[1] throws;
        // a null date or a date with fewer than three parts throws before all are filled. The
        // exception is caught and printed, fields not yet reached keep their old text, and showBtn
        // still runs.
        try {
            String[] separated = reservation.getReservationDate().split(" ");
            String[] data = separated[0].split("-");
            yearText.setText(data[0]);
            monthText.setText(data[1]);
            dayText.setText(data[2]);
            timeText.setText(separated[1]);
        }catch (Exception e){
            e.printStackTrace();
        }

        showBtn(reservation.getReservationStatusCode(), reservation.getReservationStatusName());

    }

    /**
     * Hides every action button first, then maps the status code to a number and shows the
     * matching set: cancel shows none, and an unrecognized code stays -1 and leaves all four
     * hidden. A null code makes the string switch throw NullPointerException.
     */
    private void showBtn(String status_code, String reservation_status) {
        int code = -1;
        initBtn();

        statusText.setText(reservation_status);
        switch (status_code){
            case "waitConfirm":
                //待确认
                code = 0;
                break;
            case "cancel":
                //已取消
                code = 1;
                break;
            case "success":
                //成功
                code = 2;
                break;
            case "failure":
                //失败
                code = 3;
                break;
        }
        switch (code){
            case 0:
                //显示接受和拒绝按钮
                confirmBtn.setVisibility(View.VISIBLE);
                // A fresh listener per button; the shared listener class tells the buttons apart
                // by view id.
                confirmBtn.setOnClickListener(new OwnerReservationDetailOnClickListener());
                cancelBtn.setVisibility(View.VISIBLE);
                cancelBtn.setOnClickListener(new OwnerReservationDetailOnClickListener());
                break;
            case 1:

                break;
            case 2:
                //显示查看服务单按钮
                showListBtn.setVisibility(View.VISIBLE);
                showListBtn.setOnClickListener(new OwnerReservationDetailOnClickListener());
                statusText.setTextColor(getResources().getColor(R.color.ownerOrderServing));
                toShowOrderText.setVisibility(View.VISIBLE);
                toShowOrderText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Does nothing until the loaded detail carries a service order id. A
                        // service order status of created opens the new-order screen with a
                        // waiting-for-arrival label, any other status opens the order detail
                        // screen; initData then fetches the reservation again.
                        if(null != serviceOrderId){

                            Intent intent;
                            if (serviceOrderStatus.equals("created")) {
                                intent = new Intent(OwnerReservationDetailActivity.this, CloudNewOrderActivity.class);
                                intent.putExtra("orderId", String.valueOf(serviceOrderId));
                                intent.putExtra("orderstatus", "等待到店");
                            }else {
                                intent = new Intent(OwnerReservationDetailActivity.this, CloudOrderDetailActivity.class);
                                intent.putExtra("orderId", String.valueOf(serviceOrderId));
                            }
                            startActivity(intent);
                            initData();
                        }
                    }
                });
                break;
            case 3:
                //显示关闭按钮
                closeBtn.setVisibility(View.VISIBLE);
                closeBtn.setOnClickListener(new OwnerReservationDetailOnClickListener());
                break;
        }
    }

    private void initBtn(){
        confirmBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        showListBtn.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
    }

    /**
     * Routes clicks by view id: confirm and cancel send accept and refuse requests for this
     * reservation id, close just finishes, and the view-list button hands control back to the list
     * screen.
     */
    private class OwnerReservationDetailOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String url;
            switch (view.getId()){
                case R.id.confirmBtn:
                    url = String.format("https://www.autoparts.example/api/member/reservation/%1$s/acceptReservation.jhtml", id);
                    requestResult(url);
                    break;
                case R.id.cancelBtn:
                    url = String.format("https://www.autoparts.example/api/member/reservation/%1$s/refuseReservation.jhtml", id);
                    requestResult(url);
                    break;
                case R.id.closeBtn:
                    finish();
                    break;
                case R.id.showListBtn:
                    // The broadcast reaches any OwnerReservationActivity whose receiver is still
                    // registered and moves it to the confirmed tab; a new list activity is then
                    // started and this screen finishes.
                    Intent intent1 = new Intent();
                    intent1.setAction("velrotia.xmall.reservationPageOne");
                    sendBroadcast(intent1);

                    Intent intent = new Intent(OwnerReservationDetailActivity.this,OwnerReservationActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }

        }
    }

    /**
     * Sends an accept or refuse action with memberUserId as the only query parameter, showing the
     * progress dialog between the onStart and onFinish callbacks.
     */
    private void requestResult(String url){
        String str = url + "?memberUserId=" + userid;
        Logger.i(str);
        new RestRequest.Builder<ReservationResultVO>()
                .url(str)
                .method(1)
                .clazz(ReservationResultVO.class)
                .flag(TAG)
                .setContext(OwnerReservationDetailActivity.this)
                .build()
                .request(new RestCallback<ReservationResultVO>() {
                    @Override
                    public void onStart() {
                        if(dialog != null && !dialog.isShowing()){
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(ReservationResultVO result) {
                        // On success the buttons are redrawn from the returned status without
                        // reloading the whole detail, and when the reply carries a service order
                        // id the new-order screen opens at once; otherwise the server's message is
                        // shown as a toast.
                        if(result.isSuccess()){

                            showBtn(result.getData().getReservationStatus().getOrderStatusCode(), result.getData().getReservationStatus().getOrderStatusName());
                            if( null != result.getData().getReservationStatus().getServiceOrderId()){
                                Intent intent = new Intent(OwnerReservationDetailActivity.this, CloudNewOrderActivity.class);
                                intent.putExtra("orderId",String.valueOf(result.getData().getReservationStatus().getServiceOrderId()));
                                intent.putExtra("orderstatus","等待到店");
                                startActivity(intent);
                            }

                        }else {
                            Toast.makeText(OwnerReservationDetailActivity.this,result.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(OwnerReservationDetailActivity.this,"服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                        exception.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        // The isShowing check skips dismissing a dialog that is not open.
                        if(dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Fetches the full reservation by id; the loading view replaces the detail view until a
     * successful reply swaps them back and passes the reservation to updateData.
     */
    private void initData() {
        String url = String.format("https://www.autoparts.example/api/member/reservation/%1$s.jhtml", id);
        String str = url + "?memberUserId=" + userid;
        new RestRequest.Builder<ReservationDetailVO>()
                .url(str)
                .method(1)
                .clazz(ReservationDetailVO.class)
                .flag(TAG)
                .setContext(OwnerReservationDetailActivity.this)
                .build()
                .request(new RestCallback<ReservationDetailVO>() {
                    @Override
                    public void onStart() {
                        acLoding.setVisibility(View.VISIBLE);
                        reservationDetailView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(ReservationDetailVO result) {
                        if(result.isSuccess()){
                            acLoding.setVisibility(View.GONE);
                            reservationDetailView.setVisibility(View.VISIBLE);
                            updateData(result.getData().getReservationStatus());

                        }else {
                            // The loading view stays up here and after a failure, since only the
                            // success branch hides it and onFinish is empty.
                            Toast.makeText(OwnerReservationDetailActivity.this,result.getMsg(),Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(OwnerReservationDetailActivity.this,"服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                        exception.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... params) {

                    }
                });
    }

    @Override
    protected void onStart() {
        // Registered once; not exported on API 33 and later, while older versions use the overload
        // without flags.
        if (ownerReservation == null) {
            ownerReservation = new OwnerReservationDetailBroadcastReciever();
            IntentFilter intentFilter = new IntentFilter() ;
            intentFilter.addAction("velrotia.xmall.ownerReservationDetail");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(ownerReservation, intentFilter, null, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(ownerReservation, intentFilter, null, null);
            }
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (ownerReservation != null) {
            unregisterReceiver(ownerReservation);
        }
        super.onDestroy();
    }

    /**
     * The params extra is JSON that Gson turns into a notice, and only a notice whose id equals
     * this screen's id is acted on; notices for other reservations are ignored.
     */
    public class OwnerReservationDetailBroadcastReciever extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String messageString = intent.getStringExtra("params");
            String businessType = intent.getStringExtra("businessType");
            OwnerReservationNoticeVO mMessage = new Gson().fromJson(messageString,OwnerReservationNoticeVO.class);
            if(mMessage.getId() == id){
                // A closeReservation notice shows a timeout toast and closes the screen; any other
                // business type fetches the detail again.
                if(businessType.equals("closeReservation")){
                    Toast.makeText(OwnerReservationDetailActivity.this,"预约请求已超时",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    initData();
                }

            }
        }
    }
}
