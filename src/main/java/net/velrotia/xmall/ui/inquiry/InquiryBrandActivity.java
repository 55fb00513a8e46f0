/*
 * Shows a list of brands fetched from the server for the inquiry type passed in the starting
 * intent, and returns the pick to the caller. onCreate sets up the back button, then the list and
 * its adapter over a shared list, then starts the request whose callback fills that list. A row
 * tap, the toolbar back button and the hardware back key each set result code 500 with brandId and
 * brandName extras. These are empty strings when nothing was picked, so the caller reads the same
 * two keys in every case.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryBrandAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.InquiryBrandVO;

public class InquiryBrandActivity extends BaseActivity {
    private static final String TAG = InquiryCurrencyActivity.class.getSimpleName();
    private RelativeLayout loadingLayout;
    private ListView inquiryBrandList;
    private InquiryBrandAdapter inquiryBrandAdapter;
    /**
     * Backing list shared with the adapter by reference; updateData changes it in place, so
     * notifyDataSetChanged alone refreshes the list view.
     */
    private List<InquiryBrandVO.InquiryBrand> inquiryBrands;
    private String inquiryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_brand);
        initBackBtn();
        // initUI must run before initData, because the request URL needs inquiryType and the
        // callbacks touch loadingLayout, the list and the adapter that initUI creates.
        initUI();
        initData();
    }

    @Override
    protected void initBackBtn() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("brandId", "");
                intent.putExtra("brandName", "");
                // Empty extras with code 500 tell the caller no brand was chosen, matching the
                // hardware back key path in onKeyDown.
                setResult(500, intent);
                finish();
            }
        });
    }

    private void initUI() {
        inquiryType = getIntent().getStringExtra("inquiryType");

        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);
        inquiryBrandList = (ListView) findViewById(R.id.inquiryBrandList);

        inquiryBrands = new ArrayList<>();
        inquiryBrandAdapter = new InquiryBrandAdapter(this, inquiryBrands);
        inquiryBrandList.setAdapter(inquiryBrandAdapter);
        inquiryBrandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InquiryBrandVO.InquiryBrand inquiryBrand = inquiryBrandAdapter.getItem(position);
                Intent intent = new Intent();
                // The id is sent as a string, so the leading unrestricted row added by updateData
                // yields "0".
                intent.putExtra("brandId", String.valueOf(inquiryBrand.getId()));
                intent.putExtra("brandName", inquiryBrand.getSimpleName());
                setResult(500, intent);
                finish();
            }
        });
    }

    private void initData() {
        String url = "https://www.shop.example/api/enquiry/brandCombo.jhtml";

        // inquiryType is appended as is; if the intent had no such extra, string concatenation
        // makes the query "?type=null".
        String moreHttpParams = "?type=" + inquiryType;
        url += moreHttpParams;

        new RestRequest.Builder<InquiryBrandVO>().url(url).method(1).clazz(InquiryBrandVO.class).flag(TAG).setContext(this).build().request(new RestCallback<InquiryBrandVO>() {
            @Override
            public void onStart() {
                // The loading layout replaces the list while the request runs; onFinish swaps them
                // back.
                loadingLayout.setVisibility(View.VISIBLE);
                inquiryBrandList.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(InquiryBrandVO response) {
                // A delivered response can still carry a server-side failure flag; that case shows
                // the server's message in a toast and leaves the list untouched.
                if (response.isSuccess()) {
                    updateData(response.getData());
                } else {
                    Toast.makeText(InquiryBrandActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryBrandActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... obj) {
                loadingLayout.setVisibility(View.GONE);
                inquiryBrandList.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateData(List<InquiryBrandVO.InquiryBrand> brandList) {
        // Prepends a synthetic entry with id 0 named 不限 so the user can choose no particular
        // brand. It is added on every call, so the list is right only when this runs once per
        // screen, as it does from the single request in initData.
        InquiryBrandVO.InquiryBrand inquiryBrand = new InquiryBrandVO.InquiryBrand();
        inquiryBrand.setId(0);
        inquiryBrand.setSimpleName("不限");
        inquiryBrands.add(inquiryBrand);
        inquiryBrands.addAll(brandList);
        inquiryBrandAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; it returns the same empty result as the toolbar button
        // before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("brandId", "");
            intent.putExtra("brandName", "");
            setResult(500, intent);
            finish();
        }
        return false;
    }
}
