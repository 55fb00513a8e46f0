/*
 * Shows the current user's sales permissions in two tabs of a RadioViewPage, each holding a
 * SaleFieldFragment. Every onStart requests the permission info. On success the same data goes to
 * both fragments, and each reads its own section key. One progress dialog, created on first use,
 * blocks a second request while it is showing and is dismissed when the request ends or the
 * activity is destroyed. A failed request closes the activity.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.SaleFieldFragment;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.RadioViewPage;
import net.velrotia.xmall.vo.SaleFieldVO;

public class SaleFieldActivity extends BaseActivity implements RadioViewPage.OnChangeListener  {
    private static final String TAG = "SALEFIELD";

    private ProgressDialog progressDialog=null;

    private RadioViewPage radioViewPage;

    private ArrayList<Fragment> classList = new ArrayList<>();

    /**
     * Tab order matches the fragment order in classList: general goods permissions first, then
     * parts goods permissions.
     */
    private static final String[] tabTitle={"通用商品权限","零配件商品权限"};

    SaleFieldFragment saleFieldFragment;
    SaleFieldFragment saleFieldFragment_;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_field);
        initToolbar();
        initView();
        intiData();
    }

    /**
     * Updated by onChangeListener with the index of the selected tab.
     */
    private int pitionitem=0;
    private void initView() {
        radioViewPage= (RadioViewPage) findViewById(R.id.radio_layout);
    }

    private void intiData() {
        saleFieldFragment=SaleFieldFragment.newInstance(null,null);
        saleFieldFragment_=SaleFieldFragment.newInstance(null,null);
        // Index 0 is saleFieldFragment, which receives "commPmsInfo" in updataList; index 1 is
        // saleFieldFragment_, which receives "epcPmsInfo".
        classList.add(saleFieldFragment);
        classList.add(saleFieldFragment_);

        radioViewPage.setFragments(classList);
        radioViewPage.setOnChangeListener(this);
        radioViewPage.setCheckedTextColor(getResources().getColor(R.color.cor1));
        radioViewPage.setManager(getSupportFragmentManager());
        radioViewPage.setTabTitle(tabTitle);
        radioViewPage.setScrollColor(getResources().getColor(R.color.cor8));
        radioViewPage.setTabTitleSize(16);
        // addTab runs last, after fragments, manager, titles and colours have been set.
        radioViewPage.addTab(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting in onStart refreshes the permissions each time the screen becomes visible
        // again, for example when returning from another activity.
        checkUpdateClick();
    }

    public void checkUpdateClick() {
        // A dialog still showing means a request is in flight, so no second one is sent.
        if(progressDialog!=null&&progressDialog.isShowing()){
            return;
        }

        // ProgressDialog.show creates and shows the dialog only on the first call. On later calls
        // the dialog exists but is dismissed, so the request runs without it showing.
        if(progressDialog==null){
            progressDialog = ProgressDialog.show(this, null, "正在加载数据...", true, false);
        }
        Map<String, Object> param = new HashMap<>();

        PreferenceUtil preferenceUtil =
                PreferenceUtil.getInstance(this);
        // Falls back to user id 1 when no "userId" is stored, and the value is sent as a string.
        long userId=preferenceUtil.get().getLong("userId",1);
        param.put("userId",String.valueOf(userId));

        new RestRequest.Builder<>()
                .url("https://www.shop.example/api/members/permissionInfo.jhtml")
                .method(2)
                .params(param)
                .clazz(SaleFieldVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<SaleFieldVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(SaleFieldVO response) {
                        // A response that reports failure shows the server's message and leaves
                        // both fragments as they were.
                        if (response.isSuccess()) {
                            updataList(response.getData());
                        }else{
                            Toast.makeText(SaleFieldActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Any request error closes the screen instead of showing empty tabs.
                        finish();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        // Runs after success or failure, so the dialog is dismissed in both cases.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    private void updataList(SaleFieldVO.SaleFieldData data){
        saleFieldFragment_.resolveData("epcPmsInfo",data);
        saleFieldFragment.resolveData("commPmsInfo",data);
    }

    @Override
    public void onChangeListener(int positon) {
        pitionitem = positon;
    }
}
