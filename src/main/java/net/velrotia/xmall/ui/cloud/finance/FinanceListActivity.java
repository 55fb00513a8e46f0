/*
 * Shows the cloud shop's income records as a paged list under a header total. loadData
 * pre-increments pageNum into the pageNo parameter, so the first call asks for page 1.
 * setData2View replaces the list on page 1, appends on later pages, and turns pull-up loading on
 * or off from the response's hasNext flag. The callback shows the progress bar only while the list
 * is empty and undoes the page increment on failure. FinanceAdapter reads the shared data list and
 * fills its rows through a ViewHolder.
 */
package net.velrotia.xmall.ui.cloud.finance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.FinanceListVO;

/**
 * 云店端收支明细页面
 */
public class FinanceListActivity extends BaseNetActivity {

    public static final int TYPE_IN=1;//收入类型
    public static final int TYPE_OUT=-1;//支出类型

    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.tv_finance)
    TextView tvFinance;
    @Bind(R.id.listView)
    PullToRefreshListView listView;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;

    FinanceAdapter adapter;
    List<FinanceListVO.DataBean.OrderListBean> data=new ArrayList<>();
    /**
     * Last page requested. It is 0 before the first load and is decremented on failure, so a retry
     * asks for the same page again.
     */
    int pageNum;

    /**
     * Selects the header label in setData2View: 收入总额 for TYPE_IN, 支出总额 otherwise.
     */
    private int FINANCE_TYPE = TYPE_IN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_list);
        ButterKnife.bind(this);
        setTitle("收支明细");
        initialize();
        loadData();
    }

    private void initialize(){
        adapter=new FinanceAdapter();
        listView.setAdapter(adapter);
        // Pull-down does nothing. Only pulling up from the end fetches the next page, and
        // setData2View enables that mode only while the server reports more pages.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
    }

    private void loadData(){
        String url="https://www.shop.example/api/member/serviceOrder/finance.jhtml";
        url= RequestUtil.buildUrl(url,"serviceShopId", XmallApplication.xmallApplication.getServiceShopId(),"pageNo",++pageNum);
        //请求接口并显示数据
        DefaultRestCallback<FinanceListVO> callback=new DefaultRestCallback<FinanceListVO>(){
            @Override
            public void onStart() {
                super.onStart();
                // The full-screen progress bar is used only for the first load. Later page loads
                // show the list's own pull-up indicator.
                if(data.isEmpty()){
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(FinanceListVO entity) {
                if(entity.isSuccess()){
                    setData2View(entity.getData());
                }
                else{
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void onFailure(Exception ex) {
                super.onFailure(ex);
                // Rolls back the pre-increment. For example, a failed request for page 3 leaves
                // pageNum at 2, so the next pull-up requests page 3 again.
                pageNum--;
            }

            @Override
            public void onFinish(Object... args) {
                super.onFinish(args);
                progressBar.setVisibility(View.GONE);
                // Hides the progress bar and ends the pull-up state so the list accepts another
                // pull.
                listView.onRefreshComplete();
            }
        };
        request(url,null,1,FinanceListVO.class,callback);

    }

    public void setData2View(FinanceListVO.DataBean dataBean){
        //有下一页时开启上拉加载
        if (dataBean.isHasNext()) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        tvType.setText(FINANCE_TYPE==TYPE_IN ? "收入总额" : "支出总额");
        // The total is formatted to two decimals after a yuan sign; for example, 12.5 shows as
        // ￥12.50.
        tvFinance.setText(String.format("￥%.2f",dataBean.getTotalPriceSum()));
        // Page 1 replaces the old rows; later pages append to them.
        if(pageNum==1){
            data.clear();
        }
        data.addAll(dataBean.getOrderList());
        adapter.notifyDataSetChanged();
        // The empty message appears only when the first page has no rows.
        if(data.isEmpty() && pageNum==1){
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("暂无数据");
        }
    }

    class FinanceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Holder reuse: a row is inflated, and its bound views stored in the tag, only when no
            // recycled view is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(FinanceListActivity.this).inflate(R.layout.item_cloud_finance_list, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FinanceListVO.DataBean.OrderListBean orderListBean=data.get(position);
            // Every row is labeled 收入 regardless of FINANCE_TYPE.
            viewHolder.tvBalanceName.setText("收入");
            String money=String.format("￥%.2f",orderListBean.getTotalPrice());
            viewHolder.tvBalanceAccount.setText(money);
            // The same argument is formatted twice: first as year-month-day, then as 24-hour
            // hour:minute.
            String createDate=String.format("%1$tF %1$tR",orderListBean.getPayDate());
            viewHolder.tvCreateDate.setText(createDate);
            viewHolder.tvTradeMode.setText("交易方式："+orderListBean.getPayTypeName());
            // A null owner name is shown as an empty string.
            String name=orderListBean.getOwnerName()==null? "" : orderListBean.getOwnerName();
            viewHolder.tvUsername.setText(name);
            viewHolder.tvSubject.setText(orderListBean.getPayContent());

            return convertView;
        }


    }

    static class ViewHolder {
        @Bind(R.id.tv_balance_name)
        TextView tvBalanceName;
        @Bind(R.id.tv_balance_account)
        TextView tvBalanceAccount;
        @Bind(R.id.tv_create_date)
        TextView tvCreateDate;
        @Bind(R.id.tv_trade_mode)
        TextView tvTradeMode;
        @Bind(R.id.tv_username)
        TextView tvUsername;
        @Bind(R.id.tv_subject)
        TextView tvSubject;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
