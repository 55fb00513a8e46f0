/*
 * Collects a new vehicle's details from five text fields and posts them, tied to the owner id from
 * the intent, through BaseNetActivity.request. Only the plate number is required. A success reply
 * closes the screen; any other reply shows the server's message.
 */
package net.velrotia.xmall.ui.cloud.customermanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.BaseVO;

/*
 * 类描述：新增车辆，给刚添加的客户（extra id）添一辆车
 */
public class AddVehicleActivity extends BaseNetActivity {

    private EditText etVehicleNumber, etVehicleName, etVin, etEngineNumber, etMileage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        setTitle("新增车辆");
        etVehicleNumber = (EditText) findViewById(R.id.et_vehicle_number);
        etVehicleName = (EditText) findViewById(R.id.et_vehicle_name);
        etVin = (EditText) findViewById(R.id.et_vin);
        etEngineNumber = (EditText) findViewById(R.id.et_engine_number);
        etMileage = (EditText) findViewById(R.id.et_mileage);
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        // Trimmed and upper-cased, so " ab123 " is sent as "AB123", and blank input counts as
        // missing.
        String vehicleNumber = etVehicleNumber.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(vehicleNumber)) {
            showToast("请输入车牌号");
            return;
        }
        // The id of AddCustomerVO's data, whatever its number type. Empty fields are left out.
        Object ownerId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        // Arguments alternate key then value; ownerId goes in as whatever object the extra held,
        // and blank optional fields go in as null.
        Map<String, Object> params = RequestUtil.buildParamsMap("ownerId", ownerId,
                "vehicleNumber", vehicleNumber,
                "vehicleName", textOrNull(etVehicleName), "vin", textOrNull(etVin),
                "engineNumber", textOrNull(etEngineNumber), "vehicleMileage", textOrNull(etMileage),
                "serviceShopId", XmallApplication.xmallApplication.getServiceShopId());
        request("https://www.partsmall.example/api/member/vehicle.jhtml", params, 2, BaseVO.class, new DefaultRestCallback<BaseVO>() {
            @Override
            public void onSuccess(BaseVO vo) {
                if (vo.isSuccess()) {
                    showToast("添加成功！");
                    finish();
                } else {
                    // A refused reply keeps the form filled so the user can correct it and submit
                    // again.
                    showToast(vo.getMsg());
                }
            }
        });
    }

    /**
     * Trimmed text, or null for blank input; "  " gives null and " 12000 " gives "12000".
     */
    private static String textOrNull(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }
}
