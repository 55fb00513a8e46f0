/*
 * Lists a service shop's customers in an expandable list grouped under headers, with a search box.
 * A tap on a customer opens CustomerDetailActivity, or, when the activity was started with the
 * choiceMode extra, returns the customer's id, name and phone to the caller and finishes. loadData
 * fetches the list for the shop id stored in preferences, and updateView hands it to
 * CustomerListAdapter and expands every group. Typing switches to a flat result list built by
 * filterSearchResult from the data field, the list given to CustomerListAdapter when it was built.
 * A successful add through AddCustomerActivity triggers a reload.
 */
package net.velrotia.xmall.ui.cloud.customermanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.wenda.widget.LetterSideBar;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.CustomerListVO;

public class CustomerListActivity extends BaseNetActivity {
    /**
     * Request code for AddCustomerActivity; only this code together with RESULT_OK reloads the
     * list.
     */
    public static final int REQUEST_CODE_ADD = 1;
    @Bind(R.id.expandableListView)
    ExpandableListView expandableListView;
    @Bind(R.id.letterView)
    LetterSideBar letterView;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.contentLayout)
    LinearLayout contentLayout;
    @Bind(R.id.emptyLayout)
    TextView emptyView;
    @Bind(R.id.right_btn)
    TextView rightBtn;
    @Bind(R.id.edit_query)
    EditText editQuery;
    @Bind(R.id.btn_clear)
    ImageButton btnClear;
    @Bind(R.id.searchLayout)
    LinearLayout searchLayout;
    @Bind(R.id.customerLayout)
    FrameLayout customerLayout;
    @Bind(R.id.search_list)
    ListView searchList;
    @Bind(R.id.tv_tip)
    TextView tvTip;



    CustomerListAdapter mAdapter;
    CustomerSearchListAdapter mSearchAdapter;
    /**
     * Outer index is the group position and inner index the child position; onChildClick reads it
     * with the adapter's positions, so the adapter's groups must keep this list's order.
     */
    List<List<CustomerListVO.DataBean>> data = new ArrayList<>();
    /**
     * Results of the latest search. The same instance is handed to CustomerSearchListAdapter, so
     * onSearch refills it in place and only needs notifyDataSetChanged.
     */
    List<CustomerListVO.DataBean> searchData = new ArrayList<>();
    /**
     * Read from the "choiceMode" extra, false when absent; it hides the add button and switches
     * taps from opening details to returning a result.
     */
    private boolean isChoiceMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        ButterKnife.bind(this);
        isChoiceMode = getIntent().getBooleanExtra("choiceMode", false);
        setTitle(isChoiceMode ? "选择客户" : "客户管理");
        initView();
        initSearch();
        loadData();
    }

    private void initView() {
        rightBtn.setText("新增");
        rightBtn.setVisibility(isChoiceMode ? View.GONE : View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerListActivity.this, AddCustomerActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD);
            }
        });
        // The arrow indicator is removed, and consuming group clicks keeps the groups that
        // updateView expanded from being collapsed.
        expandableListView.setGroupIndicator(null);
        mAdapter = new CustomerListAdapter(this, data);
        expandableListView.setAdapter(mAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CustomerListVO.DataBean dataBean = data.get(groupPosition).get(childPosition);
                // In choice mode the id, name and phone go back with RESULT_OK and the activity
                // closes. Otherwise the id is passed as "userId" to the detail screen.
                if (isChoiceMode) {
                    Intent intent = new Intent();
                    intent.putExtra("id", dataBean.getId());

                    intent.putExtra("name", dataBean.getRealName());
                    intent.putExtra("phone", dataBean.getMobile());
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    Intent intent = new Intent(CustomerListActivity.this, CustomerDetailActivity.class);
                    intent.putExtra("userId", dataBean.getId());
                    startActivity(intent);
                }

                return true;
            }
        });

        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
            }
        });
    }

    protected void loadData() {
        String requestUrl = "https://www.carparts.example/api/member/owner.jhtml";
        // Falls back to 0 when no shop id is stored, and is widened to Long for buildUrl.
        int serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        requestUrl = RequestUtil.buildUrl(requestUrl,
                "serviceShopId", Long.valueOf(serviceShopId));
        request(requestUrl, null,
                1, CustomerListVO.class, new DefaultRestCallback<CustomerListVO>() {
                    // Hides the list and shows the progress bar while the request runs; onFinish
                    // shows the list again and hides the progress bar.
                    @Override
                    public void onStart() {
                        contentLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(CustomerListVO baseData) {
                        if(baseData.isSuccess()) {
                            updateView(baseData.getData());
                        }else {
                            showToast(baseData.getMsg());
                        }
                    }

                    @Override
                    public void onFinish(Object... params) {
                        contentLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void updateView(List<CustomerListVO.DataBean> data) {
        // A null or empty result shows the empty view instead of the list. Otherwise every group
        // is expanded after the adapter is updated, because group clicks are consumed and the user
        // cannot expand them.
        if (data == null || data.isEmpty()) {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            mAdapter.updateData(data);
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_ADD && resultCode == RESULT_OK) {
            loadData();
        }
    }


    private void initSearch() {
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isChoiceMode) {
                    Intent intent = new Intent();
                    intent.putExtra("id", searchData.get(position).getId());
                    intent.putExtra("name", searchData.get(position).getRealName());
                    intent.putExtra("phone", searchData.get(position).getMobile());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(CustomerListActivity.this, CustomerDetailActivity.class);
                    intent.putExtra("userId", searchData.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        editQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke searches again; an empty box becomes null, which onSearch treats
                // as leaving search mode.
                String keyword = (TextUtils.isEmpty(s) ? null : String.valueOf(s));
                onSearch(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible exactly while the box holds text.
                btnClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        btnClear.setVisibility(View.GONE);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text also fires the watcher with empty text, so onSearch(null) runs
                // as well; the lines after it set the same visibility again.
                editQuery.setText(null);
                btnClear.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onSearch(String keyword) {
        // Leaving search restores the grouped list and empties the search adapter if one was ever
        // created.
        if (keyword == null) {
            btnClear.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            customerLayout.setVisibility(View.VISIBLE);
            if (mSearchAdapter != null) {
                mSearchAdapter.clearData();
            }
            return;
        }
        customerLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchData.clear();
        searchData.addAll(filterSearchResult(keyword));
        // The search adapter is created on the first non-empty search, and later searches reuse it
        // with the refilled list.
        if (mSearchAdapter == null) {
            mSearchAdapter = new CustomerSearchListAdapter(searchData, this);
            searchList.setAdapter(mSearchAdapter);
        } else {
            mSearchAdapter.notifyDataSetChanged();
        }
        mSearchAdapter.setSearchKey(keyword);

        // The tip is shown only when the keyword matched no customer.
        tvTip.setVisibility(searchData.isEmpty() ? View.VISIBLE : View.GONE);
    }


    /**
     * Name matches by substring, vehicle count and order count by exact text ("3" matches 3
     * vehicles), and mobile by substring. The else-if chain adds each customer at most once.
     * A customer whose getRealName() is null is not matched by name.
     */
    private List<CustomerListVO.DataBean> filterSearchResult(String keyword) {
        List<CustomerListVO.DataBean> data = new ArrayList<CustomerListVO.DataBean>();

        // Walks every child of every group, so the search covers all customers currently held in
        // data.
        for (int i = 0; i < this.data.size(); i++) {
            for (int j = 0; j < this.data.get(i).size(); j++) {
                CustomerListVO.DataBean item = this.data.get(i).get(j);
                if (item.getRealName() != null && item.getRealName().contains(keyword)) {
                    data.add(item);
                } else if (String.valueOf(item.getVehicleNum()).equals(keyword)) {
                    data.add(item);
                } else if (String.valueOf(item.getOrderNum()).equals(keyword)) {
                    data.add(item);
                } else if (keyword.matches("\\d{1,11}") && item.getMobile().contains(keyword)) {
                    data.add(item);
                }
            }
        }
        return data;
    }
}
