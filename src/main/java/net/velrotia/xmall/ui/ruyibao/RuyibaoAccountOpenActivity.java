/*
 * Runs a screen where a garage user opens an insurance account: it loads the garage's employees,
 * lets the user pick one as the contact, pick a region level by level in a popup, type a detailed
 * address, and then submit. On creation, initUI wires the views and listeners and initUserData
 * fetches the employees. The region popup calls getAddress for each level; updateData refills the
 * shared list and highlights the current level's tab. submitRuyibao needs a chosen employee
 * (selectData), a leaf region code (areaId) and a non-empty address, and on a successful reply
 * with a URL it opens HtmlActivity and closes itself. Every request shows the shared progress
 * dialog in onStart and hides it in onFinish.
 */
package net.velrotia.xmall.ui.ruyibao;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.RuyibaoUserAdapter;
import net.velrotia.xmall.adapter.SendAddressCityRuyibaoAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.BottomDialog;
import net.velrotia.xmall.vo.AreaRuyibaoVO;
import net.velrotia.xmall.vo.EmployeeListVO;
import net.velrotia.xmall.vo.RuyibaoAccountRegisterVO;

public class RuyibaoAccountOpenActivity extends BaseActivity{
    @Bind(R.id.backBtn)     ImageButton backBtn;
    @Bind(R.id.rl_titleLayout) RelativeLayout rlTitleLayout;
    @Bind(R.id.btn_ruyibao_kaitong) Button btnRuyibaoKaitong;

    @Bind(R.id.rl_user_info)
    RelativeLayout rlUserInfo;
    @Bind(R.id.tv_user)
    TextView tvUser;
    @Bind(R.id.tv_shop_name)
    TextView tvShopName;
    @Bind(R.id.tv_province)
    TextView tvProvince;
    @Bind(R.id.et_area_full_name)
    EditText etAreaFullName;
    @Bind(R.id.ll_username)
    LinearLayout llUsername;

    private static final String TAG = RuyibaoAccountOpenActivity.class.getSimpleName();
    /**
     * Read from preferences in initUI with a default of 0, then sent as a query parameter when the
     * employees are loaded.
     */
    private Long garageId;
    private String userName;
    private String phone;
    /**
     * Kept as a field so the list's item click and the close button can dismiss the sheet, and so
     * showUserDialog can tell whether one is already showing.
     */
    private BottomDialog bottomDialog;
    private ProgressDialog dialog;

    RuyibaoUserAdapter ruyibaoUserAdapter;
    /**
     * Employee list shared by reference with ruyibaoUserAdapter, so rows added or re-checked here
     * are what the picker shows.
     */
    List<EmployeeListVO.DataBean> data = new ArrayList<>();
    /**
     * Contact sent on submit; set to the first employee once loading succeeds, replaced when the
     * user taps another row, and null if loading never returned anyone.
     */
    private EmployeeListVO.DataBean selectData;


    //三级城市联动实现部分
    private TextView cityText;
    private TextView provinceText;
    private TextView areaText;
    private TextView streetText;
    private View provinceLineGrey;
    private View provinceLineRed;
    private View cityLineGrey;
    private View cityLineRed;
    private View areaLineGrey;
    private View areaLineRed;
    private View streetLineGrey;
    private View streetLineRed;
    private InputMethodManager inputMethodManager;
    private View viewPopAddress;
    private PopupWindow popupWindowAddress;
    private LayoutInflater layoutInflater;
    private LinearLayout nullLayout;
    private TextView closeShowText;
    private int screenHeight;
    private RelativeLayout acLoding;
    private ListView addressList;
    /**
     * Level counter for the popup's tabs: updateData highlights province at 0, city at 1, area at
     * 2 and street at 3, then adds one, so after each reply it names the next level.
     */
    private int addressTime = 0 ;
    /**
     * Parent code used by getAddress; "-1" asks for the top level, and a tapped item with children
     * replaces it with that item's code.
     */
    private String addressId = "-1";
    private List<AreaRuyibaoVO.DataBean.AreaListBean> mList;
    private SendAddressCityRuyibaoAdapter sendAddressCityAdapter;
    /**
     * Names of the picked items joined with no separator, e.g. picking "A", then "B", then leaf
     * "C" yields "ABC" in tvProvince.
     */
    private String areaName = "";
    /**
     * Code of the chosen leaf region; "-1" means none yet, which submitRuyibao rejects. Reopening
     * the popup does not reset it, so an earlier choice stays until a new leaf is picked.
     */
    private String areaId = "-1";
    private boolean hasNext = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruyibao_account_open);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initUserData();
    }

    private void initUI() {
        // Stays 0 when no garage id was saved.
        garageId = PreferenceUtil.getInstance(this).get().getLong("garageId", 0);

        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中");
        // Built before any employee arrives; the list later filled in initUserData is the same
        // object the adapter reads.
        ruyibaoUserAdapter = new RuyibaoUserAdapter(this,data);

        rlUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserDialog();
            }
        });

        //初始化城市选择的布局
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The popup's view is inflated once and reused for every opening, so all tab, line and
        // list lookups below are done here only once.
        viewPopAddress = layoutInflater.inflate(R.layout.layout_address_pop, null);

        closeShowText = (TextView) viewPopAddress.findViewById(R.id.closeShowText);
        provinceText = (TextView) viewPopAddress.findViewById(R.id.provinceText);
        cityText = (TextView) viewPopAddress.findViewById(R.id.cityText);
        areaText = (TextView) viewPopAddress.findViewById(R.id.areaText);
        streetText = (TextView) viewPopAddress.findViewById(R.id.streetText);

        tvShopName.setText(PreferenceUtil.getInstance(this).getGarageName());

        RelativeLayout rlJiedao = (RelativeLayout) viewPopAddress.findViewById(R.id.rl_jiedao);
        // The street row is hidden, so only province, city and area tabs are shown even though
        // updateData can highlight a fourth level.
        rlJiedao.setVisibility(View.GONE);
        provinceLineGrey = viewPopAddress.findViewById(R.id.provinceLineGrey);
        provinceLineRed = viewPopAddress.findViewById(R.id.provinceLineRed);
        cityLineGrey = viewPopAddress.findViewById(R.id.cityLineGrey);
        cityLineRed = viewPopAddress.findViewById(R.id.cityLineRed);
        areaLineGrey = viewPopAddress.findViewById(R.id.areaLineGrey);
        areaLineRed = viewPopAddress.findViewById(R.id.areaLineRed);
        streetLineGrey = viewPopAddress.findViewById(R.id.streetLineGrey);
        streetLineRed = viewPopAddress.findViewById(R.id.streetLineRed);


        addressList = (ListView) viewPopAddress.findViewById(R.id.addressList);
        acLoding = (RelativeLayout) viewPopAddress.findViewById(R.id.acLoding);
        nullLayout = (LinearLayout) viewPopAddress.findViewById(R.id.nullLayout);
        // The empty area around the panel and the close text share one listener, which dismisses
        // the popup in either case.
        nullLayout.setOnClickListener(new UserRegisterInfoOnClickListener());
        closeShowText.setOnClickListener(new UserRegisterInfoOnClickListener());
        mList = new ArrayList<>();
        sendAddressCityAdapter = new SendAddressCityRuyibaoAdapter(this,mList);
        addressList.setAdapter(sendAddressCityAdapter);

        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item with children goes one level deeper: its name is appended and its code
                // becomes the parent for the next getAddress call, which refills this same list.
                if (mList.get(position).isIsHasNextLevel()){
                    areaName = areaName + mList.get(position).getName();
                    addressId = mList.get(position).getCode();

                    getAddress();
                }else {
                    // A leaf ends the selection: the full joined name goes to tvProvince and its
                    // code to areaId for submitRuyibao.
                    areaName = areaName + mList.get(position).getName();
                    popupWindowAddress.dismiss();

                    areaId = mList.get(position).getCode();
                    tvProvince.setText(areaName);

                }
            }
        });

        // Full-screen popup with a transparent background; outside touches are allowed, and the
        // nullLayout listener also closes it.
        popupWindowAddress = new PopupWindow(viewPopAddress,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindowAddress.setBackgroundDrawable(colorDrawable);
        popupWindowAddress.setOutsideTouchable(true);
        popupWindowAddress.update();
        tvProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //初始化popwindow和输入法设置部分
                Rect visibleBounds = new Rect();
                RuyibaoAccountOpenActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleBounds);
                // Compares screenHeight with the height of the visible window frame and treats a
                // gap of more than a third of screenHeight as an open soft keyboard, which is
                // toggled closed before the popup shows.
                int heightDiff = screenHeight - (visibleBounds.bottom - visibleBounds.top);
                boolean isOpen = heightDiff > screenHeight / 3;
                if (isOpen) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                popupWindowAddress.setFocusable(true);
                popupWindowAddress.showAtLocation(v, Gravity.CENTER,0,0);

                // Each opening restarts at the top level: counter, parent code, joined name and
                // hasNext are reset before the first request.
                addressTime = 0;
                addressId = "-1" ;
                hasNext = true ;
                areaName = "";
                getAddress();
            }
        });

        btnRuyibaoKaitong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Submission goes through a confirmation dialog; only the positive button calls
                // submitRuyibao, and cancel or back just closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(RuyibaoAccountOpenActivity.this)
                        .setMessage("确定要提交吗？")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                submitRuyibao();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .setCancelable(true);
                AlertDialog alert = builder.create();
                alert.show();

            }
        });
    }

    private void initUserData() {
        // Employees are requested for the app's service shop and this garage.
        String url = "https://www.parts-shop.example/api/member/user.jhtml?serviceShopId="+
                XmallApplication.xmallApplication.getServiceShopId()+ "&garageId=" + garageId;
        RestRequest request = new RestRequest.Builder<EmployeeListVO>()
                .url(url)
                .method(1)
                .clazz(EmployeeListVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<EmployeeListVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(EmployeeListVO testVO) {
                // A failed, null or empty reply leaves tvUser, data and selectData unchanged, so
                // submitRuyibao later reports that user info is missing.
                if (testVO.isSuccess() && testVO.getData() != null && testVO.getData().size() != 0) {

                    tvUser.setText(testVO.getData().get(0).getName()+ " | "+testVO.getData().get(0).getUsername());
                    // The first employee is marked checked and chosen by default, so the picker
                    // opens with it selected.
                    testVO.getData().get(0).setChecked(true);
                    data.addAll(testVO.getData());
                    selectData = testVO.getData().get(0);

                }
            }


            @Override
            public void onFailure(Exception error) {

            }

            @Override
            public void onFinish(Object... args) {
                // Runs on both success and failure, so the progress dialog is hidden either way.
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Shows a bottom sheet listing the loaded employees; tapping a row makes it the only checked
     * one, stores it as selectData and shows "name | username" in tvUser.
     */
    private void showUserDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_dialog_ruyibao_user,null);


        ListView lvList = ((ListView) view.findViewById(R.id.lv_user_list));

        lvList.setAdapter(ruyibaoUserAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every checked flag before setting the tapped one, so exactly one row is
                // checked afterwards.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isChecked()){
                        data.get(i).setChecked(false);
                    }
                }
                data.get(position).setChecked(true);
                ruyibaoUserAdapter.notifyDataSetChanged();
                bottomDialog.dismiss();
                selectData = data.get(position);
                tvUser.setText(data.get(position).getName()+ " | "+data.get(position).getUsername());
            }
        });
        ((ImageView) view.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });


        // A view and listeners are built on each call, but if a sheet is already showing the new
        // one is dropped and no second sheet opens.
        if (bottomDialog!= null && bottomDialog.isShowing()){
            return;
        }
        bottomDialog = new BottomDialog(this,R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }
    private void getAddress(){
        // Children of addressId are requested; "-1" yields the top level.
        String url = String.format("https://www.parts-shop.example/api/common/area/gov/list.jhtml?code=%1$s", addressId);
        RestRequest request = new RestRequest.Builder<AreaRuyibaoVO>()
                .url(url)
                .method(1)
                .clazz(AreaRuyibaoVO.class)
                .flag(TAG)
                .setContext(RuyibaoAccountOpenActivity.this)
                .build();
        request.request(new RestCallback<AreaRuyibaoVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(AreaRuyibaoVO sendAddressCityAllVO) {
                // A reply flagged as failed shows the server's message and leaves the list and
                // level counter as they were.
                if (sendAddressCityAllVO.isSuccess()){
                    updateData(sendAddressCityAllVO.getData());
                }else {
                    Toast.makeText(RuyibaoAccountOpenActivity.this,sendAddressCityAllVO.getMsg(),Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(RuyibaoAccountOpenActivity.this,"服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }

            @Override
            public void onFinish(Object... args) {

                if (dialog.isShowing()){
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * 更新三级城市联动的数据
     * @param data
     */
    private void updateData(AreaRuyibaoVO.DataBean data) {

        // Cleared and refilled in place rather than replaced, because the adapter holds this same
        // list object.
        mList.clear();
        mList.addAll(data.getAreaList());
        sendAddressCityAdapter.notifyDataSetChanged();
        // Each branch first greys every tab through initView, then turns only the current level's
        // tab red.
        if (addressTime == 0) {
            initView();
            provinceLineGrey.setVisibility(View.GONE);
            provinceLineRed.setVisibility(View.VISIBLE);
            provinceText.setTextColor(getResources().getColor(R.color.cor6));

        } else if (addressTime == 1) {
            initView();
            cityLineGrey.setVisibility(View.GONE);
            cityLineRed.setVisibility(View.VISIBLE);
            cityText.setTextColor(getResources().getColor(R.color.cor6));
        } else if (addressTime == 2) {
            initView();
            areaLineGrey.setVisibility(View.GONE);
            areaLineRed.setVisibility(View.VISIBLE);
            areaText.setTextColor(getResources().getColor(R.color.cor6));
        } else if (addressTime == 3) {
            initView();
            streetLineGrey.setVisibility(View.GONE);
            streetLineRed.setVisibility(View.VISIBLE);
            streetText.setTextColor(getResources().getColor(R.color.cor6));
        }

        // Incremented after highlighting so the next reply highlights the following level; past 3
        // no branch matches and no tab is highlighted.
        addressTime++;

    }

    /**
     * Resets all four tabs to the unselected look: cor11 text, grey underline shown and red
     * underline hidden.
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

    /**
     * Checks the inputs in order (contact, region, detailed address), stops at the first one
     * missing with a toast, then sends the registration as JSON.
     */
    private void submitRuyibao() {

        if (selectData == null){
            Toast.makeText(this,"用户信息获取失败",Toast.LENGTH_SHORT).show();
            return;
        }

        // "-1" is the value areaId holds until a leaf region is picked in the popup.
        if (TextUtils.equals(areaId, "-1")){
            Toast.makeText(this,"请选择地区",Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(etAreaFullName.getText().toString())){
            Toast.makeText(this,"请填写详细地址",Toast.LENGTH_SHORT).show();
            return;
        }

        // The contact's username is sent as the mobile number, and the shop name is read again
        // from preferences rather than from tvShopName.
        Map<String,String> params = new HashMap<>();

        params.put("contactUser",selectData.getName());
        params.put("mobile",selectData.getUsername());
        params.put("shopName",PreferenceUtil.getInstance(this).getGarageName());
        params.put("areaCode",areaId);
        params.put("address",etAreaFullName.getText().toString());


        String url = "https://www.parts-shop.example/api/insurance/account/register.jhtml";

        RestRequest request = new RestRequest.Builder<RuyibaoAccountRegisterVO>()
                .url(url)
                .method(3)
                .clazz(RuyibaoAccountRegisterVO.class)
                .paramJSON(params)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<RuyibaoAccountRegisterVO>() {


            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(RuyibaoAccountRegisterVO ruyibaoAccountRegisterVO) {
                if (ruyibaoAccountRegisterVO.isSuccess()){
                    // A successful reply without a URL does nothing, leaving the user on this
                    // screen.
                    if (!TextUtils.isEmpty(ruyibaoAccountRegisterVO.getData().getUrl())){
                        Intent intent = new Intent(RuyibaoAccountOpenActivity.this, HtmlActivity.class);
                        intent.putExtra("url", ruyibaoAccountRegisterVO.getData().getUrl());
                        intent.putExtra("isShare", false);
                        startActivity(intent);
                        // Finishing after starting HtmlActivity means going back from that page
                        // skips this form.
                        finish();
                    }

                }else {
                    Toast.makeText(RuyibaoAccountOpenActivity.this,ruyibaoAccountRegisterVO.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(RuyibaoAccountOpenActivity.this,"服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                error.printStackTrace();

            }

            @Override
            public void onFinish(Object... args) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Shared click handler for the popup's close controls and the area-select layout; it
     * dispatches on the clicked view's id.
     */
    class UserRegisterInfoOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The areaSelectLayout case repeats the tvProvince opening steps: hide an open
            // keyboard, show the popup, reset the level state and load the top level.
            switch (view.getId()) {
                case R.id.closeShowText:
                    if (popupWindowAddress.isShowing()) {
                        popupWindowAddress.dismiss();
                    }
                    break;
                case R.id.areaSelectLayout:
                    //初始化popwindow和输入法设置部分
                    Rect visibleBounds = new Rect();
                    RuyibaoAccountOpenActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleBounds);
                    int heightDiff = screenHeight - (visibleBounds.bottom - visibleBounds.top);
                    boolean isOpen = heightDiff > screenHeight / 3;
                    if (isOpen) {
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    popupWindowAddress.setFocusable(true);
                    popupWindowAddress.showAtLocation(view, Gravity.CENTER,0,0);
                    addressTime = 0;
                    addressId = "-1" ;
                    hasNext = true ;
                    areaName = "";
                    getAddress();
                    break;
                case R.id.nullLayout:
                    if (popupWindowAddress.isShowing()) {
                        popupWindowAddress.dismiss();
                    }
                    break;
            }
        }
    }
}
