/*
 * Looks up vehicle models by a 17-character VIN and sends the user to the detail screen for the
 * chosen model. A search-button tap or a history-row tap calls initData, which posts the code to
 * the lookup endpoint. updateData then takes the reply's list: a single model opens
 * SearchVinResultDetailActivity directly, and several models are offered in a chooser dialog
 * first. The code being looked up is kept in the vin field so that either path can pass it to the
 * detail screen.
 */
package net.velrotia.xmall.ui.product;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.SearchVinHistoryAdapter;
import net.velrotia.xmall.bean.SearchHistoryUpdate;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.SearchVinsResultDetailVO;

public class SearchVinActivity extends BaseActivity {

    private final static String TAG = SearchVinActivity.class.getSimpleName();

    private View headView; //头部布局
    private View footView; // 脚部

    private ListView searchListHistoryView; // 搜索历史
    private List<SearchHistoryUpdate> listHistory; // 搜索的历史内容集合
    private SearchVinHistoryAdapter searchVinHistoryAdapter; // 搜索vin历史适配器

    private EditText searchEdit; // 搜索内容编辑框
    private Button searchBtn; // 搜索按钮

    private Button clearHistoryBtn; // 清除历史

    private String searchStr = "vin"; //搜索类型

    private ProgressDialog dialog; // 进度条

    /**
     * Set by initData before each request and read when the reply arrives, so a newer search
     * overwrites it and the reply is paired with the latest code.
     */
    private String vin; // vin码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_vin);
        initBackBtn();
        initUI();

        // Must run after initUI, because it uses the list and adapter created there.
        getListHistory();
    }

    private void initUI() {
        dialog=new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        searchListHistoryView = (ListView) findViewById(R.id.searchListHistoryView);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new SearchVinOnClickListener());

        headView = getLayoutInflater().inflate(R.layout.layout_search_vin_head, null);
        footView = getLayoutInflater().inflate(R.layout.layout_search_foot, null);

        clearHistoryBtn = (Button) footView.findViewById(R.id.clearHistoryBtn);
        clearHistoryBtn.setOnClickListener(new SearchVinOnClickListener());

        searchListHistoryView.addHeaderView(headView);
        searchListHistoryView.addFooterView(footView);

        // Setting any click listener, even null, marks the header clickable, so it takes its own
        // taps and does not reach the list's item-click handler as position 0.
        headView.setOnClickListener(null);

        listHistory = new ArrayList<>();
        searchVinHistoryAdapter = new SearchVinHistoryAdapter(SearchVinActivity.this, listHistory);

        searchListHistoryView.setAdapter(searchVinHistoryAdapter);

        // The header takes list position 0, so tapping the first history row gives position 1,
        // which maps to adapter item 0.
        searchListHistoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去头部布局所占的位置
                initData(searchVinHistoryAdapter.getItem(position-1).getKey());
            }
        });

    }

    /**
     * Empties the history list and refreshes the adapter, then hides the whole ListView when
     * nothing is left.
     */
    private void getListHistory() {
        listHistory.clear();

        searchVinHistoryAdapter.notifyDataSetChanged();

        // Right after the clear this always holds, so the header, the history rows and the footer
        // with the clear button are all hidden together.
        if (listHistory.size() == 0) { //表示没有搜索历史
            searchListHistoryView.setVisibility(View.GONE);
        }
    }

    /**
     * 从网络上加载数据
     */
    private void initData(String vinStr) {
        this.vin = vinStr;
        // The only request parameter is the code itself, sent under the key "vin".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("vin", vinStr);
        new RestRequest.Builder<>().url("https://www.vendor.example/api/shop/vehicle/carInfosByVin.jhtml").method(2).clazz(SearchVinsResultDetailVO.class).params(params).flag(TAG).setContext(this).build()
                .request(new RestCallback<SearchVinsResultDetailVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(SearchVinsResultDetailVO vo) {
                // When the server reports failure, its own message text is shown as a toast and no
                // screen is opened.
                if(vo.isSuccess()) {
                    updateData(vo.getData());
                } else {
                    Toast.makeText(SearchVinActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {

            }

            @Override
            public void onFinish(Object... args) {
                // Dismisses only when the dialog is showing, so the call is harmless if onStart
                // never showed it.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 更新内容
     */
    private void updateData(List<SearchVinsResultDetailVO.SearchVinResultDetailData> searchVinResult) {
        // A null or empty model list ends the search silently, with no message to the user.
        if(null != searchVinResult && searchVinResult.size() > 0) {
            if(searchVinResult.size() == 1) {// 该vin码只有一种车型
                Intent intent = new Intent(this, SearchVinResultDetailActivity.class);
                intent.putExtra("vinCode", vin);
                intent.putExtra("vinResult", searchVinResult.get(0));
                startActivity(intent);
            } else { // 该vin码有多种车型
                // The names array uses the same indexes as the model list, so the index the dialog
                // reports maps straight back to searchVinResult.
                String[] items = new String[searchVinResult.size()];
                for (int i = 0; i < searchVinResult.size(); i++) {
                    items[i] = searchVinResult.get(i).getName();
                }
                showDialog(items, searchVinResult);
            }
        }
    }

    /**
     * 显示选择车型的对话框
     */
    private void showDialog(String[] items, final List<SearchVinsResultDetailVO.SearchVinResultDetailData> searchVinResult) {
        new MaterialDialog.Builder(this)
                .title("请选择车型")
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        Intent intent = new Intent(SearchVinActivity.this, SearchVinResultDetailActivity.class);
                        intent.putExtra("vinCode", vin);
                        intent.putExtra("vinResult", searchVinResult.get(i));
                        startActivity(intent);
                    }
                })
                .show();
    }

    class SearchVinOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.searchBtn: //点击搜索
                    String searchVinCode = searchEdit.getText().toString();

                    // Only input of exactly 17 characters is sent; a 16- or 18-character entry
                    // gets the "input incorrect" toast instead.
                    if(!TextUtils.isEmpty(searchVinCode) && searchVinCode.length() == 17) { // vin 长度为17位
                        initData(searchVinCode);
                    } else {
                        Toast.makeText(SearchVinActivity.this, "输入内容不正确", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.clearHistoryBtn: //清除历史
                    // Clears the rows through the adapter and hides the list, so the footer with
                    // this button disappears too.
                    searchVinHistoryAdapter.clear();
                    searchListHistoryView.setVisibility(View.GONE);
                    break;
            }
        }
    }

}
