/*
 * Shows a recommender's monthly earnings: a header of sales, return and balance totals sits above
 * a paged list of flow entries, loaded for a year and month chosen in a bottom-sheet date picker.
 * initUI wires the list, the header and the click handlers, then calls refresh() to start the
 * first load. The list's refresh and load-more callbacks both go through initData, and a
 * successful reply lands in updateData. pageNumber and selectDate are state that every request
 * reads: a refresh resets the page to 1, each successful load advances it, and picking a date
 * changes selectDate and triggers a refresh. The cash-out button uses the last loaded response.
 */
package net.velrotia.xmall.ui.recommender;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.view.BottomDialog;
import net.velrotia.xmall.vo.MyRecommenderDetailVO;

public class MyRecommenderDetailActivity extends BaseActivity {

    private static final String TAG = MyRecommenderDetailActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    private ProgressDialog dialog;
    private ViewHolder viewHolder;
    private String selectDate;
    private BottomDialog dateDialog;
    private Context context;
    private String priceStr;
    /**
     * Money amounts show two decimals. DecimalFormat rounds half-even, so 0.125 becomes "0.12" and
     * 3.5 becomes "3.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Diamond and red-shell balances show six decimals, so 1.5 becomes "1.500000".
     */
    DecimalFormat df6 = new DecimalFormat("#0.000000");
    /**
     * selectDate is sent to the server in this pattern: the year, then a two-digit month, with no
     * separator. The next format shows the same month to the user in the header.
     */
    SimpleDateFormat dfDate = new SimpleDateFormat("yyyyMM");
    SimpleDateFormat dfDateStr = new SimpleDateFormat("yyyy年MM月");
    /**
     * The backing list is shared by reference with the adapter, so updateData edits it in place
     * and then notifies the adapter.
     */
    private List<MyRecommenderDetailVO.DataBean.RetListBean.FcFlowListBean> data = new ArrayList<>();
    private MyRecommenderDetailAdapter myRecommenderDetailAdapter;
    /**
     * Holds the last successful response. It stays null until the first page loads, and the
     * cash-out button checks for that.
     */
    private MyRecommenderDetailVO.DataBean dataBean;
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerView;
    /**
     * The page the next request asks for. It is 1 after a refresh and goes up by one after each
     * successful load, so once the first page arrives it is 2 and load-more fetches page 2. A
     * failed or unsuccessful reply leaves it unchanged, so the same page is requested again.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recommender_detail);
        ButterKnife.bind(this);
        initBackBtn();
        // initUI must come after bind because it uses the bound recyclerView and also fires the
        // first request.
        initUI();
    }

    private void initUI() {
        priceStr = getResources().getString(R.string.price_str);
        context = this;
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // The header is inflated without a parent, bound through its own ViewHolder and added as a
        // recycler header, so it scrolls with the list.
        View view = getLayoutInflater().inflate(R.layout.layout_my_recommender_detail_header, null);
        viewHolder = new ViewHolder(view);
        // Both the shown label and the month sent in requests start at the current month.
        viewHolder.tvDateSelect.setText(dfDateStr.format(new Date()));
        selectDate = dfDate.format(new Date());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(9);
        recyclerView.setLoadingMoreProgressStyle(9);
        recyclerView.addHeaderView(view);
        myRecommenderDetailAdapter = new MyRecommenderDetailAdapter(this, data);
        recyclerView.setAdapter(myRecommenderDetailAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting the page before initData makes updateData clear the old rows instead
                // of appending to them.
                pageNumber = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                initData();
            }
        });
        // This triggers onRefresh, so the first load takes the same path as a pull-to-refresh. The
        // dialog, the formats and selectDate must already be set by this point.
        recyclerView.refresh();
        viewHolder.tvDateSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择日期
                showDateDialog();
            }
        });
        viewHolder.tvCashOutHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提现历史
                Intent intent = new Intent(context, MyRecommenderCashOutHisActivity.class);
                startActivity(intent);
            }
        });
        viewHolder.tvCashOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提现
                if (dataBean != null) {
                    Intent intent = new Intent(context, MyRecommenderCashOutActivity.class);
                    intent.putExtra("redshellCanout", dataBean.getRetList().getRedshellCanout());
                    intent.putExtra("mobile", dataBean.getRetList().getMobile());
                    intent.putExtra("msg", dataBean.getRetList().getMsgX());
                    startActivity(intent);
                }
            }
        });
    }

    private void showDateDialog() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_date_picker_dialog, null);
        final DatePicker mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        final TextView cancelButton = (TextView) view.findViewById(R.id.cancelButton);
        final TextView okButton = (TextView) view.findViewById(R.id.okButton);
        Calendar mycalendar = Calendar.getInstance();
        Date mydate = new Date();
        mycalendar.setTime(mydate);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                dateDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定
                dateDialog.dismiss();
                // The calendar starts from the current moment, then year, month and day are
                // overwritten. Only year and month reach the two formats, so the picked day has no
                // effect.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, mDatePicker.getYear());
                calendar.set(Calendar.MONTH, mDatePicker.getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());
                calendar.getTime();
                viewHolder.tvDateSelect.setText(dfDateStr.format(calendar.getTime()));
                selectDate = dfDate.format(calendar.getTime());
                // refresh runs onRefresh, which resets pageNumber to 1 and reloads with the new
                // selectDate.
                recyclerView.refresh();
            }
        });
        // hide the day column so only year and month can be picked
        ViewGroup vg = (ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0);
        // Index 2 counts from zero, so it hides the third child of the inner picker group.
        int dayIndex = 2;
        vg.getChildAt(dayIndex).setVisibility(View.GONE);
        // A new dialog is built only when none is showing. Otherwise the view inflated above goes
        // unused and the open dialog stays.
        if (dateDialog == null || !dateDialog.isShowing()) {
            dateDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
            dateDialog.setContentView(view);
            dateDialog.show();
        }
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        // Refresh and load-more send the same two parameters, the chosen month and the page; only
        // the page value differs.
        map.put("startDate", selectDate);
        map.put("pageNumber", pageNumber);
        Logger.i(map.toString());
        RestRequest<MyRecommenderDetailVO> request = new RestRequest.Builder<MyRecommenderDetailVO>()
                .url("https://www.shop.example/api/members/finance/recommenderFinanceInfo.jhtml")
                .method(3)
                .clazz(MyRecommenderDetailVO.class)
                .paramJSON(map)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<MyRecommenderDetailVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(MyRecommenderDetailVO o) {
                // The data is updated only when the success flag is true. Otherwise the server's
                // message is shown and pageNumber stays as it was.
                if (o.isSuccess()) {
                    updateData(o.getData());
                } else {
                    Toast.makeText(context, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                // onFinish closes the progress dialog opened in onStart. It also ends both the
                // refresh and the load-more indicators, whichever one started this request.
                if (dialog.isShowing()) dialog.dismiss();
                if (recyclerView != null) {
                    recyclerView.loadMoreComplete();
                    recyclerView.refreshComplete();
                }
            }
        });
    }

    private void updateData(MyRecommenderDetailVO.DataBean dataBean) {
        // Page 1 replaces the list; later pages append to it.
        if (pageNumber == 1) {
            data.clear();
        }
        data.addAll(dataBean.getRetList().getFcFlowList());
        myRecommenderDetailAdapter.notifyDataSetChanged();
        // The header totals are overwritten by each page's response, so they show the latest reply
        // rather than a sum across pages.
        viewHolder.tvTotalSales.setText(priceStr + df.format(dataBean.getRetList().getTotalSaleAmount()));
        viewHolder.tvTotalReturn.setText(priceStr + df.format(dataBean.getRetList().getTotalReturnAmount()));
        viewHolder.tvTotalDiamonds.setText(df6.format(dataBean.getRetList().getDiamondBalance()));
        viewHolder.tvTotalRedshell.setText(df6.format(dataBean.getRetList().getRedshellBalance()));
        viewHolder.tvCanoutRedshell.setText(df6.format(dataBean.getRetList().getRedshellCanout()));
        viewHolder.tvMonthDiamonds.setText(df6.format(dataBean.getRetList().getMonthStat().getDiamonds()) + "钻");
        viewHolder.tvMonthRedshell.setText(df6.format(dataBean.getRetList().getMonthStat().getRedshell()) + "贝");
        // Saved so the cash-out button can pass the balance, mobile and message from this
        // response.
        this.dataBean = dataBean;
        // hasNext switches the list's load-more on or off, so load-more requests stop after the
        // server reports the last page.
        if (dataBean.isHasNext()) {
            recyclerView.setLoadingMoreEnabled(true);
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }
        // The page advances only after a successful page, ready for the next onLoadMore.
        pageNumber++;
    }

    /**
     * Holds the header's views. The header is inflated apart from the activity layout, so its
     * views need their own ButterKnife bind against that view.
     */
    static class ViewHolder {
        @Bind(R.id.tv_total_sales)
        TextView tvTotalSales;
        @Bind(R.id.tv_total_return)
        TextView tvTotalReturn;
        @Bind(R.id.tv_total_diamonds)
        TextView tvTotalDiamonds;
        @Bind(R.id.tv_total_redshell)
        TextView tvTotalRedshell;
        @Bind(R.id.tv_canout_redshell)
        TextView tvCanoutRedshell;
        @Bind(R.id.tv_month_diamonds)
        TextView tvMonthDiamonds;
        @Bind(R.id.tv_month_redshell)
        TextView tvMonthRedshell;
        @Bind(R.id.tv_cash_out)
        TextView tvCashOut;
        @Bind(R.id.tv_cash_out_history)
        TextView tvCashOutHistory;
        @Bind(R.id.tv_date_select)
        TextView tvDateSelect;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
