/*
 * Shows the details of one vehicle passed in the "item" extra. onCreate binds the views and reads
 * the extra, and only a vehicle with a positive id triggers loadData. loadData fetches the vehicle
 * record, and setData2View copies its fields into six text views.
 */
package net.velrotia.xmall.ui.cloud.customermanager;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.CustomerInfoVO;
import net.velrotia.xmall.vo.VehicleDetailVO;

/*
 * 类描述：车辆详情
 */
public class VehicleDetailActivity extends BaseNetActivity {

    CustomerInfoVO.DataBean.OwnerBean.OwnerVehiclesBean item;
    @Bind(R.id.tv_chepaihao)
    TextView tvChepaihao;
    @Bind(R.id.tv_chexing)
    TextView tvChexing;
    @Bind(R.id.tv_vin_num)
    TextView tvVinNum;
    @Bind(R.id.tv_engine_num)
    TextView tvEngineNum;
    @Bind(R.id.tv_gouche_shijian)
    TextView tvGoucheShijian;
    @Bind(R.id.tv_xingshilicheng)
    TextView tvXingshilicheng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        ButterKnife.bind(this);
        setTitle("车辆详情");
        // If the extra is missing or its id is 0 or less, no request is made and the views keep
        // their layout defaults.
        item = (CustomerInfoVO.DataBean.OwnerBean.OwnerVehiclesBean) getIntent().getSerializableExtra("item");
        if (item != null && item.getId() > 0) {
            loadData(item.getId());
        }
    }

    void loadData(int id) {
        // The int id is formatted in decimal into the path, so id 42 ends the path with
        // "42.jhtml"; the result then goes through RequestUtil.buildUrl.
        String requestUrl = String.format("https://www.parts.example/api/member/vehicle/%s.jhtml", id);
        requestUrl = RequestUtil.buildUrl(requestUrl);
        request(requestUrl, null, 1, VehicleDetailVO.class, new DefaultRestCallback<VehicleDetailVO>() {
            @Override
            public void onSuccess(VehicleDetailVO vo) {
                // When the response is not a success, only its message is shown and the views stay
                // unfilled.
                if (vo.isSuccess()) {
                    setData2View(vo.getData());
                } else showToast(vo.getMsg());
            }
        });
    }

    void setData2View(VehicleDetailVO.DataBean data) {
        // The plate is the prefix followed by the number in upper case, so prefix "X" and number
        // "ab123" show as "XAB123".
        tvChepaihao.setText(data.getVehicleNumberPrefix() + data.getVehicleNumber().toUpperCase());
        tvChexing.setText(data.getVehicleName());
        tvVinNum.setText(data.getVin());
        tvEngineNum.setText(data.getEngineNumber());
        // The mileage number is shown with the unit "公里" appended, so 1200 shows as "1200公里".
        tvXingshilicheng.setText(data.getVehicleMileage() + "公里");
        tvGoucheShijian.setText(data.getBuyDate());
    }


}
