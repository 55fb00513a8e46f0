/*
 * Shows the available inquiry categories in a grid and opens the flow that matches the tapped one.
 * onCreate builds the views, then initData fetches the categories once. The request callbacks swap
 * a loading view with the grid and append the returned items to the list the adapter was built on.
 * A tap routes by category type and forwards the item's type, name, dynamic parameter and max
 * count as extras. A separate text link opens the inquiry history list.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryTypeAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.InquiryTypeVO;

public class InquiryTypeActivity extends BaseActivity {
    private static final String TAG = InquiryTypeActivity.class.getSimpleName();

    private TextView historyShowText;
    private GridView inquiryTypeGridView;
    private InquiryTypeAdapter inquiryTypeAdapter;
    /**
     * The list handed to InquiryTypeAdapter. updateData appends into it, so the adapter must be
     * notified after each change.
     */
    private List<InquiryTypeVO.InquiryTypeItem> inquiryTypeItems;
    private RelativeLayout acLoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_type);
        initBackBtn();
        initUI();
        initData();

    }

    private void initUI() {
        historyShowText = (TextView) findViewById(R.id.historyShowText);
        historyShowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InquiryTypeActivity.this, InquiryListActivity.class);
                startActivity(intent);
            }
        });

        inquiryTypeItems = new ArrayList<>();
        inquiryTypeGridView = (GridView) findViewById(R.id.inquiryTypeGridView);
        inquiryTypeAdapter = new InquiryTypeAdapter(this, inquiryTypeItems);
        inquiryTypeGridView.setAdapter(inquiryTypeAdapter);

        inquiryTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InquiryTypeVO.InquiryTypeItem inquiryTypeItem = inquiryTypeAdapter.getItem(position);

                Intent intent;
                // Only the "danxiangjian" type goes to InquiryDanxiangActivity; every other type,
                // including a null one, goes to the vehicle search screen.
                if("danxiangjian".equals(inquiryTypeItem.getType())){
                    intent = new Intent(InquiryTypeActivity.this, InquiryDanxiangActivity.class);
                }else{
                    intent = new Intent(InquiryTypeActivity.this, InquiryProductSearchVehicleActivity.class);
                }
                // The same four extras are sent to either destination, so both screens read the
                // same keys.
                intent.putExtra("inquiryType", inquiryTypeItem.getType());
                intent.putExtra("inquiryTypeName", inquiryTypeItem.getTypeName());
                intent.putExtra("itemDynamicParam", inquiryTypeItem.getItemDynamicParam());
                intent.putExtra("itemMax", inquiryTypeItem.getItemMax());
                startActivity(intent);
            }
        });


        acLoding = (RelativeLayout) findViewById(R.id.acLoding);




    }

    private void initData() {
        String url = "https://www.parts-shop.example/api/enquiry/enquiryCategorys.jhtml";
        new RestRequest.Builder<InquiryTypeVO>()
                .url(url)
                .method(1)
                .clazz(InquiryTypeVO.class)
                .flag(TAG)
                .setContext(InquiryTypeActivity.this)
                .build()
                .request(new RestCallback<InquiryTypeVO>() {

                    @Override
                    public void onStart() {
                        // The loading view and the grid are swapped while the request is in
                        // flight, and onFinish reverses the swap.
                        acLoding.setVisibility(View.VISIBLE);
                        inquiryTypeGridView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(InquiryTypeVO data) {
                        // A response that arrives but reports failure shows the server's message
                        // instead of touching the grid.
                        if (data.isSuccess()) {
                            updateData(data.getData());
                        } else {
                            Toast.makeText(InquiryTypeActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(InquiryTypeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... data) {
                        // The grid is made visible here whether the request succeeded or failed;
                        // after a failure it shows whatever items it already holds.
                        acLoding.setVisibility(View.GONE);
                        inquiryTypeGridView.setVisibility(View.VISIBLE);

                    }
                });
    }

    /**
     * Appends rather than replaces, so calling it twice would list each category twice. Only
     * initData calls it, and only once per onCreate.
     */
    private void updateData(List<InquiryTypeVO.InquiryTypeItem> list) {
        inquiryTypeItems.addAll(list);
        inquiryTypeAdapter.notifyDataSetChanged();
    }

}
