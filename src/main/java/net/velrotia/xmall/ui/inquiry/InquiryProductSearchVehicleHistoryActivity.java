/*
 * Lists the user's earlier VIN queries, fetched from the server one page at a time into a list
 * shared with the adapter. Tapping a row or its select button returns that row's VIN to the caller
 * as the "vin" extra with RESULT_OK. A long press or the row's delete button asks for
 * confirmation, deletes the record, then reloads from page 1. Swipe-to-refresh also restarts at
 * page 1, and reaching the list bottom requests the next page. pageNo, data and isFirst are shared
 * state that every callback reads or advances, so the order in which requests finish determines
 * what is shown.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryProductSearchVinHistoryAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.VinSearchHistoryVO;

public class InquiryProductSearchVehicleHistoryActivity extends BaseActivity {
    /**
     * Passed as the request flag so both requests are tagged with this screen's name.
     */
    private static final String TAG=InquiryProductSearchVehicleHistoryActivity.class.getSimpleName();
    private ProgressDialog dialog;

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.historyShowText)
    TextView historyShowText;
    @Bind(R.id.inqueryHistoryList)
    DropDownListView inqueryHistoryList;
    @Bind(R.id.noDateLayout)
    LinearLayout noDateLayout;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.ac_finance_pb_loading)
    ProgressBar acFinancePbLoading;
    @Bind(R.id.ac_finance_tv_loading)
    TextView acFinanceTvLoading;
    @Bind(R.id.acLoding)
    RelativeLayout loadingLayout;


    private InquiryProductSearchVinHistoryAdapter inquiryProductSearchVinHistoryAdapter;
    /**
     * Same list instance the adapter renders, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<VinSearchHistoryVO.DataBean> data=new ArrayList<>();
    /**
     * Page number the next getHistory call will request. It grows only after a successful,
     * non-empty load.
     */
    private int pageNo=1;
    /**
     * True until the first page loads successfully. While true, requests swap the list for the
     * full-screen loading layout.
     */
    private boolean isFirst=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_product_search_vehicle_history);
        initBackBtn();
        // Views must be bound before initUI touches them, and initUI must create the adapter
        // before getHistory's results arrive.
        ButterKnife.bind(this);
        initUI();
        getHistory();
    }

    private void initUI() {
        dialog=new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // The adapter receives two click listeners: the first returns the row's VIN, the second
        // starts deletion.
        inquiryProductSearchVinHistoryAdapter=new InquiryProductSearchVinHistoryAdapter(this, data, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is read back from the clicked view's tag.
                int position= (int) v.getTag();
                Intent intent =new Intent();
                intent.putExtra("vin",inquiryProductSearchVinHistoryAdapter.getItem(position).getVin_code());
                setResult(RESULT_OK,intent);
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                final VinSearchHistoryVO.DataBean dataBean=data.get(position);
                // Rows with id 0 get no confirmation dialog, so they cannot be deleted from here.
                if (dataBean.getId() != 0) {
                    new AlertDialog.Builder(InquiryProductSearchVehicleHistoryActivity.this).setMessage("确定要删除吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteVinHistory(String.valueOf(dataBean.getId()),dataBean.getVin_code());
                        }
                    }).setNegativeButton("取消", null).create().show();
                }
            }
        });
        inqueryHistoryList.setAdapter(inquiryProductSearchVinHistoryAdapter);
        inqueryHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent();
                intent.putExtra("vin",inquiryProductSearchVinHistoryAdapter.getItem(position).getVin_code());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        // Same confirm-then-delete flow as the adapter's delete button, opened by a long press.
        inqueryHistoryList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final VinSearchHistoryVO.DataBean dataBean=data.get(position);
                if (dataBean.getId() != 0) {
                    new AlertDialog.Builder(InquiryProductSearchVehicleHistoryActivity.this).setMessage("确定要删除吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteVinHistory(String.valueOf(dataBean.getId()),dataBean.getVin_code());
                        }
                    }).setNegativeButton("取消", null).create().show();
                }
                // Returning true consumes the long press, so the item click that returns the VIN
                // does not also fire.
                return true;
            }
        });
        // Pages forward using the current pageNo, which the last successful load already advanced.
        inqueryHistoryList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHistory();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the success handler clear the list and replace it instead
                // of appending.
                pageNo = 1;
                getHistory();
            }
        });
    }

    private void deleteVinHistory(String id,String vinCode){
        // The server is told which record to remove through the vin query parameter.
        String url = "https://www.parts-shop.example/api/epc/vin/query/history/delete.jhtml?vin="+vinCode;
        HashMap<String, String> params = new HashMap<>();
        Logger.i(params.toString());
        RestRequest request = new RestRequest.Builder<BaseVO>()
                .url(url).method(1)
                .clazz(BaseVO.class).flag(TAG).setContext(this).build();

        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                // A successful delete restarts from page 1 so the removed row disappears. A
                // non-success reply shows nothing.
                if (baseVO.isSuccess()) {
                    pageNo = 1;
                    getHistory();
                    Toast.makeText(InquiryProductSearchVehicleHistoryActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryProductSearchVehicleHistoryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                // Runs after both success and failure, so the wait dialog opened in onStart always
                // closes.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void getHistory() {
        // For example, with pageNo 3 the URL ends in pageNo=3.
        String url = String.format("https://www.parts-shop.example/api/epc/vin/query/history/page.jhtml?pageNo=%1$s", pageNo);
        RestRequest request = new RestRequest.Builder<VinSearchHistoryVO>()
                .url(url).method(1)
                .clazz(VinSearchHistoryVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<VinSearchHistoryVO>() {

            @Override
            public void onStart() {
                if (isFirst) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(VinSearchHistoryVO inquiryVO) {
                stopLoading();
                // When the reply is not a success or has no data, both data and pageNo stay as
                // they were.
                if (inquiryVO.isSuccess() && inquiryVO.getData() != null) {
                    if (pageNo == 1) {
                        data.clear();
                        // An empty first page shows the no-data layout and returns early, before
                        // the list is updated or pageNo is advanced.
                        if (inquiryVO.getData() == null || inquiryVO.getData().size() == 0) {
                            noDateLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            return;
                        }
                    }
                    data.addAll(inquiryVO.getData());
                    inquiryProductSearchVinHistoryAdapter.notifyDataSetChanged();
                    // More pages are assumed only when this page held more than five rows. For
                    // example, six rows keep bottom loading on, while five turn it off.
                    if (inquiryVO.getData() != null&& inquiryVO.getData().size()>5) {
                        inqueryHistoryList.setHasMore(true);
                    } else {
                        inqueryHistoryList.setHasMore(false);
                    }
                    // Also called again in onFinish, so the bottom loading state ends whatever the
                    // outcome.
                    inqueryHistoryList.onBottomComplete();
                    if (isFirst) {
                        isFirst = false;
                    }
                    // For example, after page 1 loads, the next bottom request asks for page 2.
                    pageNo++;
                }
            }

            @Override
            public void onFinish(Object... obs) {
                inqueryHistoryList.onBottomComplete();
            }

            @Override
            public void onFailure(Exception error) {
                // pageNo is not advanced on failure, so the next attempt asks for the same page
                // again.
                stopLoading();
            }
        });
    }

    /**
     * Brings the list back only if the full-screen loader is showing, then stops any swipe-refresh
     * spinner. This makes it safe to call after both first loads and refreshes.
     */
    private void stopLoading() {
        if (loadingLayout.getVisibility()==View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
