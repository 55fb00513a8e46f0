/*
 * Shows one employee, loaded by the "id" extra, and offers password reset, edit, delete, dialing
 * and unlocking. setData2View stores the loaded record in the employee field. delete,
 * resetPassword and unlock read its id, and each one does nothing until a record has loaded. Edit
 * opens AddEditEmployeeActivity with request code 1 and redisplays the object it returns. Each
 * successful change sets RESULT_OK so the caller can tell something changed.
 */
package net.velrotia.xmall.ui.cloud.employee;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.velrotia.http.vo.BaseVO;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.vo.EmployeeDetailVO;

/*
 * 类描述：员工详情页面
 */
public class EmployeeDetailActivity extends BaseNetActivity {
    /**
     * 调用电话的请求码
     */
    public static final int REQUEST_CODE_PHONE = 1;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_gender)
    TextView tvGender;
    @Bind(R.id.tv_work_gangwei)
    TextView tvWorkGangwei;
    @Bind(R.id.tv_chain_shop)
    TextView tvChainShop;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.iv_call_employee)
    ImageView ivCallEmployee;
    @Bind(R.id.btn_edit)
    Button btnEdit;
    @Bind(R.id.btn_delete)
    Button btnDelete;
    @Bind(R.id.btn_end_delete)
    Button btnEndDelete;
    EmployeeDetailVO.DataBean employee;
    @Bind(R.id.right_btn)
    TextView rightBtn;
    @Bind(R.id.tv_id_no)
    TextView tvIdNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_detail);
        ButterKnife.bind(this);
        setTitle("详情");

        // A missing extra gives id 0, which is still requested.
        int id = getIntent().getIntExtra("id", 0);
        loadData(id);
    }

    private void loadData(int id) {
        // The id is formatted in decimal into the request path.
        String url = String.format("https://www.parts.example/api/member/user/%d.jhtml", id);
        request(url, null, 1, EmployeeDetailVO.class, new DefaultRestCallback<EmployeeDetailVO>() {
            @Override
            public void onSuccess(EmployeeDetailVO vo) {
                if (vo.isSuccess()) {
                    setData2View(vo.getData());

                } else showToast(vo.getMsg());
            }
        });
    }

    private void setData2View(EmployeeDetailVO.DataBean data) {
        // The record is kept for the action methods, and it is replaced by the edited object
        // returned from AddEditEmployeeActivity.
        employee = data;
        tvName.setText(data.getName());
        // Gender 1 shows "男"; every other value shows "女".
        tvGender.setText(data.getGender() == 1 ? "男" : "女");
        tvWorkGangwei.setText(data.getUserTypeName());
        tvPhone.setText(data.getMobile());
        // For the boss account the reset button is disabled and the delete button is hidden;
        // everyone else gets both.
        btnDelete.setEnabled(!data.getUserTypeCode().equals("boss"));
        if (data.getUserTypeCode().equals("boss")) {
            btnEndDelete.setVisibility(View.GONE);
        } else {
            btnEndDelete.setVisibility(View.VISIBLE);
        }
        // The unlock button in the title bar appears only for a locked account.
        if (data.isLocked()) {
            rightBtn.setText("解锁");
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }

        tvChainShop.setText(data.getChainShopName());
        tvIdNo.setText(data.getIdNo());

    }

    @OnClick({R.id.btn_delete, R.id.btn_edit, R.id.btn_end_delete, R.id.iv_call_employee, R.id.right_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // Resetting and deleting each run only after the user confirms the dialog; cancel
                // does nothing.
                new AlertDialog.Builder(this).setMessage("确定要将密码重置为000000吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resetPassword();
                            }
                        }).setNegativeButton("取消", null)
                        .setCancelable(true)
                        .create().show();
                break;
            case R.id.btn_edit:
                // If the record has not loaded yet, the extra is null and AddEditEmployeeActivity
                // opens in add mode.
                Intent intent = new Intent(this, AddEditEmployeeActivity.class);
                intent.putExtra("employee", employee);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_end_delete:
                new AlertDialog.Builder(this).setMessage("是否删除该员工？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete();
                            }
                        }).setNegativeButton("取消", null)
                        .setCancelable(true)
                        .create().show();
                break;
            case R.id.iv_call_employee:
                // The number is taken from the displayed text. ACTION_DIAL only opens the dialer
                // with it, so it needs no CALL_PHONE permission; an empty number does nothing.
                String phone = tvPhone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(dialIntent);
                }

                break;
            case R.id.right_btn:
                new AlertDialog.Builder(this).setMessage("确认要解锁吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unlock();
                            }
                        }).setNegativeButton("取消", null)
                        .setCancelable(true)
                        .create().show();
                break;
        }
    }

    void delete() {
        if (employee == null) return;
        String url = String.format("https://www.parts.example/api/member/user/%d/delete.jhtml", employee.getId());
        request(url, null, 1, BaseVO.class, new DefaultRestCallback<BaseVO>() {
            @Override
            public void onSuccess(BaseVO vo) {
                if (vo.isSuccess()) {
                    showToast("删除成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(vo.getMsg());
                }
            }
        });
    }

    /**
     * On success the page stays open and only sets the result.
     */
    void resetPassword() {
        if (employee == null) return;
        String url = String.format("https://www.parts.example/api/member/user/%d/resetPassword.jhtml", employee.getId());
        request(url, null, 1, BaseVO.class, new DefaultRestCallback<BaseVO>() {
            @Override
            public void onSuccess(BaseVO vo) {
                if (vo.isSuccess()) {
                    showToast("重置密码成功");
                    setResult(RESULT_OK);
                } else showToast(vo.getMsg());
            }
        });
    }

    void unlock() {
        if (employee == null) return;
        String url = String.format("https://www.parts.example/api/member/user/%d/unlock.jhtml", employee.getId());
        request(url, null, 1, BaseVO.class, new DefaultRestCallback<BaseVO>() {
            @Override
            public void onSuccess(BaseVO vo) {
                if (vo.isSuccess()) {
                    showToast("解锁成功");
                    setResult(RESULT_OK);
                    // The unlock button is hidden directly, without reloading the record.
                    rightBtn.setVisibility(View.GONE);
                } else
                    showToast(vo.getMsg());
            }
        });
    }


    /**
     * Without the CALL_PHONE permission this only asks for it, and onRequestPermissionsResult
     * calls back in with the shown number once it is granted. With the permission, ACTION_CALL
     * places the call directly.
     */
    public void callPhone(String phone) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_PHONE);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);//设置意图动作为打电话
            intent.setData(Uri.parse("tel:" + phone));//设置电话号码的数据
            startActivity(intent);//启动意图
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_CODE_PHONE == requestCode) {
            // Only a single granted result retries the call; a denial does nothing.
            if ((grantResults.length == 1) && (PackageManager.PERMISSION_GRANTED == grantResults[0])) {
                //用户同意使用call
                callPhone(tvPhone.getText().toString());
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // This local variable shadows the field; setData2View then points the field at the
            // returned object.
            EmployeeDetailVO.DataBean employee = (EmployeeDetailVO.DataBean) data.getSerializableExtra("employee");
            setData2View(employee);
            setResult(RESULT_OK);
        }
    }
}
