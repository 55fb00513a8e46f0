/*
 * Shows the latest hang-up bill summary as three header tabs, each backed by a
 * HangupBillDetailFragment for one bill id, together with a date and supplier filter panel.
 * initData fetches the latest entries, and updateData titles the tabs with their short names,
 * creates one fragment per entry and selects the entry marked as default. selectTap resets the
 * previously selected tab and highlights the new one, then swaps fragments with hide, add and
 * show. The activity is registered on the Otto bus between onCreate and onDestroy. A
 * HangupBillDetailFilterAEvent opens the filter panel prefilled and records the bill id, and
 * submitting posts a HangupBillDetailFilterFEvent with the entered values and that id.
 */
package net.velrotia.xmall.ui.hangup;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.HangupBillDetailFilterAEvent;
import net.velrotia.xmall.otto.event.HangupBillDetailFilterFEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.HangupBillTopVO;

public class HangupBillDetailActivity extends BaseActivity {


    /**
     * Used as the request flag for the summary request.
     */
    private final static String TAG = HangupBillDetailActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.tv_head_title_one)
    TextView tvHeadTitleOne;
    @Bind(R.id.tv_all_bill)
    TextView tvAllBill;
    @Bind(R.id.iv_unpay_one)
    ImageView ivUnpayOne;
    @Bind(R.id.rl_head_show_one)
    RelativeLayout rlHeadShowOne;
    @Bind(R.id.tv_head_title_two)
    TextView tvHeadTitleTwo;
    @Bind(R.id.iv_unpay_two)
    ImageView ivUnpayTwo;
    @Bind(R.id.rl_head_show_two)
    RelativeLayout rlHeadShowTwo;
    @Bind(R.id.tv_head_title_three)
    TextView tvHeadTitleThree;
    @Bind(R.id.iv_unpay_three)
    ImageView ivUnpayThree;
    @Bind(R.id.rl_head_show_three)
    RelativeLayout rlHeadShowThree;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.ll_head_view)
    LinearLayout llHeadView;
    @Bind(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @Bind(R.id.tv_begin_date)
    TextView tvBeginDate;
    @Bind(R.id.tv_end_date)
    TextView tvEndDate;
    @Bind(R.id.et_supplier)
    EditText etSupplier;
    @Bind(R.id.tv_reset)
    TextView tvReset;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.ll_filter)
    LinearLayout llFilter;
    @Bind(R.id.ll_filter_layout)
    LinearLayout llFilterLayout;
    @Bind(R.id.view_line_one)
    View viewLineOne;
    @Bind(R.id.view_line_two)
    View viewLineTwo;
    @Bind(R.id.view_line_three)
    View viewLineThree;
    private Context context;
    private String billId;

    /**
     * Index of the selected tab, or -1 before any selection. selectTap reads it as the previous
     * tab, so callers assign the new index only after selectTap returns.
     */
    private int positionlast = -1;
    private ProgressDialog dialog;
    /**
     * Stays null until the summary request succeeds. While it is null, selectTap does nothing and
     * isMissingTab returns false.
     */
    private HangupBillTopVO hangupBillTopVO;
    /**
     * Holds the views of tabs 0, 1 and 2 in order, and each index matches the same index in
     * retList and fragments.
     */
    private List<HeadBean> headBeans = new ArrayList<>();
    /**
     * Filled by updateData with one fragment per retList entry, in the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Taken once when the activity is created; both date pickers open on this date.
     */
    private Calendar c = Calendar.getInstance();
    /**
     * Bill id from the last A event, sent along with each submitted filter. It is 0 until an event
     * arrives.
     */
    private long filterBillId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangup_bill_detail);
        ButterKnife.bind(this);
        // Registered here so the @Subscribe method receives events for as long as the activity
        // exists.
        BusProvider.getInstance().register(this);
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
        context = HangupBillDetailActivity.this;
        billId = getIntent().getStringExtra("billId");
        dialog = new ProgressDialog(HangupBillDetailActivity.this);
        dialog.setMessage("请稍后..");
        // Groups each tab's icon, title and underline so that selectTap can address the tab by
        // index.
        HeadBean headBean = new HeadBean();
        headBean.setIv_unpay(ivUnpayOne);
        headBean.setTv_head_title(tvHeadTitleOne);
        headBean.setView_line(viewLineOne);
        headBeans.add(headBean);
        headBean = new HeadBean();
        headBean.setIv_unpay(ivUnpayTwo);
        headBean.setTv_head_title(tvHeadTitleTwo);
        headBean.setView_line(viewLineTwo);
        headBeans.add(headBean);
        headBean = new HeadBean();
        headBean.setIv_unpay(ivUnpayThree);
        headBean.setTv_head_title(tvHeadTitleThree);
        headBean.setView_line(viewLineThree);
        headBeans.add(headBean);


        tvAllBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到列表
                Intent intent = new Intent(HangupBillDetailActivity.this, HangupBillListActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * The progress dialog is shown in onStart and dismissed in onFinish, which runs after both
     * success and failure.
     */
    private void initData() {
        new RestRequest.Builder<>()
                .url("https://www.shop.example/api/members/finance/checkAccount/central/latest.jhtml")
                .method(1)
                .clazz(HangupBillTopVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<HangupBillTopVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(HangupBillTopVO result) {
                        if (result.isSuccess()) {
                            hangupBillTopVO = result;
                            updateData();
                        } else {
                            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... result) {
                        // Guarded so that dismiss is called only while the dialog is showing.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }


    /**
     * For example, with two entries where the second is default, the first two tabs get short
     * names and two fragments are made. selectTap(1) then runs with positionlast -1, so only tab 1
     * is highlighted and its fragment is added. If several entries are default, each is selected
     * in turn and the last one stays. If none is default, no fragment is shown.
     */
    private void updateData() {
        for (int i = 0; i < hangupBillTopVO.getData().getRetList().size(); i++) {
            headBeans.get(i).getTv_head_title().setText(hangupBillTopVO.getData().getRetList().get(i).getShortName());
            HangupBillDetailFragment hangupBillDetailFragment = HangupBillDetailFragment.newInstance(hangupBillTopVO.getData().getRetList().get(i).getId());
            fragments.add(hangupBillDetailFragment);
        }
        for (int i = 0; i < hangupBillTopVO.getData().getRetList().size(); i++) {
            if (hangupBillTopVO.getData().getRetList().get(i).isDefault()) {
                // selectTap runs before positionlast is updated because it needs the old index to
                // reset the previous tab.
                selectTap(i);
                positionlast = i;
            }
        }
    }



    @OnClick({R.id.rl_head_show_one, R.id.rl_head_show_two, R.id.rl_head_show_three, R.id.tv_begin_date, R.id.tv_end_date, R.id.tv_reset, R.id.tv_submit,R.id.ll_filter,R.id.ll_filter_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_head_show_one:
                // Ignores taps on a tab that has no entry in the loaded list.
                if (isMissingTab(0)) break;
                selectTap(0);
                positionlast = 0;
                break;
            case R.id.rl_head_show_two:
                if (isMissingTab(1)) break;
                selectTap(1);
                positionlast = 1;
                break;
            case R.id.rl_head_show_three:
                if (isMissingTab(2)) break;
                selectTap(2);
                positionlast = 2;
                break;
            case R.id.tv_begin_date:

                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // DatePicker months are zero-based, so 1 is added. March 5 arrives as
                        // (year, 2, 5) and is shown as year-3-5, without zero padding.
                        tvBeginDate.setText(i + "-" + (i1 + 1) + "-" + i2);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.tv_end_date:
                DatePickerDialog dialog1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        tvEndDate.setText(i + "-" + (i1 + 1) + "-" + i2);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog1.show();
                break;
            // Clears only the visible fields; filterBillId keeps the value from the last A event.
            case R.id.tv_reset:
                tvBeginDate.setText("");
                tvEndDate.setText("");
                etSupplier.setText("");
                break;
            case R.id.tv_submit:
                // Posts the filter values as text exactly as displayed, including empty strings,
                // and then closes the panel.
                BusProvider.getInstance().post(
                        new HangupBillDetailFilterFEvent(tvBeginDate.getText().toString(),
                                tvEndDate.getText().toString(),
                                etSupplier.getText().toString(),
                                filterBillId));
                llFilterLayout.setVisibility(View.GONE);
                break;
            // Tapping the panel's outer layout closes it without sending a filter.
            case R.id.ll_filter_layout:
                llFilterLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Expects i to be within fragments, meaning updateData has run for at least i+1 entries.
     */
    private void selectTap(int i) {
        if (hangupBillTopVO == null) {
            return;
        }
        if (positionlast != -1) {
            headBeans.get(positionlast).getView_line().setVisibility(View.GONE);
            // The previous tab shows its unpaid marker again only if its bill is unpaid and it is
            // not the third tab. Its title also returns to the short name in grey.
            if (!hangupBillTopVO.getData().getRetList().get(positionlast).isIsPaid() &&
                    positionlast != 2) {
                headBeans.get(positionlast).getIv_unpay().setVisibility(View.VISIBLE);
            } else {
                headBeans.get(positionlast).getIv_unpay().setVisibility(View.GONE);
            }
            headBeans.get(positionlast).getTv_head_title().setText(hangupBillTopVO.getData().getRetList().get(positionlast).getShortName());
            headBeans.get(positionlast).getTv_head_title().setTextColor(getResources().getColor(R.color.color666));
        }
        // The selected tab shows its underline, hides its unpaid marker and shows the full name in
        // the primary color.
        headBeans.get(i).getView_line().setVisibility(View.VISIBLE);
        headBeans.get(i).getIv_unpay().setVisibility(View.GONE);
        headBeans.get(i).getTv_head_title().setText(hangupBillTopVO.getData().getRetList().get(i).getFullName());
        headBeans.get(i).getTv_head_title().setTextColor(getResources().getColor(R.color.colorPrimary));
        // Selecting the current tab again does nothing. Otherwise each fragment is added once, and
        // later switches only hide and show it, so its state is kept.
        if (positionlast != i) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (positionlast != -1) {
                fragmentTransaction.hide(fragments.get(positionlast));
            }
            if (!fragments.get(i).isAdded()) {
                fragmentTransaction.add(R.id.fragment_container, fragments.get(i));
            }
            fragmentTransaction.show(fragments.get(i)).commit();
        }

    }

    /**
     * True only when data is loaded and i is past the end of retList. For example, with two
     * entries, i=2 returns true.
     */
    private boolean isMissingTab(int i) {
        return hangupBillTopVO != null && i >= hangupBillTopVO.getData().getRetList().size();
    }

    /**
     * View holder for one header tab, filled in by initUI and read by selectTap.
     */
    private class HeadBean {
        private View view_line;
        private ImageView iv_unpay;
        private TextView tv_head_title;

        public TextView getTv_head_title() {
            return tv_head_title;
        }

        public void setTv_head_title(TextView tv_head_title) {
            this.tv_head_title = tv_head_title;
        }

        public ImageView getIv_unpay() {
            return iv_unpay;
        }

        public void setIv_unpay(ImageView iv_unpay) {
            this.iv_unpay = iv_unpay;
        }

        public View getView_line() {
            return view_line;
        }

        public void setView_line(View view_line) {
            this.view_line = view_line;
        }
    }

    /**
     * Otto dispatches on the parameter type, so this method receives A events. An empty start or
     * end date clears that field, and the method then shows the filter panel.
     */
    @Subscribe
    public void onHangupBillDetailFilterFEvent(HangupBillDetailFilterAEvent event) {
        filterBillId = event.billId;
        if (!TextUtils.isEmpty(event.startDate)) {
            tvBeginDate.setText(event.startDate);
        } else {
            tvBeginDate.setText("");
        }
        if (!TextUtils.isEmpty(event.endDate)) {
            tvEndDate.setText(event.endDate);
        } else {
            tvEndDate.setText("");
        }
        llFilterLayout.setVisibility(View.VISIBLE);
    }
}
