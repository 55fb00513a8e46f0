/*
 * Lets the user pick a logistics company for a receiver, either from a server-fetched list or by
 * typing a free-text name, and hands the choice back to the calling screen. onCreate builds the
 * views and runs an unfiltered fetch. Each change in the search box reruns the fetch with the text
 * as a filter, and updateData refills the one list the adapter reads. Each exit path (back button,
 * back key, list tap, search button) finishes with result code 500 and the extras "logisticId" and
 * "logisticName", where an empty id means no list entry was picked.
 */
package net.velrotia.xmall.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.SettlementLogisticsSelectAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.SettlementLogisticsSelect;

public class SettlementLogisticsActivity extends BaseActivity {

    private static final String TAG = SettlementLogisticsActivity.class.getSimpleName();

    //加载中布局
    private RelativeLayout loadingLayout;
    //没有数据提示
    private TextView no_data_show_text;
    //物流列表
    private ListView settlementLogisticsList;
    //搜索按钮
    private TextView searchText;
    //搜索物流文本
    private EditText searchEdit;
    //清空文本按钮
    private ImageButton cleanBtn;
    //物流公司列表Adapter
    private SettlementLogisticsSelectAdapter settlementLogisticsSelectAdapter;
    //列表数据
    private List<SettlementLogisticsSelect.DataBean.LogisticsListBean> dataBeenList;
    //是否是第一次进来
    private boolean isFrist = true;
    /**
     * Read from the launching intent in initUI and appended to every list request; if the extra is
     * absent, string concatenation puts the literal text null into the query.
     */
    private String receiverId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_logistics);
        // Any exception from the three setup steps is only printed, so the screen stays open with
        // whatever views were wired before the failure.
        try {
            initBackBtn();
            initUI();
            // A null key skips the searchKey parameter, so the first load asks for the full list
            // for this receiver.
            initData(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initBackBtn() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("logisticId", "");
                intent.putExtra("logisticName", "");
                // An empty id and name together tell the caller that nothing was chosen; the same
                // pair is sent by onKeyDown.
                setResult(500, intent);
                finish();
            }
        });
    }

    private void initUI() {
        // Must be read before initData runs, because initData builds its URL from this field.
        receiverId = getIntent().getStringExtra("receiverId");
        //加载中
        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);
        //物流公司列表
        settlementLogisticsList = (ListView) findViewById(R.id.settlementLogisticsList);

        // The adapter keeps this same list instance, which is why updateData clears and refills it
        // instead of assigning a new list.
        dataBeenList = new ArrayList<>();
        settlementLogisticsSelectAdapter = new SettlementLogisticsSelectAdapter(this, dataBeenList);
        settlementLogisticsList.setAdapter(settlementLogisticsSelectAdapter);
        settlementLogisticsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SettlementLogisticsSelect.DataBean.LogisticsListBean logisticsListBean = settlementLogisticsSelectAdapter.getItem(i);
                Intent intent = new Intent();
                // The numeric id is turned into a string so that every result path carries string
                // extras under the same keys.
                intent.putExtra("logisticId", String.valueOf(logisticsListBean.getId()));
                intent.putExtra("logisticName", logisticsListBean.getName());
                setResult(500, intent);
                finish();
            }
        });
        //搜索按钮
        searchText = (TextView) findViewById(R.id.searchText);
        // 没有数据展示文本
        no_data_show_text = (TextView) findViewById(R.id.no_data_show_text);
        //输入搜索文本
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        //清空文本按钮
        cleanBtn = (ImageButton) findViewById(R.id.cleanBtn);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change starts its own request, including clearing the box through
                // cleanBtn, which sends an empty key and so reloads the full list.
                initData(s.toString());
                if (searchEdit.length() != 0) {
                    cleanBtn.setVisibility(View.VISIBLE);
                } else {
                    cleanBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
                cleanBtn.setVisibility(View.GONE);
            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchEdit.length() != 0) {
                    // The limit counts characters in the box: for example, 21 characters shows the
                    // toast and the screen stays open.
                    if (searchEdit.length() <= 20) {
                        Intent intent = new Intent();
                        intent.putExtra("logisticId", "");
                        // A typed name is returned with an empty id, so the caller can tell free
                        // text apart from a picked list entry.
                        intent.putExtra("logisticName", searchEdit.getText().toString());
                        setResult(500, intent);
                        finish();
                    } else {
                        Toast.makeText(SettlementLogisticsActivity.this, "最多20个字符", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SettlementLogisticsActivity.this, "输入名称不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initData(String searchKey) {
        String url = String.format("https://www.shop.example/api/common/logistics/logisticsList.jhtml");
        url = url + "?receiverId=" + receiverId;
        if (!TextUtils.isEmpty(searchKey)) {
            // The key is URL-encoded so that spaces and non-ASCII text stay inside a single query
            // parameter.
            url = url + "&searchKey=" + URLEncoder.encode(searchKey);
        }

        RestRequest<SettlementLogisticsSelect> request = new RestRequest.Builder<SettlementLogisticsSelect>()
                .url(url)
                .method(1)
                .clazz(SettlementLogisticsSelect.class)
                .flag(TAG)
                .setContext(this).build();

        request.request(new RestCallback<SettlementLogisticsSelect>() {
            @Override
            public void onStart() {
                //是第一次才显示
                if (isFrist) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    settlementLogisticsList.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSuccess(SettlementLogisticsSelect response) {
                if (response.isSuccess()) {
                    isFrist = false;
                    List<SettlementLogisticsSelect.DataBean.LogisticsListBean> logisticsList = response.getData().getLogisticsList();
                    // The key is passed on so that updateData shows the empty-result hint only for
                    // searches.
                    updateData(logisticsList, searchKey);
                } else {
                    Toast.makeText(SettlementLogisticsActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(SettlementLogisticsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // Hides the overlay and brings the list back at the end of the request, whatever
                // its outcome.
                loadingLayout.setVisibility(View.GONE);
                settlementLogisticsList.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 数据列表刷新
     *
     * @param list 数据列表
     */
    private void updateData(List<SettlementLogisticsSelect.DataBean.LogisticsListBean> list, String searchKey) {
        dataBeenList.clear();
        dataBeenList.addAll(list);
        settlementLogisticsSelectAdapter.notifyDataSetChanged();
        // An empty result with no search key leaves the hint hidden: a receiver with no companies
        // and an empty box shows a blank list.
        if (dataBeenList.size() == 0 && !TextUtils.isEmpty(searchKey)) {
            no_data_show_text.setVisibility(View.VISIBLE);
        } else {
            no_data_show_text.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The hardware back key returns the same empty result as the back button, so the
                // caller cannot tell the two apart.
                Intent intent = new Intent();
                intent.putExtra("logisticId", "");
                intent.putExtra("logisticName", "");
                setResult(500, intent);
                finish();
                break;
        }
        return false;
    }
}
