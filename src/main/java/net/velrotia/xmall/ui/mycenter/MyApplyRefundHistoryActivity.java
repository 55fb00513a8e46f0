/*
 * Shows a paged history of refund applications and lets the user filter it by begin date, end date
 * and a search key typed into the order-number field. Every load goes through loadData, which
 * reads the filter views, sends the page request and hands a successful body to updateData. On
 * page 1 updateData replaces the shared list, and on later pages it appends, then it notifies the
 * adapter that holds the same list. Pull-to-refresh, load-more and submit each set pageNumber
 * before calling loadData, and isFrist decides whether the full-screen loading overlay is shown.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.vo.MyApplyRefundHistoryVO;

public class MyApplyRefundHistoryActivity extends BaseActivity {
    private static final String TAG = MyApplyRefundHistoryActivity.class.getSimpleName();
    @Bind(R.id.tv_reset)
    TextView tvReset;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.ll_filter_layout)
    LinearLayout llFilterLayout;
    @Bind(R.id.ll_filter)
    LinearLayout llFilter;
    @Bind(R.id.iv_filter)
    ImageView ivFilter;
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerView;
    @Bind(R.id.et_order_sn)
    EditText etOrderSn;
    @Bind(R.id.tv_begin_date)
    TextView tvBeginDate;
    @Bind(R.id.tv_end_date)
    TextView tvEndDate;
    private ListView tradeList;
    private MyApplyRefundHistoryAdapter myApplyRefundHistoryAdapter;
    /**
     * Page of the most recent request; starts at 1, is reset to 1 by refresh and submit, and is
     * raised by one on each load-more. updateData reads it to choose between replacing and
     * appending.
     */
    private int pageNumber = 1;
    /**
     * Same list instance the adapter is built with in initUI, so updateData only has to mutate it
     * and call notifyDataSetChanged.
     */
    private List<MyApplyRefundHistoryVO.DataBean.RetListBean> list = new ArrayList<>();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.titleText)
    TextView titleText;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.ac_finance_pb_loading)
    ProgressBar acFinancePbLoading;
    @Bind(R.id.ac_finance_tv_loading)
    TextView acFinanceTvLoading;

    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    @Bind(R.id.noDateLayout)
    LinearLayout noDateLayout;
    /**
     * True until a load succeeds; while true, onStart hides the list behind the loading overlay.
     * Submit sets it back, so a new filtered search shows the overlay again, while refresh and
     * load-more after the first success keep the list on screen.
     */
    private boolean isFrist = true;
    /**
     * Captured once when the activity is created; both date pickers open on this day rather than
     * on a date picked earlier.
     */
    private Calendar c = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply_refund_history);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        loadData(pageNumber);
    }


    private void initUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(9);
        recyclerView.setLoadingMoreProgressStyle(9);
        myApplyRefundHistoryAdapter = new MyApplyRefundHistoryAdapter(this, list);
        recyclerView.setAdapter(myApplyRefundHistoryAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                loadData(pageNumber);
            }

            @Override
            public void onLoadMore() {
                pageNumber += 1;
                loadData(pageNumber);
            }
        });

        // The filter panel is an overlay: the icon shows it, and tapping the dimmed background
        // hides it again.
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFilterLayout.setVisibility(View.VISIBLE);
            }
        });
        // swallows clicks so they don't reach the dimmed background
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFilterLayout.setVisibility(View.GONE);
            }
        });
        // Clears only the inputs; the list is not reloaded until the user presses submit.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvBeginDate.setText("");
                tvEndDate.setText("");
                etOrderSn.setText("");
            }
        });

        tvBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(MyApplyRefundHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added; picking the first month
                        // gives a month part of 1. The text has no zero padding and is later
                        // parsed by loadData with a time appended.
                        tvBeginDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(MyApplyRefundHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        tvEndDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Closes the panel and starts a fresh page-1 search with the current filter inputs,
        // showing the overlay again.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFilterLayout.setVisibility(View.GONE);
                isFrist = true;
                pageNumber = 1;
                loadData(pageNumber);
            }
        });
    }

    /**
     * Builds the request body from the current filter views on every call, so load-more pages use
     * whatever filter the views hold at that moment. Only filters with a value are sent: a date
     * when its text parses to a nonzero time, and the search key when the order-number field is
     * not empty.
     */
    private void loadData(int pageNumber) {
        long startTime = 0;
        long endTime = 0;
        // Both dates are parsed as midnight at the start of the chosen day, so the end date is
        // sent as the first instant of that day. If parsing throws, the stack trace is printed and
        // the time stays 0, which leaves the key out of the request.
        if (!TextUtils.isEmpty(tvBeginDate.getText().toString())) {
            try {
                startTime = DateUtil.ALL_SIMPLE_DATE_FORMAT.parse(tvBeginDate.getText().toString() + " 00:00:00").getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(tvEndDate.getText().toString())) {
            try {
                endTime = DateUtil.ALL_SIMPLE_DATE_FORMAT.parse(tvEndDate.getText().toString() + " 00:00:00").getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("pageNumber", pageNumber);
        if (startTime != 0) {
            paramMap.put("startDate", startTime);
        }
        if (endTime != 0) {
            paramMap.put("endDate", endTime);
        }
        if (!TextUtils.isEmpty(etOrderSn.getText().toString())) {
            paramMap.put("searchKey", etOrderSn.getText().toString());
        }
        RestRequest.Builder builder = new RestRequest.Builder();
        String url = "https://www.partsmall.example/api/members/finance/account/bill/financeReturn/history.jhtml";
        RestRequest<MyApplyRefundHistoryVO> restRequest = builder.url(url).method(3).clazz(MyApplyRefundHistoryVO.class).paramJSON(paramMap).flag(TAG).setContext(this).build();
        restRequest.request(new RestCallback<MyApplyRefundHistoryVO>() {
            @Override
            public void onStart() {
                if (isFrist) {
                    acLoding.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(MyApplyRefundHistoryVO result) {
                // The overlay is hidden and the list shown before updateData runs, so updateData
                // can still hide the list again when page 1 comes back empty.
                acLoding.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // When the body reports failure, isFrist is left as it was and the server message
                // is shown as a toast.
                if (result.isSuccess()) {
                    isFrist = false;
                    updateData(result.getData());
                } else {
                    Toast.makeText(MyApplyRefundHistoryActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                acLoding.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                Toast.makeText(MyApplyRefundHistoryActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objs) {
                // Runs after both success and failure; both completion calls are made because
                // nothing here records whether a refresh or a load-more started the request.
                if(recyclerView != null){
                    recyclerView.loadMoreComplete();
                    recyclerView.refreshComplete();
                }
            }
        });
    }

    private void updateData(MyApplyRefundHistoryVO.DataBean data) {
        if(pageNumber == 1){
            // A page-1 result that is null or empty shows the empty-state layout and hides the
            // list; a non-empty one replaces the list contents.
            if(data.getRetList() != null && data.getRetList().size() != 0){
                list.clear();
                list.addAll(data.getRetList());
                noDateLayout.setVisibility(View.GONE);
            }else{
                noDateLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }else{
            // Later pages are appended to the rows already shown.
            list.addAll(data.getRetList());
        }
        myApplyRefundHistoryAdapter.notifyDataSetChanged();
    }
}
