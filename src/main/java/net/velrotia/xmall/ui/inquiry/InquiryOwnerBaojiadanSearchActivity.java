/*
 * Lets the user pick a maintenance item from a list fetched once on open, narrowing the list as
 * they type, and returns the choice to the calling screen as a result. Two lists share the work.
 * dataTmp keeps every fetched item, while data is the list the adapter displays and is rebuilt
 * from dataTmp on each text change. Tapping a row returns its name, cost, price and hours, while
 * tapping the search button returns only the typed text.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryOwnerBaojiadanSearchAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.InquiryOwnerBaojiadanSearchVO;

/**
 * 维修项目搜索
 */

public class InquiryOwnerBaojiadanSearchActivity extends BaseActivity {

    private static final String TAG = "InquiryOwnerBaojiadanSearchActivity";

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.ll_weixiuxiangmu)
    ListView llWeixiuxiangmu;
    @Bind(R.id.searchText)
    TextView searchText;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.searchEdit)
    EditText searchEdit;

    private InquiryOwnerBaojiadanSearchAdapter inquiryOwnerBaojiadanSearchAdapter;
    /**
     * This is the same list instance handed to the adapter, so it must be changed in place with
     * clear and addAll, followed by notifyDataSetChanged. Assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<InquiryOwnerBaojiadanSearchVO.DataBean.ListBean> data;
    /**
     * Unfiltered copy of the fetched items. Filtering only reads it, so clearing the search text
     * can restore the full list.
     */
    private List<InquiryOwnerBaojiadanSearchVO.DataBean.ListBean> dataTmp;
    private ProgressDialog dialog;

    public InquiryOwnerBaojiadanSearchActivity() {
        // The lists are created before onCreate so the adapter receives a non-null list.
        this.data = new ArrayList<InquiryOwnerBaojiadanSearchVO.DataBean.ListBean>();
        dataTmp = new ArrayList<InquiryOwnerBaojiadanSearchVO.DataBean.ListBean>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_owner_baojiadan_search);
        ButterKnife.bind(this);
        initUI();
        initData();
    }


    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中..");
        // 显示header
        View header = View.inflate(this, R.layout.layout_inquiry_owner_baojiadan_search_head, null);
        // The header is added as non-selectable and occupies list position 0, so every item row's
        // position is one higher than its index in data.
        llWeixiuxiangmu.addHeaderView(header, null, false);
        inquiryOwnerBaojiadanSearchAdapter = new InquiryOwnerBaojiadanSearchAdapter(InquiryOwnerBaojiadanSearchActivity.this, data);
        llWeixiuxiangmu.setAdapter(inquiryOwnerBaojiadanSearchAdapter);
        llWeixiuxiangmu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Position i counts the header, so i - 1 is the index into data: the first item
                // row has i = 1 and reads data[0]. Reading data, not dataTmp, returns the item
                // actually shown while a filter is active.
                intent.putExtra("name", data.get(i - 1).getName());
                intent.putExtra("chengben", data.get(i - 1).getHourCostPrice());
                intent.putExtra("price", data.get(i - 1).getWorkHoursPrice());
                intent.putExtra("gongshi", data.get(i - 1).getWorkHours());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                // Returns the free text under the name extra only. The caller gets no cost, price
                // or hours here, even if the text matches an item exactly.
                i.putExtra("name", searchEdit.getText().toString());
                setResult(RESULT_OK, i);
                finish();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters with a case-sensitive substring match on the name: typing "oil" keeps
                // "oil change" but drops "Oil filter". Matches are collected first, then data is
                // cleared and refilled, so an empty field restores all of dataTmp.
                if (!(TextUtils.isEmpty(searchEdit.getText().toString()))) {
                    List<InquiryOwnerBaojiadanSearchVO.DataBean.ListBean> nameList = new ArrayList<InquiryOwnerBaojiadanSearchVO.DataBean.ListBean>();
                    for (int s = 0; s < dataTmp.size(); s++) {
                        if (dataTmp.get(s).getName().contains(searchEdit.getText().toString())) {
                            nameList.add(dataTmp.get(s));
                        }
                    }
                    data.clear();
                    data.addAll(nameList);
                    inquiryOwnerBaojiadanSearchAdapter.notifyDataSetChanged();
                } else {
                    data.clear();
                    data.addAll(dataTmp);
                    inquiryOwnerBaojiadanSearchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void initData() {

        // Fetches the item list with no parameters. onStart shows the loading dialog, and onFinish
        // dismisses it only if it is still showing.
        new RestRequest.Builder<InquiryOwnerBaojiadanSearchVO>()
                .url("https://www.shop.example/api/enquiry/queryMainTenItem.jhtml")
                .method(1)
                .clazz(InquiryOwnerBaojiadanSearchVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryOwnerBaojiadanSearchVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(InquiryOwnerBaojiadanSearchVO vo) {
                        if (vo.isSuccess()) {
                            // The same fetched items go into both lists. If the response reports
                            // failure, both stay empty and the list shows only the header.
                            data.addAll(vo.getData().getList());
                            dataTmp.addAll(vo.getData().getList());
                            inquiryOwnerBaojiadanSearchAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
