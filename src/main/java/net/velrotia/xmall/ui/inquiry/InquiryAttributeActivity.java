/*
 * Lets the user pick one value of a product attribute and returns it to the caller with result
 * code 600. The attribute id from the intent is appended to the request URL. On success the list
 * shows a leading "不限" entry with id 0, followed by the server's values. Tapping a row returns
 * that value's id as a string and its name. The back button and the back key both return empty
 * strings for both fields, also with code 600, so the caller gets the same code whether or not a
 * value was chosen.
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
import net.velrotia.xmall.adapter.InquiryAttributeAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.InquiryAttributeVO;

public class InquiryAttributeActivity extends BaseActivity {

    private RelativeLayout loadingLayout;
    private ListView inquiryAttributeList;
    private InquiryAttributeAdapter inquiryBrandAdapter;
    private List<InquiryAttributeVO.InquiryAttribute> inquiryBrands;
    private static final String TAG=InquiryAttributeActivity.class.getSimpleName();
    /**
     * Read from the "attributeId" extra; if absent, the URL carries the text "null".
     */
    private String attributeId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_attribute);
        initBackBtn();
        initUI();
        initData();
    }

    /**
     * Replaces the inherited back button setup so that leaving this way still returns code 600
     * with empty values.
     */
    @Override
    protected void initBackBtn() {
        ImageButton btn = (ImageButton) findViewById(R.id.backBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("attributeId", "");
                intent.putExtra("attributeName", "");
                setResult(600,intent);
                finish();
            }
        });
    }

    private void initUI() {
        attributeId=getIntent().getStringExtra("attributeId");



        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);
        inquiryAttributeList = (ListView) findViewById(R.id.inquiryAttributeList);
        inquiryBrands = new ArrayList<>();
        // The adapter holds inquiryBrands, so updateData changes that list in place and then
        // notifies the adapter.
        inquiryBrandAdapter = new InquiryAttributeAdapter(this, inquiryBrands);
        inquiryAttributeList.setAdapter(inquiryBrandAdapter);

        inquiryAttributeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the local "不限" entry, which returns id "0".
                InquiryAttributeVO.InquiryAttribute attribute = inquiryBrandAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("attributeId", String.valueOf(attribute.getId()));
                intent.putExtra("attributeName", attribute.getName());
                setResult(600,intent);
                finish();
            }
        });
    }

    private void initData() {
        // The format string has no specifiers, so the base URL comes back unchanged before the
        // query is appended.
        String url=String.format("https://www.parts.example/api/common/product/attribute/values.jhtml");
        url+="?attributeId="+attributeId;
        RestRequest<InquiryAttributeVO> categoryRestRequestTwo = new RestRequest.Builder<InquiryAttributeVO>()
                .url(url)
                .method(1)
                .clazz(InquiryAttributeVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        categoryRestRequestTwo.request(new RestCallback<InquiryAttributeVO>() {
            @Override
            public void onStart() {
                // The loading view replaces the list until onFinish swaps them back, on success or
                // failure.
                loadingLayout.setVisibility(View.VISIBLE);
                inquiryAttributeList.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(InquiryAttributeVO inquiryAttributeVO) {
                if (inquiryAttributeVO.isSuccess()) {
                    updateData(inquiryAttributeVO.getData());
                } else {
                    Toast.makeText(InquiryAttributeActivity.this, inquiryAttributeVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryAttributeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                loadingLayout.setVisibility(View.GONE);
                inquiryAttributeList.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Prepends a local "不限" option with id 0, then adds the values from getCategoryList: server
     * values A and B show as 不限, A, B.
     */
    private void updateData(InquiryAttributeVO.InquiryAttributeCategory data) {
        InquiryAttributeVO.InquiryAttribute attribute0 = new InquiryAttributeVO.InquiryAttribute();
        attribute0.setId(0);
        attribute0.setName("不限");
        inquiryBrands.add(attribute0);
        inquiryBrands.addAll(data.getCategoryList());
        inquiryBrandAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sets the empty result and closes the screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                Intent intent = new Intent();
                intent.putExtra("attributeId", "");
                intent.putExtra("attributeName", "");
                setResult(600,intent);
                finish();
                break;
            }
        }
        return false;
    }

}
