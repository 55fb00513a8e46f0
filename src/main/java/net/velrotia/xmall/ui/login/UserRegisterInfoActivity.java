/*
 * Collects a repair shop's registration details and hands them to UserRegisterPhotoActivity once
 * they pass validation. The phone number, invitation code and selectable service types arrive as
 * intent extras. A full-screen popup fetches the area hierarchy level by level from the server
 * until a leaf area is chosen. A Baidu LocationClient fills the detailed-address field with a
 * one-shot fix. checkData validates the form in order, stopping at the first failure, and forwards
 * every value as a string extra. A broadcast with the "velrotia.xmall.userRegisterInfo" action
 * closes the activity.
 */
package net.velrotia.xmall.ui.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.RegisterServiceAdapter;
import net.velrotia.xmall.adapter.SendAddressCityAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.view.NoScrollGridView;
import net.velrotia.xmall.vo.AreaVO;
import net.velrotia.xmall.vo.ServiceTypeVO;
import net.velrotia.xmall.vo.VerifyCheckVO;

public class UserRegisterInfoActivity extends BaseActivity {

    private static final String TAG = UserRegisterInfoActivity.class.getSimpleName();

    private NoScrollGridView gridList;

    /**
     * Service types from the incoming VerifyCheckVO; the grid adapter and checkData both read each
     * item's isCheck flag, so selections made in the grid show up here.
     */
    private List<ServiceTypeVO> serviceList;

    private RegisterServiceAdapter registerServiceAdapter;

    private LocationClient mLocationClient;

    private LinearLayout locationLayout;

    private EditText locationText;//地址

    private Button nextBtn;//下一步

    private LinearLayout areaSelectLayout;

    private EditText shopNameText;//公司名称

    private EditText cardNumText;//法人身份证

    private EditText noteText;//备注

    private EditText recommendText;//推荐人

    private EditText userNameText;//法人姓名

    private String phone;//手机号
    private String invitation;//邀请码

    private RadioButton maleRadio;//法人性别男
    private RadioButton femaleRadio;//法人性别女

    private String userName;//法人姓名

    private UserRegisterInfoBroadcastReciever userRegisterInfoReceiver;//广播

    private ProgressDialog dialog;

    /*省市区*/
    private TextView closeShowText,
            provinceText, cityText, areaText, streetText;

    private View viewPopAddress;

    private ListView addressList;

    /**
     * Set from each area response's has-next-level flag and reset to true when the picker opens.
     */
    private boolean hasNext = true;

    //返回地址等级次数;默认0；
    private int addressTime = 0;

    //记录地址ID参数
    private int addressId = -1;

    private RelativeLayout acLoding;

    private LinearLayout nullLayout;

    private View provinceLineGrey, provinceLineRed, cityLineGrey, cityLineRed,
            areaLineGrey, areaLineRed, streetLineGrey, streetLineRed;


    /**
     * Backing list handed to sendAddressCityAdapter; updateData refills this same instance so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<AreaVO.AreaDetail> mList;

    /**
     * Names of every tapped level concatenated with no separator, e.g. "A" then "B" then leaf "C"
     * gives "ABC"; shown in areaNameText.
     */
    private String areaName = "";//地址名字
    /**
     * Id of the chosen leaf area; 0 means nothing has been picked yet, and checkData rejects it.
     */
    private int areaId = 0;//地址ID

    private PopupWindow popupWindowAddress;

    private LayoutInflater layoutInflater;

    private SendAddressCityAdapter sendAddressCityAdapter;

    private TextView areaNameText;

    private InputMethodManager inputMethodManager;

    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, because every findViewById there searches it.
        setContentView(R.layout.activity_user_register_info);

        initBackBtn();

        initUI();
    }

    private void initUI() {

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        // The extra must be a VerifyCheckVO; a missing extra or a different type throws here
        // before any view is bound.
        serviceList = ((VerifyCheckVO) getIntent().getSerializableExtra("serviceList")).getData();

        phone = getIntent().getStringExtra("phone");

        invitation = getIntent().getStringExtra("invitation");

        gridList = (NoScrollGridView) findViewById(R.id.gridList);
        registerServiceAdapter = new RegisterServiceAdapter(this, serviceList);
        gridList.setAdapter(registerServiceAdapter);

        locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
        locationLayout.setOnClickListener(new UserRegisterInfoOnClickListener());

        locationText = (EditText) findViewById(R.id.locationText);

        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new UserRegisterInfoOnClickListener());

        areaNameText = (TextView) findViewById(R.id.areaNameText);
        areaSelectLayout = (LinearLayout) findViewById(R.id.areaSelectLayout);
        areaSelectLayout.setOnClickListener(new UserRegisterInfoOnClickListener());

        shopNameText = (EditText) findViewById(R.id.shopNameText);
        cardNumText = (EditText) findViewById(R.id.cardNumText);
        noteText = (EditText) findViewById(R.id.noteText);
        recommendText = (EditText) findViewById(R.id.recommendText);
        userNameText = (EditText) findViewById(R.id.userNameText);

        maleRadio = (RadioButton) findViewById(R.id.maleRadio);
        femaleRadio = (RadioButton) findViewById(R.id.femaleRadio);

        maleRadio.setOnCheckedChangeListener(new UserRegisterInfoOnCheckedChangeListener());
        femaleRadio.setOnCheckedChangeListener(new UserRegisterInfoOnCheckedChangeListener());



        // The popup view is inflated once and kept for the activity's lifetime, so its tabs and
        // list keep their state between openings until reset.
        layoutInflater = (LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE);

        viewPopAddress = layoutInflater.inflate(R.layout.layout_address_pop, null);

        closeShowText = (TextView) viewPopAddress
                .findViewById(R.id.closeShowText);

        provinceText = (TextView) viewPopAddress
                .findViewById(R.id.provinceText);
        cityText = (TextView) viewPopAddress.findViewById(R.id.cityText);
        areaText = (TextView) viewPopAddress.findViewById(R.id.areaText);
        streetText = (TextView) viewPopAddress.findViewById(R.id.streetText);

        provinceLineGrey = viewPopAddress
                .findViewById(R.id.provinceLineGrey);
        provinceLineRed = viewPopAddress.findViewById(R.id.provinceLineRed);
        cityLineGrey = viewPopAddress.findViewById(R.id.cityLineGrey);
        cityLineRed = viewPopAddress.findViewById(R.id.cityLineRed);
        areaLineGrey = viewPopAddress.findViewById(R.id.areaLineGrey);
        areaLineRed = viewPopAddress.findViewById(R.id.areaLineRed);
        streetLineGrey = viewPopAddress.findViewById(R.id.streetLineGrey);
        streetLineRed = viewPopAddress.findViewById(R.id.streetLineRed);

        addressList = (ListView) viewPopAddress
                .findViewById(R.id.addressList);
        acLoding = (RelativeLayout) viewPopAddress
                .findViewById(R.id.acLoding);

        nullLayout = (LinearLayout) viewPopAddress
                .findViewById(R.id.nullLayout);
        nullLayout.setOnClickListener(new UserRegisterInfoOnClickListener());

        closeShowText.setOnClickListener(new UserRegisterInfoOnClickListener());

        mList = new ArrayList<>();
        sendAddressCityAdapter = new SendAddressCityAdapter(UserRegisterInfoActivity.this, mList);
        addressList.setAdapter(sendAddressCityAdapter);

        /**
         * 省市区联动
         */
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // A non-leaf item appends its name and loads its children; a leaf item finishes
                // the selection, closes the popup and records its id as areaId.
                if (!mList.get(position).isLeaf()) {

                    areaName += mList.get(position).getName();

                    addressId = mList.get(position).getId();
                    getAddress();

                } else {
                    areaName += mList.get(position).getName();
                    popupWindowAddress.dismiss();
                    areaNameText.setText(areaName);

                    areaId = mList.get(position).getId();

                }
            }
        });

        // Full-screen popup; the transparent background drawable lets it respond to outside
        // touches.
        popupWindowAddress = new PopupWindow(viewPopAddress,
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindowAddress.setBackgroundDrawable(dw);
        popupWindowAddress.setOutsideTouchable(true);
        popupWindowAddress.update();

        // The client is built here without being started; locating begins only from the location
        // row's click handler.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new MyLocationListener());

        initLocation();

    }

    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

    /**
     * Applies the options to whatever client mLocationClient refers to, so it must run after the
     * client is created and before start().
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//设置定位模式
        // A scan span of 0 asks for one fix; the listener also stops the client on the first
        // non-null result.
        option.setScanSpan(0);//仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(false);//不使用gps
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(true);
        option.setEnableSimulateGps(false);

        //需要地址描述
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);

        mLocationClient.setLocOption(option);

    }

    /**
     * Checks fields in order and returns at the first problem with a toast: shop name, legal
     * person's name, sex, picked area, detailed address, referrer phone and business scope. The ID
     * card number and note are passed on unchecked.
     */
    private void checkData() {

        final String shopName = shopNameText.getText().toString();
        if (TextUtils.isEmpty(shopName)) {
            Toast.makeText(this, "维修厂名字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        final String userName = userNameText.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "法人姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        boolean maleChecked = maleRadio.isChecked();//true为勾选状态
        boolean femaleChecked = femaleRadio.isChecked();//true为勾选状态

        if (!maleChecked && !femaleChecked) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }

        // Male wins if both are checked, although the checked-change listener keeps the two radios
        // exclusive.
        String sex = "";
        if (maleRadio.isChecked()) {
            sex = "male";
        } else if (femaleRadio.isChecked()) {
            sex = "female";
        }


        String cardNum = cardNumText.getText().toString();

        if (areaId == 0) {
            Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
            return;
        }

        String location = locationText.getText().toString();
        if (TextUtils.isEmpty(location)) {
            Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String recommend = recommendText.getText().toString();
        // An empty referrer is allowed; otherwise only the length is checked, so any 11 characters
        // pass.
        if (!TextUtils.isEmpty(recommend) && recommend.length() != 11) {
            Toast.makeText(this, "推荐人手机号必须为11位", Toast.LENGTH_SHORT).show();
            return;
        }

        // Joins the ids of checked service types, each followed by a comma, e.g. ids 3 and 7 give
        // "3,7,"; it stays empty when nothing is checked.
        String businessScope = "";
        if (serviceList != null && serviceList.size() != 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                ServiceTypeVO vo = serviceList.get(i);
                if (vo.isCheck()) {
                    businessScope += vo.getId() + ",";
                }
            }
        }

        if (TextUtils.isEmpty(businessScope)) {
            Toast.makeText(this, "请选择业务范围", Toast.LENGTH_SHORT).show();
            return;
        }

        final String note = noteText.getText().toString();


        Intent intent = new Intent(this, UserRegisterPhotoActivity.class);

        intent.putExtra("shopName", shopName);
        intent.putExtra("userName", userName);
        intent.putExtra("cardNum", cardNum);
        // areaId is sent as a String, like every other extra, e.g. "110105".
        intent.putExtra("areaId", String.valueOf(areaId));
        intent.putExtra("location", location);
        intent.putExtra("businessScope", businessScope);
        intent.putExtra("sex", sex);
        intent.putExtra("note", note);
        intent.putExtra("phone", phone);
        intent.putExtra("recommend", recommend);
        intent.putExtra("invitation", invitation);

        startActivity(intent);
    }

    @Override
    protected void onStop() {
        // Stops any fix still in progress once the activity is no longer visible.
        mLocationClient.stop();
        super.onStop();
    }

    /**
     * 定位
     */

    public class MyLocationListener extends BDAbstractLocationListener{

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Logger.i("定位结束");
            if (bdLocation != null) {
                // mLocationClient is the client started by the most recent tap, since each tap
                // replaces it.
                mLocationClient.stop();

                locationText.setText(bdLocation.getAddrStr());
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            super.onConnectHotSpotMessage(s, i);
        }

        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            super.onLocDiagnosticMessage(i, i1, s);
        }


    }

    /**
     * Full match of 15 digits, 18 digits, or 17 digits followed by a digit, X or x; e.g. 17 digits
     * plus "X" matches, 16 digits does not.
     */
    private boolean isCarNum(String carNum) {

        return Pattern.compile("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$").matcher(carNum).matches();

    }



    /**
     * 获得地址
     */

    private void getAddress() {
        // addressId holds the tapped item's id, or -1 for the top level.
        Map<String, Object> params = new HashMap<>();
        params.put("cityCode",addressId);

        new RestRequest.Builder().url("https://www.shop.example/api/common/area/list.jhtml").method(2)
                .clazz(AreaVO.class).params(params).flag(TAG).setContext(this).build().request(new RestCallback<AreaVO>() {
            @Override
            public void onStart() {
                // The progress dialog covers the request; onFinish hides it whether the call
                // succeeded or failed.
                dialog.show();
            }

            @Override
            public void onSuccess(AreaVO areaVO) {

                // A response that arrives but reports failure shows the server's own message and
                // leaves the list and level unchanged.
                if (areaVO.isSuccess()) {
                    updateData(areaVO.getData());
                } else {
                    Toast.makeText(UserRegisterInfoActivity.this, areaVO.getMsg(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(UserRegisterInfoActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Replaces the list with the new level, records whether deeper levels exist, highlights the
     * tab matching addressTime and then advances it. Example: the first response after opening has
     * addressTime 0, highlights the province tab and leaves addressTime at 1.
     */
    private void updateData(AreaVO.AreaList data) {
        mList.clear();
        mList.addAll(data.getAreaList());
        sendAddressCityAdapter.notifyDataSetChanged();

        hasNext = data.isHasNextLevel();

        // Each branch first greys all four tabs through initView, then turns one red; for a level
        // above 3 no tab is highlighted but the counter still grows.
        if (addressTime == 0) {// 省
            initView();

            provinceLineGrey.setVisibility(View.GONE);
            provinceLineRed.setVisibility(View.VISIBLE);

            provinceText.setTextColor(getResources().getColor(R.color.cor6));

        } else if (addressTime == 1) {// 市

            initView();

            cityLineGrey.setVisibility(View.GONE);
            cityLineRed.setVisibility(View.VISIBLE);

            cityText.setTextColor(getResources().getColor(R.color.cor6));

        } else if (addressTime == 2) {// 区

            initView();

            areaLineGrey.setVisibility(View.GONE);
            areaLineRed.setVisibility(View.VISIBLE);

            areaText.setTextColor(getResources().getColor(R.color.cor6));
        } else if (addressTime == 3) {// 街道

            initView();

            streetLineGrey.setVisibility(View.GONE);
            streetLineRed.setVisibility(View.VISIBLE);

            streetText.setTextColor(getResources().getColor(R.color.cor6));

        }

        addressTime++;
    }

    /**
     * Resets all four level tabs to the cor11 text color with grey underlines.
     */
    private void initView() {
        provinceText.setTextColor(getResources().getColor(R.color.cor11));
        cityText.setTextColor(getResources().getColor(R.color.cor11));
        areaText.setTextColor(getResources().getColor(R.color.cor11));
        streetText.setTextColor(getResources().getColor(R.color.cor11));

        provinceLineGrey.setVisibility(View.VISIBLE);
        provinceLineRed.setVisibility(View.GONE);
        cityLineGrey.setVisibility(View.VISIBLE);
        cityLineRed.setVisibility(View.GONE);
        areaLineGrey.setVisibility(View.VISIBLE);
        areaLineRed.setVisibility(View.GONE);
        streetLineGrey.setVisibility(View.VISIBLE);
        streetLineRed.setVisibility(View.GONE);
    }



    class UserRegisterInfoOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Proceeds only when FastClickUtil.isFastClick() returns true, then needs coarse
                // location, fine location and phone state all granted; otherwise it asks for all
                // three under request code 1000.
                case R.id.locationLayout:
                    if (FastClickUtil.isFastClick()) {
                        if (ActivityCompat.checkSelfPermission(UserRegisterInfoActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(UserRegisterInfoActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(UserRegisterInfoActivity.this, Manifest.permission.READ_PHONE_STATE)
                                == PackageManager.PERMISSION_GRANTED) {

                            // A new client and listener are created on each tap, and initLocation
                            // applies the options to this new client before start().
                            mLocationClient = new LocationClient(getApplicationContext());
                            mLocationClient.registerLocationListener(new MyLocationListener());

                            UserRegisterInfoActivity.this.initLocation();
                            mLocationClient.start();
                            Logger.i("开始定位");
                        } else {
                            ActivityCompat.requestPermissions(UserRegisterInfoActivity.this, new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.READ_PHONE_STATE}, BAIDU_READ_PHONE_STATE);
                        }
                    }


                    break;//位置定位
                case R.id.nextBtn:
                    checkData();
                    break;//提交数据
                // Estimates the keyboard height as screen height minus the visible window height;
                // above a third of the screen the input method is toggled. Example: screenHeight
                // 1920 and visible height 1100 give 820, more than 640, so it toggles.
                case R.id.areaSelectLayout:
                    View v1 = UserRegisterInfoActivity.this.getWindow().getDecorView();
                    Rect r = new Rect();
                    v1.getWindowVisibleDisplayFrame(r);
                    int keyHeight = screenHeight - (r.bottom - r.top);
                    if (keyHeight > screenHeight / 3) {
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Focusable lets the popup take touches and the back key while it is showing.
                    popupWindowAddress.setFocusable(true);
                    popupWindowAddress.showAtLocation(v, Gravity.CENTER, 0, 0);
                    // Resets the picker so the request that follows loads provinces into the
                    // province tab and the chosen name starts again from empty.
                    addressTime = 0;
                    addressId = -1;
                    hasNext = true;
                    areaName = "";// 地址置空
                    getAddress();
                    break;
                case R.id.closeShowText:
                    if (popupWindowAddress.isShowing()) {
                        popupWindowAddress.dismiss();
                    }
                    break;
                // Tapping the popup's empty area closes it, just as the close text does.
                case R.id.nullLayout:

                    if (popupWindowAddress.isShowing()) {
                        popupWindowAddress.dismiss();
                    }
                    break;

            }
        }
    }



    /**
     * Request code passed to requestPermissions for the three location-related permissions.
     */
    private final int BAIDU_READ_PHONE_STATE = 1000;

    @Override
    protected void onStart() {
        // The receiver is registered on the first start only, for the
        // "velrotia.xmall.userRegisterInfo" action. A null scheduler means onReceive runs on the
        // main thread.
        if (userRegisterInfoReceiver == null) {
            userRegisterInfoReceiver = new UserRegisterInfoBroadcastReciever();
            IntentFilter filter = new IntentFilter();
            filter.addAction("velrotia.xmall.userRegisterInfo");
            registerReceiver(userRegisterInfoReceiver, filter, null, null);
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onStart; it runs once, when the activity is destroyed.
        unregisterReceiver(userRegisterInfoReceiver);
        super.onDestroy();
    }

    /**
     * Any broadcast with the registered action finishes this activity, whatever the intent
     * carries.
     */
    public class UserRegisterInfoBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            UserRegisterInfoActivity.this.finish();
        }
    }

    class UserRegisterInfoOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

            // Unchecked events are ignored, so the setChecked(false) calls below do not start a
            // loop of callbacks.
            if (!checked) {
                return;
            }

            // Checking one sex radio unchecks the other, keeping at most one selected.
            switch (compoundButton.getId()) {
                case R.id.maleRadio:
                    if (femaleRadio.isChecked()) {
                        femaleRadio.setChecked(false);
                    }
                    break;
                case R.id.femaleRadio:
                    if (maleRadio.isChecked()) {
                        maleRadio.setChecked(false);
                    }
                    break;
            }
        }
    }

}
