/*
 * Creates a new employee, or edits one passed in the "employee" extra. onCreate picks the mode,
 * initView pre-fills the form, and getShopChain loads the chain shop list for the shop picker and
 * for a default choice. The fields userType, chainShopIdStr and chainShopName are written by the
 * pre-fill, the list load, the shop dialog and the post result (request code 1 from
 * SelectPostActivity), and commit reads them. After a successful save, edit mode writes the sent
 * values back into the same employee object and returns it as the result; add mode returns
 * RESULT_OK with no data.
 */
package net.velrotia.xmall.ui.cloud.employee;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.vo.BaseVO;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.AddressChainShopVO;
import net.velrotia.xmall.vo.EmployeeDetailVO;

public class AddEditEmployeeActivity extends BaseNetActivity {
    /**
     * Passed as the flag of the chain shop list request.
     */
    private final static String TAG = "AddEditEmployeeActivity";

    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.btn_gender_man)
    RadioButton btnGenderMan;
    @Bind(R.id.btn_gender_women)
    RadioButton btnGenderWomen;
    @Bind(R.id.tv_work_gangwei)
    TextView tvWorkGangwei;
    /**
     * True only when an "employee" extra was given; it makes commit send the existing id and
     * return the updated object.
     */
    boolean isEditMode;
    EmployeeDetailVO.DataBean employee;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    @Bind(R.id.et_mobile_number)
    EditText etMobileNumber;
    @Bind(R.id.et_weixin_number)
    EditText etWeixinNumber;
    /**
     * Post type code sent as "userType". It comes from the employee in edit mode or from the
     * SelectPostActivity result, and in add mode it stays null until a post is picked.
     */
    String userType;
    @Bind(R.id.tv_shop_chain)
    TextView tvShopChain;
    /**
     * Set by getShopChain and index-aligned with chainShopNameList, so dialog position i maps to
     * chainShopList.get(i).
     */
    private List<AddressChainShopVO.DataBean> chainShopList;
    private String[] chainShopNameList;
    /**
     * Chosen shop id as a string, sent as "chainShopId"; null when the chosen shop has no id.
     */
    private String chainShopIdStr;
    private String chainShopName;
    @Bind(R.id.et_id_no)
    EditText etIdNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_employee);
        ButterKnife.bind(this);
        employee = (EmployeeDetailVO.DataBean) getIntent().getSerializableExtra("employee");
        isEditMode = employee != null;
        setTitle(isEditMode ? "编辑员工信息" : "新增员工");
        initView();
        getShopChain();

    }

    private void initView() {
        // Add mode has nothing to pre-fill.
        if (employee == null) return;
        etName.setText(employee.getName());
        // Gender 1 checks the man button and 2 checks the women button. Any other value leaves
        // both unchecked, and commit then sends 2.
        btnGenderMan.setChecked(employee.getGender() == 1);
        btnGenderWomen.setChecked(employee.getGender() == 2);
        etMobileNumber.setText(employee.getMobile());
        etWeixinNumber.setText(employee.getWeixinNo());
        tvWorkGangwei.setText(employee.getUserTypeName());
        etIdNo.setText(employee.getIdNo());
        userType = employee.getUserTypeCode();
        // For the boss account the post and shop views are disabled, so their click handlers
        // cannot fire and neither value can be changed.
        if (employee.getUserTypeCode().equals("boss")) {
            tvWorkGangwei.setEnabled(false);
            tvShopChain.setEnabled(false);
        }
        // A shop is pre-filled only when it has a name. The filled text also stops getShopChain
        // from overwriting it with the first shop in the list.
        if (!TextUtils.isEmpty(employee.getChainShopName())) {
            tvShopChain.setText(employee.getChainShopName());
            chainShopName = employee.getChainShopName();
            if (employee.getChainShopId() != null)
                chainShopIdStr = String.valueOf(employee.getChainShopId());
        }

    }

    @OnClick({R.id.btn_commit, R.id.tv_work_gangwei, R.id.tv_shop_chain})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                commit();
                break;
            case R.id.tv_work_gangwei:
                // Request code 1 is the one onActivityResult checks for the post choice.
                startActivityForResult(new Intent(this, SelectPostActivity.class), 1);
                break;
            case R.id.tv_shop_chain:
                new MaterialDialog.Builder(this)
                        .title("请选择分店")
                        .items(chainShopNameList)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int i, CharSequence text) {
                                // The tapped position indexes the parallel shop list; a shop
                                // without an id clears chainShopIdStr instead of sending a stale
                                // one.
                                if (chainShopList.get(i).getId() != null) {
                                    chainShopIdStr = String.valueOf(chainShopList.get(i).getId());
                                } else {
                                    chainShopIdStr = null;
                                }
                                chainShopName = chainShopList.get(i).getName();
                                tvShopChain.setText(chainShopList.get(i).getName());
                            }
                        })
                        .show();

                break;
        }
    }

    private boolean validate() {
        // Checks run in order and stop at the first failure. Name and mobile get an inline error
        // and focus; the id number and post only get a toast.
        if (etName.length() < 1) {
            etName.setError("请输入员工姓名");
            etName.requestFocus();
            return false;
        }
        if (etMobileNumber.length() < 1) {
            etMobileNumber.setError("请输入员工手机号");
            etMobileNumber.requestFocus();
            return false;
        }
        // Only emptiness is checked here; the format of the id number is not examined.
        if (etIdNo.length() < 1) {
            showToast("请填写正确的身份证号");
            return false;
        }
        // This tests the displayed post text, not userType.
        if (tvWorkGangwei.length() < 1) {
            showToast("请选择岗位");
            return false;
        }
        return true;
    }

    private void commit() {
        if (!validate()) return;
        // Arguments alternate key and value. The mobile number is sent twice, as "username" and
        // "mobile", and gender is 1 if the man button is checked, otherwise 2.
        Map<String, Object> params = RequestUtil.buildParamsMap("username", etMobileNumber.getText().toString(),
                "mobile", etMobileNumber.getText().toString(),
                "name", etName.getText().toString(),
                "idNo",etIdNo.getText().toString(),
                "chainShopId", chainShopIdStr,
                "serviceShopId", XmallApplication.xmallApplication.getServiceShopId(),
                "gender",
                btnGenderMan.isChecked() ? 1 : 2,
                "userType", userType);

        // weixinNo is added only when the field is non-empty.
        if (etWeixinNumber.length() > 0)
            params.put("weixinNo", etWeixinNumber.getText().toString());
        if (isEditMode) {
            // Only edit mode sends the existing employee id.
            params.put("id", employee.getId());
        }
        final String url = "https://www.parts.example/api/member/user.jhtml";
        request(url, params, 2, BaseVO.class, new DefaultRestCallback<BaseVO>() {
            @Override
            public void onSuccess(BaseVO vo) {
                if (vo.isSuccess()) {
                    showToast("保存成功");

                    // The sent values are copied into the same object so the caller can show them
                    // without reloading; EmployeeDetailActivity reads the "employee" extra for
                    // this.
                    if (isEditMode) {
                        employee.setMobile(etMobileNumber.getText().toString());
                        employee.setName(etName.getText().toString());
                        employee.setGender(btnGenderMan.isChecked() ? 1 : 2);
                        employee.setUserTypeCode(userType);
                        employee.setWeixinNo(etWeixinNumber.getText().toString());
                        employee.setIdNo(etIdNo.getText().toString());
                        // An empty or null id string becomes a null chain shop id; otherwise "17"
                        // is parsed to 17.
                        if (!TextUtils.isEmpty(chainShopIdStr)) {
                            employee.setChainShopId(Integer.parseInt(chainShopIdStr));
                        } else employee.setChainShopId(null);
                        employee.setChainShopName(chainShopName);
                        Intent intent = new Intent();
                        intent.putExtra("employee", employee);
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_OK);
                    }

                    finish();
                } else showToast(vo.getMsg());
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The post picker returns "userType" and "userText". In edit mode the name is also
            // stored on the employee, because the write-back in commit does not set it.
            userType = data.getStringExtra("userType");
            String text = data.getStringExtra("userText");
            tvWorkGangwei.setText(text);
            if (isEditMode) {
                employee.setUserTypeName(text);
            }
        }
    }

    private void getShopChain() {
        String url = String.format("https://www.parts.example/api/members/chain/shop/list.jhtml");
        new RestRequest
                .Builder<AddressChainShopVO>()
                .url(url)
                .method(1)
                .clazz(AddressChainShopVO.class)
                .flag(TAG)
                .setContext(this).build()
                .request(new RestCallback<AddressChainShopVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(AddressChainShopVO obj) {
                        if (obj.isSuccess()) {
                            chainShopList = obj.getData();
                            // A null or empty list leaves chainShopNameList unset.
                            if (chainShopList != null && chainShopList.size() != 0) {
                                chainShopNameList = new String[chainShopList.size()];
                                for (int i = 0; i < chainShopList.size(); i++) {
                                    chainShopNameList[i] = chainShopList.get(i).getName();
                                }
                                // The first shop becomes the default only while no shop text is
                                // shown, as in add mode or for an employee without a shop name.
                                // chainShopName is not changed here.
                                if (tvShopChain.length() == 0) {
                                    tvShopChain.setText(chainShopList.get(0).getName());
                                    if (chainShopList.get(0).getId() != null) {
                                        chainShopIdStr = String.valueOf(chainShopList.get(0).getId());
                                    } else {
                                        chainShopIdStr = null;
                                    }
                                }
                            }
                        } else {

                            // When the response is not a success, its message is shown and the
                            // shop list stays unloaded.
                            Toast.makeText(AddEditEmployeeActivity.this, obj.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(AddEditEmployeeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {

                    }
                });
    }
}
