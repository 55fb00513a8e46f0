/*
 * Shows the line items of one hang-up bill, or of the not-yet-billed orders, in a paged
 * XRecyclerView whose header view holds the bill totals and the filter controls. The billId intent
 * extra picks the mode: -1 only shows the empty image, -2 queries the not-billed list, and any
 * other value is sent as the id of a specific bill. Every filter change, pull-to-refresh or
 * load-more calls initData, which reads the current header state into request parameters, and
 * updateData then merges the response into the shared list and header. pageNumber is the shared
 * cursor: callers reset it to 1 for a fresh query, and updateData advances it after each
 * successful response. The activity also listens on the Otto bus and reloads when a payment event
 * matches the shown bill's sn.
 */
package net.velrotia.xmall.ui.hangup;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.view.BottomDialog;
import net.velrotia.xmall.vo.HangupBillDetailVO;

/**
 * @Description: 挂账单据明细
 */
public class HangupBillDetailSingleActivity extends BaseActivity {
    /**
     * Passed as the request flag for every request built in initData.
     */
    private static final String TAG = HangupBillDetailSingleActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerView;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.et_supplier)
    EditText etSupplier;
    @Bind(R.id.tv_begin_date)
    TextView tvBeginDate;
    @Bind(R.id.tv_end_date)
    TextView tvEndDate;
    @Bind(R.id.tv_reset)
    TextView tvReset;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.ll_filter_layout)
    LinearLayout llFilterLayout;
    @Bind(R.id.iv_none_bill)
    ImageView ivNoneBill;
    @Bind(R.id.ll_filter)
    LinearLayout llFilter;
    private HangupBillDetailAdapter hangupBillDetailAdapter;
    /**
     * Same list instance the adapter renders, so updateData only mutates it and calls
     * notifyDataSetChanged; it is cleared on a page-1 response and appended to on every page.
     */
    private List<HangupBillDetailVO.DataBean.RetListBean> datas = new ArrayList<>();
    private ProgressDialog dialog;
    private ViewHolder viewHolder;
    /**
     * Read in initUI with a default of -1, so a missing extra falls into the empty-bill mode;
     * initData and updateData branch on it.
     */
    private int billId;
    /**
     * Page to request next; 1 means a fresh query. Trace: refresh sets 1, the response clears the
     * list and makes it 2, then load-more asks for page 2 and leaves 3.
     */
    private int pageNumber = 1;
    /**
     * Two fixed decimals for amounts, e.g. 12.5 becomes "12.50" and 0 becomes "0.00", before being
     * put into priceStr.
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Format pattern from resources; every amount is rendered as String.format(priceStr,
     * df.format(value)).
     */
    private String priceStr;
    /**
     * Sent as the orderType parameter and mirrored into the adapter; the date tab sets it to
     * "supplier" and the supplier tab sets it to "date".
     */
    private String orderType = "supplier";
    /**
     * Bottom sheet of the range picker; showDateSelectDialog checks it so a second sheet is not
     * stacked over one that is showing.
     */
    private BottomDialog dateRangeDialog;
    /**
     * Captured once at creation and used as the starting date of both DatePickerDialogs in
     * onViewClicked.
     */
    private Calendar c = Calendar.getInstance();
    private String startDate = "";
    private String endDate = "";
    private String supplierName = "";

    /**
     * Serial of the bill from the latest response that carried bill info; stays null until then,
     * so payment events are ignored before that.
     */
    private String billSn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind so the bound views exist, and initUI
        // must run before initData because initData reads billId and viewHolder.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangup_bill_detail_single);
        // Registration here is paired with unregister in onDestroy, so the bus stops delivering
        // events to a destroyed activity.
        BusProvider.getInstance().register(this);
        ButterKnife.bind(this);

        initBackBtn();
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Read before the mode branch below and before initData, both of which depend on it.
        billId = getIntent().getIntExtra("billId", -1);
        priceStr = getResources().getString(R.string.price);


        // Inflated without a parent and added as the list header, so totals and filters scroll
        // with the rows; ViewHolder binds its children.
        View rootview = getLayoutInflater().inflate(R.layout.layout_hangup_bill_detail_head, null);
        viewHolder = new ViewHolder(rootview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Progress style values are passed through to XRecyclerView unchanged.
        recyclerView.setRefreshProgressStyle(9);
        recyclerView.setLoadingMoreProgressStyle(9);
        recyclerView.addHeaderView(rootview);
        hangupBillDetailAdapter = new HangupBillDetailAdapter(this, datas);
        hangupBillDetailAdapter.setType(orderType);
        recyclerView.setAdapter(hangupBillDetailAdapter);

        // Refresh restarts at page 1; load-more keeps pageNumber as updateData last advanced it,
        // so it fetches the following page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                initData();
            }
        });

        // In -2 mode the header starts in the supplier-tab state: date tab hidden, cannot-pay
        // block, invoice toggle and date rows shown, orderType "date". In -1 mode nothing changes;
        // for a specific bill the date tab is highlighted and orderType stays "supplier".
        if (billId == -1 || billId == -2) {
            if (billId == -2) {
                viewHolder.llCanotPay.setVisibility(View.VISIBLE);
                orderType = "date";
                hangupBillDetailAdapter.setType(orderType);
                viewHolder.rlFilterByDate.setVisibility(View.GONE);
                viewHolder.tvFilterBySupplier.setTextColor(getResources().getColor(R.color.colorPrimary));
                viewHolder.viewLineDate.setVisibility(View.GONE);
                viewHolder.viewLineSupplier.setVisibility(View.VISIBLE);
                viewHolder.llInvoice.setVisibility(View.VISIBLE);
                viewHolder.tvIsNeedInvoice.setSelected(false);
                viewHolder.rlBeginDate.setVisibility(View.VISIBLE);
                viewHolder.rlEndDate.setVisibility(View.VISIBLE);


            }

        } else {
            viewHolder.tvFilterByDate.setTextColor(getResources().getColor(R.color.colorPrimary));
        }


        // Date tab: hides the invoice toggle and date rows and reloads from page 1. The date texts
        // are not cleared, so initData still sends any range chosen earlier.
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

                orderType = "supplier";
                hangupBillDetailAdapter.setType(orderType);
                pageNumber = 1;
                initData();
            }
        });

        // Supplier tab: shows the invoice toggle deselected plus the date rows, switches orderType
        // to "date" and reloads from page 1.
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

                orderType = "date";
                hangupBillDetailAdapter.setType(orderType);
                pageNumber = 1;
                initData();
            }
        });

        viewHolder.tvIsNeedInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state itself is the filter value; initData reads it to decide
                // whether to send isInvoice.
                viewHolder.tvIsNeedInvoice.setSelected(!viewHolder.tvIsNeedInvoice.isSelected());
                pageNumber = 1;
                initData();
            }
        });

        viewHolder.etSearchSupplier.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads; returning false leaves the action
                // unconsumed so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageNumber = 1;
                    initData();
                }
                return false;
            }
        });

        // Both rows open the same range sheet; which end gets edited is chosen inside the sheet.
        viewHolder.rlBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateSelectDialog();
            }
        });

        viewHolder.rlEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateSelectDialog();
            }
        });
    }

    /**
     * Builds a bottom sheet with begin and end labels over one DatePicker. Whichever label is
     * selected receives picker changes, and submit copies both labels into the header date rows,
     * which initData reads.
     */
    private void showDateSelectDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_hangup_date_select,
                null);
        final TextView tvCancel = view.findViewById(R.id.tv_cancel);
        final TextView tvSubmit = view.findViewById(R.id.tv_submit);
        final LinearLayout llBeginDate = view.findViewById(R.id.ll_begin_date);
        final TextView tv_begin_date = view.findViewById(R.id.tv_begin_date);
        final View view_begin_date = view.findViewById(R.id.view_begin_date);
        final LinearLayout llEndDate = view.findViewById(R.id.ll_end_date);
        final TextView tv_end_date = view.findViewById(R.id.tv_end_date);
        final View view_end_date = view.findViewById(R.id.view_end_date);
        final ImageView ivDelete = view.findViewById(R.id.iv_delete);
        final DatePicker datePicker = view.findViewById(R.id.datePickerView);
        // Begin starts selected so the first picker change writes the begin date; both labels
        // start at today's date via SIMPLE_DATE_FORMAT.
        tv_begin_date.setSelected(true);
        tv_begin_date.setText(DateUtil.SIMPLE_DATE_FORMAT.format(new Date()));
        tv_end_date.setText(DateUtil.SIMPLE_DATE_FORMAT.format(new Date()));
        // The two label handlers keep exactly one label selected and highlighted in colorPrimary,
        // the other in color999.
        llBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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

        // Clearing both labels lets submit copy empty strings, which initData turns into 0 and
        // leaves out of the request.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_begin_date.setText("");
                tv_end_date.setText("");
            }
        });

        // Cancel discards the labels; the header dates keep their previous values.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateRangeDialog.dismiss();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copy first, then reset the page and reload, so initData sees the new range.
                viewHolder.tvBeginDate.setText(tv_begin_date.getText().toString());
                viewHolder.tvEndDate.setText(tv_end_date.getText().toString());
                pageNumber = 1;
                initData();
                dateRangeDialog.dismiss();
            }
        });

        // setOnDateChangedListener exists only from API 26. On older devices the listener is
        // attached through init instead.
        final DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (tv_begin_date.isSelected()) {
                    // monthOfYear is zero-based, hence +1, and there is no zero padding:
                    // monthOfYear 2 and day 7 give "...-3-7".
                    tv_begin_date.setText(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
                } else if (tv_end_date.isSelected()) {
                    tv_end_date.setText(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            datePicker.setOnDateChangedListener(dateChangedListener);
        } else {
            datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), dateChangedListener);
        }
        // When a sheet is already showing, the view built above is dropped and no second sheet is
        // created.
        if (dateRangeDialog != null && dateRangeDialog.isShowing()) {
            return;
        }
        // A new sheet and freshly inflated view each time, so the labels always restart at today.
        dateRangeDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        dateRangeDialog.setContentView(view);
        dateRangeDialog.show();
    }

    @Subscribe
    public void onHangupPaySuccess(HangupBillPaySuccessVO hangupBillPaySuccessVO) {
        // Reloads page 1 only when a bill sn is known and equals the event's sn; events for other
        // bills are ignored.
        if (!TextUtils.isEmpty(billSn)) {
            if (TextUtils.equals(hangupBillPaySuccessVO.sn, billSn)) {
                pageNumber = 1;
                initData();
            }
        }
    }


    @OnClick({R.id.tv_begin_date, R.id.tv_end_date, R.id.tv_reset, R.id.tv_submit, R.id.ll_filter, R.id.ll_filter_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_filter_layout:
                // Tapping the overlay area hides the whole filter layout.
                llFilterLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_begin_date:
                // Starts at the creation-time calendar; the +1 converts the zero-based month.
                DatePickerDialog mBeginDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tvBeginDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                mBeginDatePickerDialog.show();
                break;
            case R.id.tv_end_date:
                DatePickerDialog mEndDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tvEndDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                mEndDatePickerDialog.show();
                break;
            case R.id.tv_reset:
                // Clears the activity-level dates and supplier field only; the header filters keep
                // their values.
                tvBeginDate.setText("");
                tvEndDate.setText("");
                etSupplier.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Turns the header's date texts into epoch millis, builds the parameters for the current mode
     * and sends the request. Each call reads live view state, so callers only need to set
     * pageNumber first.
     */
    private void initData() {
        // 0 means no bound: an empty text or a parse failure leaves it at 0 and the key is then
        // not sent.
        long lastStartReturnDate = 0;
        if (!TextUtils.isEmpty(viewHolder.tvBeginDate.getText().toString())) {
            try {
                // A fixed midnight time is appended so a date-only text matches the date-time
                // format; the bound is that day's start in millis.
                lastStartReturnDate = DateUtil.ALL_SIMPLE_DATE_FORMAT.parse(viewHolder.tvBeginDate.getText().toString() + " 00:00:00").getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long lastEndReturnDate = 0;
        if (!TextUtils.isEmpty(viewHolder.tvEndDate.getText().toString())) {
            try {
                lastEndReturnDate = DateUtil.ALL_SIMPLE_DATE_FORMAT.parse(viewHolder.tvEndDate.getText().toString() + " 00:00:00").getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // -2: orders not yet billed, -1: no bill to show
        if (billId == -1 || billId == -2) {
            if (billId == -2) {
                // Fixed page size of 20. isInvoice is sent only when true and supplierName only
                // when non-empty, so an unset filter is absent instead of false or blank.
                Map params = new HashMap();
                params.put("pageNumber", pageNumber);
                params.put("pageSize", 20);
                params.put("orderType", orderType);
                if (viewHolder.tvIsNeedInvoice.isSelected())
                    params.put("isInvoice", viewHolder.tvIsNeedInvoice.isSelected());
                if (lastStartReturnDate != 0)
                    params.put("startDate", lastStartReturnDate);
                if (lastEndReturnDate != 0)
                    params.put("endDate", lastEndReturnDate);
                // The supplier filter comes from the header search field, not from the
                // activity-level etSupplier.
                if (!TextUtils.isEmpty(viewHolder.etSearchSupplier.getText().toString()))
                    params.put("supplierName", viewHolder.etSearchSupplier.getText().toString());

                Logger.i(params.toString());
                RestRequest<HangupBillDetailVO> restRequest = new RestRequest.Builder<HangupBillDetailVO>()
                        .url("https://www.shop.example/api/members/finance/checkAccount/notOutOfAccountGOPage.jhtml")
                        .method(3)
                        .clazz(HangupBillDetailVO.class)
                        .paramJSON(params)
                        .flag(TAG)
                        .setContext(this)
                        .build();

                // onStart shows the progress dialog; a success flag routes to updateData,
                // otherwise the server message is toasted. onFinish ends both the refresh and
                // load-more indicators, whichever one started the call.
                RestCallback<HangupBillDetailVO> callBack = new RestCallback<HangupBillDetailVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(HangupBillDetailVO result) {
                        if (result.isSuccess()) {
                            updateData(result);
                        } else {
                            Toast.makeText(HangupBillDetailSingleActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(HangupBillDetailSingleActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (recyclerView != null) {
                            recyclerView.loadMoreComplete();
                            recyclerView.refreshComplete();
                        }
                    }
                };
                restRequest.request(callBack);
            } else if (billId == -1) {
                // No request is made in this mode; the list is hidden and only the empty image
                // shows.
                recyclerView.setVisibility(View.GONE);
                ivNoneBill.setVisibility(View.VISIBLE);
            }

        } else {
            // Bill mode sends the bill id and no page size, and sends isInvoice only when
            // orderType is "date" and the toggle is selected.
            Map params = new HashMap();
            params.put("id", billId);
            params.put("pageNumber", pageNumber);
            params.put("orderType", orderType);
            if (TextUtils.equals(orderType, "date")) {
                if (viewHolder.tvIsNeedInvoice.isSelected()) {
                    params.put("isInvoice", viewHolder.tvIsNeedInvoice.isSelected());
                }
            }
            if (lastStartReturnDate != 0)
                params.put("startDate", lastStartReturnDate);
            if (lastEndReturnDate != 0)
                params.put("endDate", lastEndReturnDate);
            if (!TextUtils.isEmpty(viewHolder.etSearchSupplier.getText().toString()))
                params.put("supplierName", viewHolder.etSearchSupplier.getText().toString());

            Logger.i(params.toString());
            RestRequest<HangupBillDetailVO> restRequest = new RestRequest.Builder<HangupBillDetailVO>()
                    .url("https://www.shop.example/api/members/finance/checkAccount/central/info2.jhtml")
                    .method(3)
                    .clazz(HangupBillDetailVO.class)
                    .paramJSON(params)
                    .flag(TAG)
                    .setContext(this)
                    .build();

            // Same callback handling as the not-billed branch, so both modes end their loading
            // indicators identically.
            RestCallback<HangupBillDetailVO> callBack = new RestCallback<HangupBillDetailVO>() {
                @Override
                public void onStart() {
                    dialog.show();
                }

                @Override
                public void onSuccess(HangupBillDetailVO result) {
                    if (result.isSuccess()) {
                        updateData(result);
                    } else {
                        Toast.makeText(HangupBillDetailSingleActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    Toast.makeText(HangupBillDetailSingleActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

                @Override
                public void onFinish(Object... objects) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (recyclerView != null) {
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                    }
                }
            };
            restRequest.request(callBack);
        }

    }

    /**
     * Merges one page into the list and refreshes the header. The clear must precede the append,
     * and the page increment must follow the page-1 check, or a refresh would append to old rows.
     */
    private void updateData(HangupBillDetailVO result) {
        if (result.getData().getCentralCheckOrderInfo() != null) {
            // Refreshed on every response that carries bill info, so payment events match the bill
            // now shown.
            billSn = result.getData().getCentralCheckOrderInfo().getSn();
        }

        // Notifying right after the clear keeps the adapter in step with the emptied list even
        // when this page carries no rows.
        if (pageNumber == 1) {
            datas.clear();
            hangupBillDetailAdapter.notifyDataSetChanged();
        }
        pageNumber++;
        boolean isHasNext = result.getData().isHasNext();
        // Load-more is enabled only while the server reports a following page, which stops
        // requests past the last page.
        if (isHasNext) {
            recyclerView.setLoadingMoreEnabled(true);
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }
        // A null row list adds nothing; on page 1 the list is then left empty.
        if (result.getData().getRetList() != null) {
            datas.addAll(result.getData().getRetList());
            hangupBillDetailAdapter.notifyDataSetChanged();
        }
        // Header totals are rewritten only when bill info is present; otherwise the previous
        // values stay.
        if (result.getData().getCentralCheckOrderInfo() != null) {
            //总金额
            viewHolder.tvAmount.setText(String.format(priceStr, df.format(result.getData().getCentralCheckOrderInfo().getAmount())));
            //总逾期金额
            viewHolder.tvDueAmount.setText(String.format(priceStr, df.format(result.getData().getCentralCheckOrderInfo().getTotalOverDueFees())));
            // 已支付
            viewHolder.tvPayedAmount.setText(String.format(priceStr, df.format(result.getData().getCentralCheckOrderInfo().getTotalPaidAmount())));
            //账期
            viewHolder.tvPeriod.setText(result.getData().getCentralCheckOrderInfo().getPeriod());
            //出账日
            viewHolder.tvBillOutDate.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(result.getData().getCentralCheckOrderInfo().getCreateDate()));


            // Not-billed mode shows only the unpaid amount; a specific bill also shows its
            // left-unpaid amount, last pay date and paid state.
            if (billId == -1 || billId == -2) {
                if (billId == -2) {
                    //待支付
                    viewHolder.tvWaitNotPayAmount.setText(String.format(priceStr, df.format(result.getData().getCentralCheckOrderInfo().getUnpayAmount())));
                }
            } else {
                //待支付
                viewHolder.tvWaitPayAmount.setText(String.format(priceStr, df.format(result.getData().getCentralCheckOrderInfo().getLeftUnPayAmount())));
                // 最后还款日
                try {
                    // The last pay date string is parsed with the full date-time format and
                    // redisplayed without the year; a parse failure leaves the previous text.
                    viewHolder.tvLastReturnDate.setText("最后还款日 " + DateUtil.MESSAGE_DATE_FORMAT_NO_YEAR.format(DateUtil.ALL_SIMPLE_DATE_FORMAT.parse(result.getData().getCentralCheckOrderInfo().getLastPayDateStr())));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A paid bill shows only the paid block; an unpaid one shows the pay block with
                // either the active pay image or the inactive one, depending on showPayBtn.
                if (result.getData().getCentralCheckOrderInfo().isIsPaid()) {
                    viewHolder.llPayed.setVisibility(View.VISIBLE);
                    viewHolder.llCanPay.setVisibility(View.GONE);
                } else {
                    viewHolder.llCanPay.setVisibility(View.VISIBLE);
                    viewHolder.llPayed.setVisibility(View.GONE);

                    if (result.getData().isShowPayBtn()) {
                        viewHolder.ivCanPay.setVisibility(View.VISIBLE);
                        viewHolder.ivCanotPayCan.setVisibility(View.GONE);
                    } else {
                        viewHolder.ivCanPay.setVisibility(View.GONE);
                        viewHolder.ivCanotPayCan.setVisibility(View.VISIBLE);
                    }

                    // The listener is replaced on each response and captures that response, so the
                    // pay screen always gets the latest sn, left-unpaid amount and overdue fees.
                    viewHolder.ivCanPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When a HangupBillPaySuccessVO with this sn is later posted on the
                            // bus, onHangupPaySuccess reloads page 1.
                            Intent intent = new Intent(HangupBillDetailSingleActivity.this, HangupBillPayActivity.class);
                            intent.putExtra("orderSn", result.getData().getCentralCheckOrderInfo().getSn());
                            intent.putExtra("totalPrice", result.getData().getCentralCheckOrderInfo().getLeftUnPayAmount());
                            intent.putExtra("overduefee", result.getData().getCentralCheckOrderInfo().getOverDueFees());
                            startActivity(intent);

                        }
                    });
                }
            }
        }
    }

    /**
     * Holds the header's views, bound when constructed; fields stay non-private because
     * ButterKnife injects them directly.
     */
    static class ViewHolder {
        @Bind(R.id.tv_amount)
        TextView tvAmount;
        @Bind(R.id.tv_due_amount)
        TextView tvDueAmount;
        @Bind(R.id.tv_payed_amount)
        TextView tvPayedAmount;
        @Bind(R.id.tv_wait_pay_amount)
        TextView tvWaitPayAmount;
        @Bind(R.id.tv_wait_not_pay_amount)
        TextView tvWaitNotPayAmount;
        @Bind(R.id.tv_period)
        TextView tvPeriod;
        @Bind(R.id.tv_bill_out_date)
        TextView tvBillOutDate;
        @Bind(R.id.tv_last_return_date)
        TextView tvLastReturnDate;

        @Bind(R.id.ll_can_pay)
        LinearLayout llCanPay;
        @Bind(R.id.ll_payed)
        LinearLayout llPayed;
        @Bind(R.id.ll_canot_pay)
        LinearLayout llCanotPay;
        @Bind(R.id.iv_can_pay)
        ImageView ivCanPay;
        @Bind(R.id.iv_canot_pay)
        ImageView ivCanotPay;
        @Bind(R.id.iv_canot_pay_can)
        ImageView ivCanotPayCan;

        /**
         * Tab views whose colors and underlines the two tab listeners swap.
         */
        @Bind(R.id.tv_filter_by_date)
        TextView tvFilterByDate;
        @Bind(R.id.tv_filter_by_supplier)
        TextView tvFilterBySupplier;
        @Bind(R.id.view_line_date)
        View viewLineDate;
        @Bind(R.id.view_line_supplier)
        View viewLineSupplier;
        @Bind(R.id.rl_filter_by_date)
        RelativeLayout rlFilterByDate;
        @Bind(R.id.rl_filter_by_supplier)
        RelativeLayout rlFilterBySupplier;

        /**
         * Filter views whose text and selection initData reads on every request.
         */
        @Bind(R.id.ll_invoice)
        LinearLayout llInvoice;
        @Bind(R.id.tv_is_need_invoice)
        TextView tvIsNeedInvoice;
        @Bind(R.id.rl_begin_date)
        RelativeLayout rlBeginDate;
        @Bind(R.id.rl_end_date)
        RelativeLayout rlEndDate;
        @Bind(R.id.tv_begin_date)
        TextView tvBeginDate;
        @Bind(R.id.tv_end_date)
        TextView tvEndDate;
        @Bind(R.id.et_search_supplier)
        EditText etSearchSupplier;


        /**
         * Binding in the constructor makes every field usable as soon as initUI creates the
         * holder.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }


    }


}
