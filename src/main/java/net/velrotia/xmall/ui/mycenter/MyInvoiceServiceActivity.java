/*
 * Loads, shows and submits the member's invoice profile. onCreate binds the views, registers with
 * the Otto bus, wires the two invoice-type radio buttons, then fetches the saved invoice records.
 * A found record fills the form and, at audit status 1, locks it. With no records, the member
 * profile pre-fills the consignee, title and area fields instead. The area picker returns its
 * choice as an InvoiceAreaSelectEvent that sets areaId, which uploadData requires before it posts
 * the form and reloads the records on success.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.InvoiceAreaFragment;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InvoiceAreaSelectEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.MemberVO;
import net.velrotia.xmall.vo.MyInvoiceInfoVO;

public class MyInvoiceServiceActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.backBtn)
    ImageButton backBtn;

    @Bind(R.id.rb_normal_invoce)
    RadioButton rbNormalInvoce;
    @Bind(R.id.rb_special_invoce)
    RadioButton rbSpecialInvoce;
    @Bind(R.id.rg_invoce_type)
    RadioGroup rgInvoceType;
    @Bind(R.id.btn_next)
    Button btnNext;
    @Bind(R.id.ll_special_info)
    LinearLayout llSpecialInfo;
    /**
     * Made visible only when the loaded record has audit status 1; hidden otherwise.
     */
    @Bind(R.id.tv_tongguo_status)
    TextView tvTongguoStatus;
    @Bind(R.id.et_invoice_title)
    EditText etInvoiceTitle;
    @Bind(R.id.et_invoice_num)
    EditText etInvoiceNum;
    @Bind(R.id.et_invoice_bank)
    EditText etInvoiceBank;
    @Bind(R.id.et_invoice_bank_name)
    EditText etInvoiceBankName;
    @Bind(R.id.et_invoice_address)
    EditText etInvoiceAddress;
    @Bind(R.id.et_invoice_phone)
    EditText etInvoicePhone;
    @Bind(R.id.et_invoice_consignee_man)
    EditText etInvoiceConsigneeMan;
    @Bind(R.id.et_invoice_consignee_phone)
    EditText etInvoiceConsigneePhone;
    /**
     * A TextView despite its prefix: it is never typed into, only clicked to open the area picker
     * and filled from a record, the profile or a picker event.
     */
    @Bind(R.id.et_invoice_consignee_area)
    TextView etInvoiceConsigneeArea;
    @Bind(R.id.et_invoice_consignee_address)
    EditText etInvoiceConsigneeAddress;
    /**
     * Shown together with btnNext whenever the loaded record is not at audit status 1.
     */
    @Bind(R.id.tv_exa_status)
    TextView tvExaStatus;
    @Bind(R.id.tv_invoice_title_show)
    TextView tvInvoiceTitleShow;
    @Bind(R.id.tv_invoice_num_show)
    TextView tvInvoiceNumShow;
    @Bind(R.id.tv_invoice_bank_show)
    TextView tvInvoiceBankShow;
    @Bind(R.id.tv_invoice_bank_name_show)
    TextView tvInvoiceBankNameShow;
    @Bind(R.id.tv_invoice_address_show)
    TextView tvInvoiceAddressShow;
    @Bind(R.id.tv_invoice_phone_show)
    TextView tvInvoicePhoneShow;
    @Bind(R.id.tv_invoice_consignee_man_show)
    TextView tvInvoiceConsigneeManShow;
    @Bind(R.id.tv_invoice_consignee_phone_show)
    TextView tvInvoiceConsigneePhoneShow;
    @Bind(R.id.tv_invoice_consignee_area_show)
    TextView tvInvoiceConsigneeAreaShow;
    @Bind(R.id.tv_invoice_consignee_address_show)
    TextView tvInvoiceConsigneeAddressShow;

    /**
     * Shared by initData and uploadData; it is created in initUI, so initUI must run before any
     * request starts.
     */
    private ProgressDialog dialog;
    private final static String TAG = MyInvoiceServiceActivity.class.getSimpleName();
    /**
     * Null until a loaded record, the profile area list or a picker event sets it. uploadData
     * refuses to submit while it is null or empty, because TextUtils.isEmpty treats both alike.
     */
    private String areaId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invoice_service);
        // Binding must come before initUI, because the listeners and the visibility call there
        // dereference the bound views.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy, so onInvoiceAreaSelect receives picker events
        // only while the activity is alive.
        BusProvider.getInstance().register(this);

        initBackBtn();
        initUI();
        // Runs after initUI because the request callbacks show and dismiss the dialog created
        // there.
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
        // The special-invoice section stays hidden until the special type is checked, either by
        // the user or by a loaded record of type 1.
        llSpecialInfo.setVisibility(View.GONE);

        // Each listener reacts only to becoming checked. The RadioGroup unchecks the other button,
        // so every switch fires exactly one show or hide. Programmatic setChecked calls in
        // initData fire these listeners as well.
        rbNormalInvoce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llSpecialInfo.setVisibility(View.GONE);
                }
            }
        });

        rbSpecialInvoce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llSpecialInfo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData() {
        // The TAG flag and this context are passed to the request builder; the request reads the
        // member's saved invoice records.
        RestRequest<MyInvoiceInfoVO> myInvoiceInfoVORestRequest = new RestRequest.Builder<MyInvoiceInfoVO>()
                .url("https://www.shop.example/api/member/invoice/getInvoiceInfo.jhtml").method(1)
                .clazz(MyInvoiceInfoVO.class).flag(TAG)
                .setContext(this).build();
        myInvoiceInfoVORestRequest.request(new RestCallback<MyInvoiceInfoVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(MyInvoiceInfoVO result) {
                if (result.isSuccess()) {
                    // No saved record means nothing to lock or restore, so the form is pre-filled
                    // from the member profile instead.
                    if (result.getData() == null || result.getData().size() == 0) {
                        initUserInfo();
                        return;
                    }
                    MyInvoiceInfoVO.DataBean dataBean = null;
                    // prefer the approved record (audit status 1)
                    for (int i = 0; i < result.getData().size(); i++) {
                        if (result.getData().get(i).getAuditStatus() == 1) {
                            dataBean = result.getData().get(i);
                            break;
                        }
                    }
                    // No record at audit status 1, so the first one is shown. For example,
                    // statuses [0, 2] pick index 0, while [0, 1] picks index 1 through the loop
                    // above.
                    if (dataBean == null) {
                        dataBean = result.getData().get(0);
                    }
                    // Any invoiceType other than 0 or 1 leaves the radio buttons and section
                    // visibility as they were.
                    if (dataBean.getInvoiceType() == 0) {  //普通
                        rbNormalInvoce.setChecked(true);
                        llSpecialInfo.setVisibility(View.GONE);
                    } else if (dataBean.getInvoiceType() == 1) { //专用
                        rbSpecialInvoce.setChecked(true);
                        llSpecialInfo.setVisibility(View.VISIBLE);
                    }
                    etInvoiceTitle.setText(dataBean.getInvoiceTitle());
                    etInvoiceNum.setText(dataBean.getTaxIdentificationNum());
                    etInvoiceBank.setText(dataBean.getBusinessBankAccount());
                    etInvoiceBankName.setText(dataBean.getBusinessBank());
                    etInvoiceAddress.setText(dataBean.getInvoiceAddress());
                    etInvoicePhone.setText(dataBean.getInvoiceMobile());
                    etInvoiceConsigneeMan.setText(dataBean.getConsignee());
                    etInvoiceConsigneePhone.setText(dataBean.getConsigneeMobile());
                    // The area text and areaId both come from the record, so a resubmit passes the
                    // area check without the picker being opened.
                    etInvoiceConsigneeArea.setText(dataBean.getAreaInfo().getFullName());
                    etInvoiceConsigneeAddress.setText(dataBean.getAddress());
                    areaId = String.valueOf(dataBean.getAreaId());
                    // Status 1 makes the form read-only: both radios and every input are disabled
                    // and the submit button is hidden, so uploadData cannot be reached.
                    if (dataBean.getAuditStatus() == 1) {
                        btnNext.setVisibility(View.GONE);
                        tvExaStatus.setVisibility(View.GONE);
                        rbNormalInvoce.setEnabled(false);
                        rbSpecialInvoce.setEnabled(false);
                        etInvoiceTitle.setEnabled(false);
                        etInvoiceNum.setEnabled(false);
                        etInvoiceBank.setEnabled(false);
                        etInvoiceBankName.setEnabled(false);
                        etInvoiceAddress.setEnabled(false);
                        etInvoicePhone.setEnabled(false);
                        etInvoiceConsigneeMan.setEnabled(false);
                        etInvoiceConsigneePhone.setEnabled(false);
                        // Disabling the area view also stops its clicks, so the picker cannot be
                        // opened on a locked record.
                        etInvoiceConsigneeArea.setEnabled(false);
                        etInvoiceConsigneeAddress.setEnabled(false);
                        tvTongguoStatus.setVisibility(View.VISIBLE);
                    } else {    //未通过审核
                        btnNext.setVisibility(View.VISIBLE);
                        tvExaStatus.setVisibility(View.VISIBLE);
                        tvTongguoStatus.setVisibility(View.GONE);
                    }


                } else {
                    // A server-side failure only shows its message; the form keeps whatever it
                    // held before.
                    Toast.makeText(MyInvoiceServiceActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyInvoiceServiceActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // Guarded because the dialog may already be gone when this runs.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void initUserInfo() {
        // The stored user id and the app's package name are sent as string parameters to the
        // member-info endpoint.
        Long userId = PreferenceUtil.getInstance(this).getUserId();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("packName", getPackageName());
        RestRequest<MemberVO> request = new RestRequest.Builder<MemberVO>()
                .url("https://www.shop.example/api/members/myinfo.jhtml").method(2)
                .params(params).clazz(MemberVO.class).flag(TAG)
                .setContext(this).build();
        request.request(new RestCallback<MemberVO>() {
            // No dialog is shown for this follow-up request.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(MemberVO result) {
                // An unsuccessful reply is ignored silently, leaving the consignee fields empty
                // for the user to fill.
                if (result.isSuccess()) {
                    etInvoiceConsigneeMan.setText(result.getData().getName());
                    etInvoiceConsigneePhone.setText(result.getData().getMobile());
                    // The profile's garage name becomes the default invoice title.
                    etInvoiceTitle.setText(result.getData().getGarageName());
                    // The area list is read by its length. Three entries: all three names are
                    // joined and the third entry's id becomes areaId. Any other length of two or
                    // more: the first two names are joined and the second id is used, while a
                    // single entry leaves the area for the picker. Four entries: the fourth
                    // name also fills the detailed address. For example, [P, C, D] gives "PCD"
                    // with D's id, while [P, C, D, S] gives "PC" with C's id and address "S".
                    if (result.getData().getAreaList() != null && result.getData().getAreaList().size() != 0) {
                        if (result.getData().getAreaList().size() == 4) {
                            etInvoiceConsigneeAddress.setText(result.getData().getAreaList().get(3).getAreaName());
                        }
                        if (result.getData().getAreaList().size() > 1) {
                            if (result.getData().getAreaList().size() == 3) {
                                etInvoiceConsigneeArea.setText(result.getData().getAreaList().get(0).getAreaName()
                                        + result.getData().getAreaList().get(1).getAreaName()
                                        + result.getData().getAreaList().get(2).getAreaName());
                                areaId = String.valueOf(result.getData().getAreaList().get(2).getAreaId());
                            } else {
                                etInvoiceConsigneeArea.setText(result.getData().getAreaList().get(0).getAreaName()
                                        + result.getData().getAreaList().get(1).getAreaName());
                                areaId = String.valueOf(result.getData().getAreaList().get(1).getAreaId());
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyInvoiceServiceActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {

            }
        });
    }

    /**
     * Both clickable views share one handler and are told apart by view id.
     */
    @OnClick({R.id.btn_next, R.id.et_invoice_consignee_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                uploadData();
                break;
            case R.id.et_invoice_consignee_area: //收件人地址
                // A fresh picker is shown on every click. Its choice returns through the bus to
                // onInvoiceAreaSelect, not as a return value here.
                InvoiceAreaFragment fragment = new InvoiceAreaFragment();
                fragment.show(getSupportFragmentManager(), "area");
                break;
        }
    }

    /**
     * Checks the fields in a fixed order: title, tax number, consignee, consignee phone, area,
     * then address. It stops at the first empty one with a prompt. The check catches only
     * zero-length text, so whitespace-only input passes.
     */
    private void uploadData() {
        String invoiceTitle = "";
        String taxIdentificationNum = "";
        String businessBankAccount = "";
        String businessBank = "";
        String invoiceAddress = "";
        String invoiceMobile = "";
        String consignee = "";
        String consigneeMobile = "";
        String address = "";

        invoiceTitle = etInvoiceTitle.getText().toString();
        if (TextUtils.isEmpty(etInvoiceTitle.getText().toString())) {
            showToast("请输入发票抬头");
            return;
        }
        taxIdentificationNum = etInvoiceNum.getText().toString();
        if (TextUtils.isEmpty(etInvoiceNum.getText().toString())) {
            showToast("请输入纳税人识别号");
            return;
        }
        consignee = etInvoiceConsigneeMan.getText().toString();
        if (TextUtils.isEmpty(etInvoiceConsigneeMan.getText().toString())) {
            showToast("请输入收件人");
            return;
        }
        consigneeMobile = etInvoiceConsigneePhone.getText().toString();
        if (TextUtils.isEmpty(etInvoiceConsigneePhone.getText().toString())) {
            showToast("请输入收件人电话");
            return;
        }
        if (TextUtils.isEmpty(areaId)) {
            showToast("请选择所在区域");
            return;
        }
        address = etInvoiceConsigneeAddress.getText().toString();
        if (TextUtils.isEmpty(etInvoiceConsigneeAddress.getText().toString())) {
            showToast("请输入详细地址");
            return;
        }

        // The bank account, bank, invoice address and invoice phone are required only for the
        // special type.
        if (rbSpecialInvoce.isChecked()) {
            businessBankAccount = etInvoiceBank.getText().toString();
            if (TextUtils.isEmpty(etInvoiceBank.getText().toString())) {
                showToast("请输入企业开户银行账号");
                return;
            }
            businessBank = etInvoiceBankName.getText().toString();
            if (TextUtils.isEmpty(etInvoiceBankName.getText().toString())) {
                showToast("请输入企业开户银行");
                return;
            }
            invoiceAddress = etInvoiceAddress.getText().toString();
            if (TextUtils.isEmpty(etInvoiceAddress.getText().toString())) {
                showToast("请输入发票地址");
                return;
            }
            invoiceMobile = etInvoicePhone.getText().toString();
            if (TextUtils.isEmpty(etInvoicePhone.getText().toString())) {
                showToast("请输入发票电话");
                return;
            }
        }
        // The type is 0 only when the normal button is checked; in every other case it is 1.
        int invoiceType = rbNormalInvoce.isChecked() ? 0 : 1;
        Map<String, Object> params = new HashMap<>();
        params.put("invoiceType", invoiceType);
        params.put("invoiceTitle", invoiceTitle);
        params.put("taxIdentificationNum", taxIdentificationNum);
        // A normal-type payload leaves the four bank and invoice-address keys out entirely rather
        // than sending them as empty strings.
        if (rbSpecialInvoce.isChecked()) {   //选择了专用发票
            params.put("businessBankAccount", businessBankAccount);
            params.put("businessBank", businessBank);
            params.put("invoiceAddress", invoiceAddress);
            params.put("invoiceMobile", invoiceMobile);
        }
        params.put("consignee", consignee);
        params.put("consigneeMobile", consigneeMobile);
        params.put("areaId", areaId);
        params.put("address", address);
        // The full parameter map is logged, including the consignee phone and tax number.
        Logger.i(params.toString());
        // Unlike the profile request, this one sends the map as a JSON body through paramJSON.
        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/member/invoice/addInvoiceInfo.jhtml").method(3)
                .paramJSON(params).clazz(BaseVO.class).flag(TAG)
                .setContext(this).build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO result) {
                if (result.isSuccess()) {
                    // Success reloads the records through initData, which refills the form and
                    // locks it if the saved record is already at audit status 1.
                    initData();
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyInvoiceServiceActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // The dialog is dismissed here whether the request succeeded or failed.
                dialog.dismiss();
            }
        });
    }

    /**
     * Otto delivers the picker's selection here; it replaces any areaId taken from a record or the
     * profile.
     */
    @Subscribe
    public void onInvoiceAreaSelect(InvoiceAreaSelectEvent event) {
        etInvoiceConsigneeArea.setText(event.area);
        areaId = event.areaId;
    }
}
