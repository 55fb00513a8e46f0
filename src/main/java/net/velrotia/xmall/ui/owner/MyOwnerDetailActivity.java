/*
 * Shows one car owner's name, gender, mobile number and vehicle list, fetched once from the owners
 * endpoint using the "ownerId" extra. The RestRequest callback swaps a loading panel with the info
 * layout and fills the views through updataData; failures end with a toast, with the info layout
 * still shown.
 */
package net.velrotia.xmall.ui.owner;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.MyOwnerDetailAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.OwnerDetailVO;

/**
 * 修车人端
 * 车主详细信息
 *
 */
public class MyOwnerDetailActivity extends BaseActivity {

    private static final String TAG = "MyOwnerDetailActivity";
    private TextView ownerNameText;
    private TextView genderText;
    private TextView ownerMobileText;
    private ListView carList;
    private int ownerId;
    private RelativeLayout acLoding;
    private LinearLayout myInfoLayout;
    private ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_owner_detail);
        // A missing extra gives 0, which still goes into the request URL.
        ownerId = getIntent().getIntExtra("ownerId",0);
        carList = (ListView) findViewById(R.id.carList);
        ownerNameText = (TextView) findViewById(R.id.ownerNameText);
        genderText = (TextView) findViewById(R.id.genderText);
        ownerMobileText = (TextView) findViewById(R.id.ownerMobileText);
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        myInfoLayout = (LinearLayout) findViewById(R.id.myInfoLayout);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after every view is bound, since the callbacks fill them.
        initData();
    }

    /**
     * 更新数据
     */
    private void updataData(OwnerDetailVO.OwnerDetailList ownerDetailList) {
        ownerNameText.setText(ownerDetailList.getOwnerName());
        // 1 shows male and 0 shows female; null or any other value leaves the text from the layout
        // as it is.
        if (ownerDetailList.getGender() != null && ownerDetailList.getGender() == 1) {
            genderText.setText("男");
        } else if (ownerDetailList.getGender() != null && ownerDetailList.getGender() == 0) {
            genderText.setText("女");
        }
        ownerMobileText.setText(ownerDetailList.getOwnerMobile());
        // A new adapter is built from the returned vehicle list each time data arrives.
        MyOwnerDetailAdapter myOwnerDetailAdapter = new MyOwnerDetailAdapter(this, ownerDetailList.getVehicles());
        carList.setAdapter(myOwnerDetailAdapter);
    }

    /**
     * 获取车主信息
     */
    private void initData() {
        // The id fills the %1$s slot, e.g. ownerId 15 gives ".../owners/15.jhtml".
        String url = String.format("https://shop.example/api/member/owners/%1$s.jhtml", ownerId);
        RestRequest<OwnerDetailVO> request = new RestRequest.Builder<OwnerDetailVO>()
                .url(url)
                .method(1)
                .clazz(OwnerDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<OwnerDetailVO>() {
            @Override
            public void onStart() {
                // Hides the info layout while loading so stale or empty fields are not shown.
                myInfoLayout.setVisibility(View.GONE);
                acLoding.setVisibility(View.VISIBLE);
           }

            @Override
            public void onSuccess(OwnerDetailVO vo) {
                // A response flagged unsuccessful still reveals the layout and shows the server's
                // message as a toast, leaving the fields as they were.
                if (vo.isSuccess()) {
                    myInfoLayout.setVisibility(View.VISIBLE);
                    acLoding.setVisibility(View.GONE);
                    OwnerDetailVO.OwnerDetailList ownerDetailList = vo.getData().getOwnerList();
                    // Reads data and owner list without null checks, so a successful response is
                    // expected to carry both.
                    updataData(ownerDetailList);
                } else {
                    myInfoLayout.setVisibility(View.VISIBLE);
                    acLoding.setVisibility(View.GONE);
                    Toast.makeText(MyOwnerDetailActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On a transport or parse failure the layout is revealed with a generic
                // server-error toast and the stack trace printed.
                myInfoLayout.setVisibility(View.VISIBLE);
                acLoding.setVisibility(View.GONE);
                Toast.makeText(MyOwnerDetailActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {

            }
        });
    }
}
