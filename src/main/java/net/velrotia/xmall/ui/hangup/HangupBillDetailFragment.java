/*
 * Shows the line items of one statement in a paged, pull-to-refresh list, under a header that
 * holds totals, filters and a pay button. The argument checkAccountId picks the mode: -1 only
 * shows an empty-bill image, -2 queries the notOutOfAccount endpoint, and any other value queries
 * one statement by id. Filter changes, refresh, load-more and a matching pay-success event all go
 * through initData. initData reads the header's date, invoice and supplier fields, posts them with
 * pageNumber, and passes a successful response to updateData. updateData owns paging, clearing the
 * shared datas list on page 1, advancing pageNumber and filling the header totals.
 */
package net.velrotia.xmall.ui.hangup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.HangupBillPaySuccessVO;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.view.BottomDialog;
import net.velrotia.xmall.vo.HangupBillDetailVO;

public class HangupBillDetailFragment extends Fragment {

    private static final String TAG = "HangupBillDetailFragment";
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerView;
    /**
     * Argument key under which newInstance stores the id and onCreate reads it back.
     */
    private static final String ARG_CHECK_ACCOUNT_ID = "param1";
    /**
     * Selects the mode: -1 means no request and an empty-bill image, -2 means the notOutOfAccount
     * endpoint, and any other value is sent as "id" to the per-statement endpoint. If no arguments
     * were set it stays 0 and takes the per-statement path.
     */
    private long checkAccountId;

    /**
     * The same list instance is handed to the adapter in initUI, so updateData only has to change
     * it and call notifyDataSetChanged for the rows to update.
     */
    private List<HangupBillDetailVO.DataBean.RetListBean> datas = new ArrayList<>();

    private ProgressDialog dialog;
    /**
     * Next page to request. Refresh and every filter change reset it to 1, and updateData
     * increments it after each successful page, so load-more asks for the following page.
     */
    private int pageNumber = 1;
    private String priceStr;
    /**
     * Formats amounts with two decimals and at least one integer digit, for example 5 becomes
     * "5.00" and 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private HangupBillDetailAdapter hangupBillDetailAdapter;

    /**
     * Sent as "orderType" and passed to the adapter. Mode -2 and the rlFilterBySupplier tab set it
     * to "date", while the rlFilterByDate tab sets it back to "supplier".
     */
    private String orderType = "supplier";
    private ViewHolder viewHolder;
    private String startDate = "";
    private String endDate = "";
    private String supplierName = "";
    private BottomDialog dateRangeDialog;
    /**
     * Serial number of the statement from the latest successful response, which onHangupPaySuccess
     * compares against the event's sn.
     */
    private String billSn;
    @Bind(R.id.iv_none_bill)
    ImageView ivNoneBill;
    /**
     * Root view cached across onCreateView calls, so the list, header and filter state survive
     * when the fragment's view is destroyed and created again.
     */
    View view;

    public HangupBillDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param checkAccountId id of the statement to list, or -1 or -2 for the modes above.
     * @return A new instance of fragment HangupBillDetailFragment.
     */
    public static HangupBillDetailFragment newInstance(long checkAccountId) {
        // Keeping the id in the arguments lets it survive when the framework re-creates the
        // fragment.
        HangupBillDetailFragment fragment = new HangupBillDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CHECK_ACCOUNT_ID, checkAccountId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the Otto bus so onHangupPaySuccess receives events until the matching
        // unregister in onDestroy.
        BusProvider.getInstance().register(this);
        if (getArguments() != null) {
            checkAccountId = getArguments().getLong(ARG_CHECK_ACCOUNT_ID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * The first call inflates, binds, builds the header and loads page 1. A later call detaches
     * the cached view from its previous parent, because a View can have only one parent. It then
     * rebinds, because onDestroyView unbinds the fragment's fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Only the first call inflates, binds and loads. Later calls rebind and return the cached view.
      if (view==null){
          view = inflater.inflate(R.layout.fragment_hangup_bill_detail, container, false);
          ButterKnife.bind(this,view);
          initUI();
          initData(false);
      }else {
          ViewGroup parent = (ViewGroup) view.getParent();
          if (parent != null) {
              parent.removeView(view);
          }
          ButterKnife.bind(this,view);
      }
        return view;
    }

    /**
     * Builds the progress dialog and the list header, sets the header's initial look for the
     * current mode, and wires the refresh, load-more and filter controls. Each of these controls
     * ends up calling initData.
     */
    private void initUI() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("请稍后..");
        // R.string.price is used as a format string by String.format in updateData, so it must
        // contain one placeholder for the formatted amount.
        priceStr = getResources().getString(R.string.price);
        View headView=getLayoutInflater().inflate(R.layout.layout_hangup_bill_detail_head,null);
        viewHolder=new ViewHolder(headView);
        // Mode -2 switches to the "date" order type and shows the invoice toggle and date range
        // rows with the date tab hidden. Mode -1 leaves the header as inflated, and every other id
        // only highlights the date tab.
        if (checkAccountId==-1||checkAccountId==-2){
            if (checkAccountId==-2){
                viewHolder.llCanotPay.setVisibility(View.VISIBLE);
                orderType="date";
                viewHolder.rlFilterByDate.setVisibility(View.GONE);
                viewHolder.tvFilterBySupplier.setTextColor(getResources().getColor(R.color.colorPrimary));
                viewHolder.viewLineDate.setVisibility(View.GONE);
                viewHolder.viewLineSupplier.setVisibility(View.VISIBLE);
                viewHolder.llInvoice.setVisibility(View.VISIBLE);
                viewHolder.tvIsNeedInvoice.setSelected(false);
                viewHolder.rlBeginDate.setVisibility(View.VISIBLE);
                viewHolder.rlEndDate.setVisibility(View.VISIBLE);
            }
        }else {
            viewHolder.tvFilterByDate.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(9);
        recyclerView.setLoadingMoreProgressStyle(9);
        // The header goes in as an XRecyclerView header view, so it scrolls with the list and is
        // bound separately through ViewHolder.
        recyclerView.addHeaderView(headView);
        hangupBillDetailAdapter=new HangupBillDetailAdapter(getActivity(),datas);
        hangupBillDetailAdapter.setType(orderType);
        hangupBillDetailAdapter.setHasStableIds(true);
        recyclerView.setAdapter(hangupBillDetailAdapter);
        // With no item animator, notifyDataSetChanged redraws the rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, so updateData clears the list before adding the
                // new rows.
                pageNumber = 1;
                initData(false);
            }

            @Override
            public void onLoadMore() {
                // pageNumber was already advanced by the previous successful updateData, so this
                // fetches the next page.
                initData(false);
            }
        });
        // Switches to the "supplier" order type and hides the invoice toggle and date range rows.
        // Their current values stay in the header views, and initData still reads the date fields.
        viewHolder.rlFilterByDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.tvFilterByDate.setTextColor(getResources().getColor(R.color.colorPrimary));
                viewHolder.tvFilterBySupplier.setTextColor(getResources().getColor(R.color.color666));
                viewHolder.viewLineDate.setVisibility(View.VISIBLE);
                viewHolder.viewLineSupplier.setVisibility(View.GONE);
                viewHolder.llInvoice.setVisibility(View.GONE);
                viewHolder.rlBeginDate.setVisibility(View.GONE);
                viewHolder.rlEndDate.setVisibility(View.GONE);
                orderType="supplier";
                hangupBillDetailAdapter.setType(orderType);
                pageNumber=1;
                initData(false);

            }
        });
        // Switches to the "date" order type, shows the invoice toggle and date rows, and resets
        // the invoice toggle to unselected before reloading page 1.
        viewHolder.rlFilterBySupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.tvFilterByDate.setTextColor(getResources().getColor(R.color.color666));
                viewHolder.tvFilterBySupplier.setTextColor(getResources().getColor(R.color.colorPrimary));
                viewHolder.viewLineDate.setVisibility(View.GONE);
                viewHolder.viewLineSupplier.setVisibility(View.VISIBLE);
                viewHolder.llInvoice.setVisibility(View.VISIBLE);
                viewHolder.tvIsNeedInvoice.setSelected(false);
                viewHolder.rlBeginDate.setVisibility(View.VISIBLE);
                viewHolder.rlEndDate.setVisibility(View.VISIBLE);
                orderType="date";
                hangupBillDetailAdapter.setType(orderType);
                pageNumber=1;
                initData(false);
            }
        });
        viewHolder.tvIsNeedInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state doubles as the filter value, and initData adds isInvoice only
                // while it is selected.
                viewHolder.tvIsNeedInvoice.setSelected(!viewHolder.tvIsNeedInvoice.isSelected());
                pageNumber=1;
                initData(false);
            }
        });
        viewHolder.etSearchSupplier.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNumber=1;
                    initData(false);
                }
                return true;
            }
        });
        viewHolder.rlBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelectDialog();
            }
        });
        viewHolder.rlEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            showDateSelectDialog();
            }
        });
    }

    /**
     * Builds a bottom sheet for picking a begin and an end date. Whichever of tv_begin_date and
     * tv_end_date is selected receives picker changes. Submit copies both texts into the header's
     * tvBeginDate and tvEndDate and reloads page 1, where initData turns them into request
     * timestamps.
     */
    private void showDateSelectDialog() {
        View beginDateDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_hangup_date_select, null);
        TextView tvCancel = (TextView) beginDateDialogView.findViewById(R.id.tv_cancel);
        TextView tvSubmit = (TextView) beginDateDialogView.findViewById(R.id.tv_submit);
        LinearLayout llBeginDate = (LinearLayout) beginDateDialogView.findViewById(R.id.ll_begin_date);
        TextView tv_begin_date = (TextView) beginDateDialogView.findViewById(R.id.tv_begin_date);
        View view_begin_date = beginDateDialogView.findViewById(R.id.view_begin_date);
        LinearLayout llEndDate = (LinearLayout) beginDateDialogView.findViewById(R.id.ll_end_date);
        TextView tv_end_date = (TextView) beginDateDialogView.findViewById(R.id.tv_end_date);
        View view_end_date = beginDateDialogView.findViewById(R.id.view_end_date);
        ImageView ivDelete = (ImageView) beginDateDialogView.findViewById(R.id.iv_delete);
        final DatePicker picker = (DatePicker) beginDateDialogView.findViewById(R.id.datePickerView);
        // Begin starts selected, so picker changes fill the begin date until the end row is
        // tapped.
        tv_begin_date.setSelected(true);
        tv_begin_date.setText(DateUtil.SIMPLE_DATE_FORMAT.format(new Date()));
        tv_end_date.setText(DateUtil.SIMPLE_DATE_FORMAT.format(new Date()));
        llBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_begin_date.setSelected(true);
                tv_begin_date.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_begin_date.setHintTextColor(getResources().getColor(R.color.colorPrimary));
                view_begin_date.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_end_date.setSelected(false);
                tv_end_date.setTextColor(getResources().getColor(R.color.color999));
                tv_end_date.setHintTextColor(getResources().getColor(R.color.color999));
                view_end_date.setBackgroundColor(getResources().getColor(R.color.color999));
            }
        });
        llEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_begin_date.setSelected(false);
                tv_begin_date.setTextColor(getResources().getColor(R.color.color999));
                tv_begin_date.setHintTextColor(getResources().getColor(R.color.color999));
                view_begin_date.setBackgroundColor(getResources().getColor(R.color.color999));
                tv_end_date.setSelected(true);
                tv_end_date.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_end_date.setHintTextColor(getResources().getColor(R.color.colorPrimary));
                view_end_date.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both texts and then submitting leaves the header dates empty, and
                // initData then omits startDate and endDate from the request.
                tv_begin_date.setText("");
                tv_end_date.setText("");
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dateRangeDialog is the dialog created at the end of this method, so cancel and
                // submit dismiss the sheet they belong to.
                dateRangeDialog.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.tvBeginDate.setText(tv_begin_date.getText().toString());
                viewHolder.tvEndDate.setText(tv_end_date.getText().toString());
                pageNumber=1;
                initData(false);
                dateRangeDialog.dismiss();
            }
        });
        // The picker listener is registered only on API level O and later. On older devices the
        // two texts keep today's date unless they are cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            picker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    if (tv_begin_date.isSelected()) {
                        // DatePicker months are zero based, hence the +1. Parts are not zero
                        // padded, so month index 0 and day 5 give "-1-5".
                        tv_begin_date.setText(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
                    } else if (tv_end_date.isSelected()) {
                        tv_end_date.setText(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
                    }
                }
            });
        }
        // While a previous sheet is still showing, the view built above is discarded and no second
        // sheet opens.
        if (dateRangeDialog != null && dateRangeDialog.isShowing()) {
            return;
        }
        dateRangeDialog = new BottomDialog(getActivity(), R.style.ActionSheetDialogStyle);
        dateRangeDialog.setContentView(beginDateDialogView);
        dateRangeDialog.show();
    }
    /**
     * Called by the Otto bus after a payment. It reloads from page 1 only when a statement has
     * been loaded and the paid sn equals its billSn, so payments for other statements are ignored.
     */
    @Subscribe
    public void onHangupPaySuccess(HangupBillPaySuccessVO vo) {
        if (!TextUtils.isEmpty(billSn)){
            if (TextUtils.equals(vo.sn,billSn)){
                pageNumber=1;
                initData(false);
            }
        }
    }
    /**
     * Turns the header's begin and end date texts into start-of-day timestamps. It builds the
     * request parameters for the current mode and posts them. A text that is empty or fails to
     * parse leaves its value at 0, and the parameter is then left out.
     */
    private void initData(final boolean isFromEdit) {
        long beginDate=0,endDate=0;
        if (!TextUtils.isEmpty(viewHolder.tvBeginDate.getText().toString())){
            try {
                // " 00:00:00" is appended so the day-only header text matches
                // ALL_SIMPLE_DATE_FORMAT, and both begin and end resolve to midnight of their day.
                Date date=DateUtil.ALL_SIMPLE_DATE_FORMAT.parse(viewHolder.tvBeginDate.getText().toString()+" 00:00:00");
                beginDate= date.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(viewHolder.tvEndDate.getText().toString())){
            try {
                Date date1=DateUtil.ALL_SIMPLE_DATE_FORMAT.parse(viewHolder.tvEndDate.getText().toString()+" 00:00:00");
                endDate=date1.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (checkAccountId==-1||checkAccountId==-2){
            if (checkAccountId==-2){
                Map<String, Object> param = new HashMap<>();
                param.put("pageNumber", pageNumber);
                param.put("orderType", orderType);
                // isInvoice is added only while the toggle is selected, so when present its value
                // is always true. In this mode it does not depend on orderType.
                if (viewHolder.tvIsNeedInvoice.isSelected()){
                    param.put("isInvoice", viewHolder.tvIsNeedInvoice.isSelected());
                }
                if (beginDate!=0){
                    param.put("startDate",beginDate);
                }

                if (endDate!=0){
                    param.put("endDate",endDate);
                }
                if (!TextUtils.isEmpty(viewHolder.etSearchSupplier.getText().toString())){
                    param.put("supplierName", viewHolder.etSearchSupplier.getText().toString());
                }
                Logger.i(param.toString());
                RestRequest<HangupBillDetailVO> request = new RestRequest.Builder<HangupBillDetailVO>()
                        .url("https://www.mall.example/api/members/finance/checkAccount/notOutOfAccountGOPage.jhtml")
                        .method(3)
                        .clazz(HangupBillDetailVO.class)
                        .paramJSON(param)
                        .flag(TAG)
                        .setContext(getActivity())
                        .build();
                request.request(new RestCallback<HangupBillDetailVO>() {
                    @Override
                    public void onStart() {
                        // onStart shows the progress dialog and onFinish hides it, so the dialog
                        // stays up until the request ends, whether it succeeded or failed.
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(HangupBillDetailVO result) {
                        // When the server reports failure its message is shown and pageNumber is
                        // unchanged, so the next load-more or refresh asks for the same page
                        // again.
                        if (result.isSuccess()) {
                            updateData(result, false);
                        } else {
                            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        exception.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // recyclerView is null after onDestroyView unbinds it, which happens if
                        // the response arrives after the view is gone. refreshComplete and
                        // loadMoreComplete end the pull-to-refresh and load-more indicators.
                        if (recyclerView!=null){
                            recyclerView.loadMoreComplete();
                            recyclerView.refreshComplete();
                        }

                    }
                });
            }else if (checkAccountId==-1){
                // Mode -1 never contacts the server. It replaces the list with the empty-bill
                // image.
                recyclerView.setVisibility(View.GONE);
                ivNoneBill.setVisibility(View.VISIBLE);
            }
        }else {
            Map<String, Object> param = new HashMap<>();
            param.put("id", checkAccountId);
            param.put("pageNumber", pageNumber);
            param.put("orderType", orderType);
            // Unlike mode -2, the invoice filter is sent here only with the "date" order type.
            if (TextUtils.equals(orderType,"date")&&viewHolder.tvIsNeedInvoice.isSelected()){
               param.put("isInvoice", viewHolder.tvIsNeedInvoice.isSelected());
            }
            if (beginDate!=0){
                param.put("startDate",beginDate);
            }

            if (endDate!=0){
                param.put("endDate",endDate);
            }
            if (!TextUtils.isEmpty(viewHolder.etSearchSupplier.getText().toString())){
                param.put("supplierName", viewHolder.etSearchSupplier.getText().toString());
            }
            Logger.i(param.toString());
            RestRequest<HangupBillDetailVO> request = new RestRequest.Builder<HangupBillDetailVO>()
                    .url("https://www.mall.example/api/members/finance/checkAccount/central/info2.jhtml")
                    .method(3)
                    .clazz(HangupBillDetailVO.class)
                    .paramJSON(param)
                    .flag(TAG)
                    .setContext(getActivity())
                    .build();
            request.request(new RestCallback<HangupBillDetailVO>() {
                @Override
                public void onStart() {
                    dialog.show();
                }

                @Override
                public void onSuccess(HangupBillDetailVO result) {
                    if (result.isSuccess()) {
                        updateData(result, isFromEdit);
                    } else {
                        Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    exception.printStackTrace();
                }

                @Override
                public void onFinish(Object... obj) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (recyclerView!=null){
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                    }
                }
            });
        }
    }

    /**
     * Applies one successful page. It stores billSn, replaces or appends rows, turns load-more on
     * or off from hasNext, and fills the header totals for the mode. Any exception in the body is
     * caught and printed, which skips the steps after the point of failure.
     */
    private void updateData(HangupBillDetailVO result, boolean fromEdit) {
        try {
            billSn=result.getData().getCentralCheckOrderInfo().getSn();
            // Page 1 replaces the list instead of appending, which is how refresh and filter
            // changes drop the old rows. Example: a filter change sets pageNumber to 1, the list
            // is cleared and filled, and pageNumber becomes 2 for the next load-more.
            if (pageNumber==1){
                datas.clear();
            }
            pageNumber++;
            // When the server reports no next page, load-more is turned off so scrolling to the
            // end sends no further requests.
            if (result.getData().isHasNext()){
                recyclerView.setLoadingMoreEnabled(true);
            }else {
                recyclerView.setLoadingMoreEnabled(false);
            }
            if (result.getData().getRetList()!=null){
                datas.addAll(result.getData().getRetList());
                hangupBillDetailAdapter.notifyDataSetChanged();
            }
            if (result.getData().getCentralCheckOrderInfo()!=null){
                // Each amount is formatted with df and then placed into the price format string,
                // so the header always shows two decimals.
                viewHolder.tvAmount.setText(String.format(priceStr,df.format(result.getData().getCentralCheckOrderInfo().getAmount())));
                viewHolder.tvDueAmount.setText(String.format(priceStr,df.format(result.getData().getCentralCheckOrderInfo().getTotalOverDueFees())));
                viewHolder.tvPayedAmount.setText(String.format(priceStr,df.format(result.getData().getCentralCheckOrderInfo().getTotalPaidAmount())));
                viewHolder.tvPeriod.setText(result.getData().getCentralCheckOrderInfo().getPeriod());
                viewHolder.tvBillOutDate.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(result.getData().getCentralCheckOrderInfo().getCreateDate()));

                // Mode -2 fills only the unpaid total. Per-statement mode also fills the amount
                // left, the last repayment date and the paid or pay section.
                if (checkAccountId==-1||checkAccountId==-2){
                    if (checkAccountId==-2){
                        viewHolder.tvWaitNotPayAmount.setText(String.format(priceStr,df.format(result.getData().getCentralCheckOrderInfo().getUnpayAmount())));
                    }
                }else {
                    viewHolder.tvWaitPayAmount.setText(String.format(priceStr,df.format(result.getData().getCentralCheckOrderInfo().getLeftUnPayAmount())));
                    try {
                        // The date string is parsed with the full format and printed again without
                        // the year. If parsing fails the exception is printed and the previous
                        // text stays.
                        viewHolder.tvLastReturnDate.setText("最后还款日 "+DateUtil.MESSAGE_DATE_FORMAT_NO_YEAR.format(DateUtil.ALL_SIMPLE_DATE_FORMAT.parse(result.getData().getCentralCheckOrderInfo().getLastPayDateStr())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A paid statement shows llPayed and hides the pay section. Otherwise
                    // showPayBtn picks between the pay button and the iv_canot_pay_can image.
                    if (result.getData().getCentralCheckOrderInfo().isIsPaid()){
                        viewHolder.llPayed.setVisibility(View.VISIBLE);
                        viewHolder.llCanPay.setVisibility(View.GONE);
                    }else {
                        viewHolder.llCanPay.setVisibility(View.VISIBLE);
                        viewHolder.llPayed.setVisibility(View.GONE);
                        if (result.getData().isShowPayBtn()){
                            viewHolder.ivCanPay.setVisibility(View.VISIBLE);
                            viewHolder.ivCanotPayCan.setVisibility(View.GONE);
                        }else {
                            viewHolder.ivCanPay.setVisibility(View.GONE);
                            viewHolder.ivCanotPayCan.setVisibility(View.VISIBLE);
                        }
                        // The listener is set again on every response and captures that result, so
                        // the pay screen gets the sn, the amount left and the overdue fees from
                        // the latest page.
                        viewHolder.ivCanPay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), HangupBillPayActivity.class);
                                intent.putExtra("orderSn", result.getData().getCentralCheckOrderInfo().getSn());
                                intent.putExtra("totalPrice", result.getData().getCentralCheckOrderInfo().getLeftUnPayAmount());
                                intent.putExtra("overduefee", result.getData().getCentralCheckOrderInfo().getOverDueFees());
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the fragment's bound views. The cached view is rebound in onCreateView,
        // and callbacks that arrive in between check recyclerView for null.
        ButterKnife.unbind(this);
    }

    /**
     * Holds the list header's views, bound once to the header inflated in initUI. It is never
     * unbound, so its fields stay valid while the root view is reused across onCreateView calls.
     */
    static class ViewHolder {
        @Bind(R.id.tv_amount)
        TextView tvAmount;
        @Bind(R.id.tv_due_amount)
        TextView tvDueAmount;
        @Bind(R.id.tv_payed_amount)
        TextView tvPayedAmount;
        @Bind(R.id.tv_period)
        TextView tvPeriod;
        @Bind(R.id.tv_bill_out_date)
        TextView tvBillOutDate;
        @Bind(R.id.rl_end_date)
        RelativeLayout rlEndDate;
        @Bind(R.id.rl_begin_date)
        RelativeLayout rlBeginDate;
        @Bind(R.id.tv_wait_pay_amount)
        TextView tvWaitPayAmount;
        @Bind(R.id.tv_last_return_date)
        TextView tvLastReturnDate;
        @Bind(R.id.iv_can_pay)
        ImageView ivCanPay;
        @Bind(R.id.ll_can_pay)
        LinearLayout llCanPay;
        @Bind(R.id.tv_wait_not_pay_amount)
        TextView tvWaitNotPayAmount;
        @Bind(R.id.ll_canot_pay)
        LinearLayout llCanotPay;
        @Bind(R.id.ll_payed)
        LinearLayout llPayed;
        @Bind(R.id.view_line_date)
        View viewLineDate;
        @Bind(R.id.tv_filter_by_date)
        TextView tvFilterByDate;
        @Bind(R.id.rl_filter_by_date)
        RelativeLayout rlFilterByDate;
        @Bind(R.id.tv_filter_by_supplier)
        TextView tvFilterBySupplier;
        @Bind(R.id.view_line_supplier)
        View viewLineSupplier;
        @Bind(R.id.rl_filter_by_supplier)
        RelativeLayout rlFilterBySupplier;
        @Bind(R.id.ll_invoice)
        LinearLayout llInvoice;
        @Bind(R.id.et_search_supplier)
        EditText etSearchSupplier;
        @Bind(R.id.tv_is_need_invoice)
        TextView tvIsNeedInvoice;
        @Bind(R.id.iv_canot_pay)
        ImageView ivCanotPay;
        @Bind(R.id.tv_begin_date)
        TextView tvBeginDate;
        @Bind(R.id.tv_end_date)
        TextView tvEndDate;
        @Bind(R.id.iv_canot_pay_can)
        ImageView ivCanotPayCan;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
