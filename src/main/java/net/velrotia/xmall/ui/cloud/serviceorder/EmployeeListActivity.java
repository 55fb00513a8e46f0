/*
 * Shows the employees of one service shop, fetched from the server, and lets the user pick one.
 * onCreate runs in a fixed order: bind views, read the "id" and "serviceShopId" extras, build the
 * adapter, then request the list. The row whose id equals the preselected id gets a check mark.
 * Tapping a row returns that employee to the caller under the "employee" extra with RESULT_OK and
 * closes the screen.
 */
package net.velrotia.xmall.ui.cloud.serviceorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.view.CommonAdapter;
import net.velrotia.xmall.view.CommonListView;
import net.velrotia.xmall.view.ViewHolder;
import net.velrotia.xmall.vo.CloudEmployeeVO;

public class EmployeeListActivity extends BaseActivity {
    private static final String TAG = EmployeeListActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.titleTV)
    TextView titleTV;
    @Bind(R.id.snTV)
    TextView snTV;
    @Bind(R.id.msgImg)
    ImageView msgImg;
    @Bind(R.id.msgRL)
    RelativeLayout msgRL;
    @Bind(R.id.titleLayout)
    LinearLayout titleLayout;
    @Bind(R.id.moreBtn)
    ImageButton moreBtn;
    @Bind(R.id.lv_employee)
    CommonListView lvEmployee;
    @Bind(R.id.activity_employee_list)
    LinearLayout activityEmployeeList;
    /**
     * The adapter holds this same list object, so setData2Views changes its contents in place
     * instead of assigning a new list.
     */
    private List<CloudEmployeeVO.DataEntity> employeeList = new ArrayList<>();
    private CommonAdapter<CloudEmployeeVO.DataEntity> employeeAdapter;
    /**
     * Preselected employee id from the intent, 0 when the extra is absent; each row's id is
     * compared with it to decide the check mark.
     */
    private int id = 0;
    private String serviceShopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_list);
        // Binding must come before initViews, which uses titleTV and lvEmployee.
        ButterKnife.bind(this);
        getParams_2();
        initViews();
        // Loading comes last because the response path calls setData2Views, which needs
        // employeeAdapter from initViews.
        loadData();
    }

    private void getParams_2() {
        id = getIntent().getIntExtra("id", 0);
        serviceShopId = getIntent().getStringExtra("serviceShopId");

    }

    private void loadData() {
        String url = "https://www.shop.example/api/member/user.jhtml?serviceShopId=" + serviceShopId;
        new RestRequest.Builder<CloudEmployeeVO>()
                .url(url)
                .method(1)
                .clazz(CloudEmployeeVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<CloudEmployeeVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(CloudEmployeeVO cloudEmployeeVO) {
                        // When the server reports no success, its message is toasted and the
                        // current list is left unchanged.
                        if (cloudEmployeeVO.isSuccess()) {
                            setData2Views(cloudEmployeeVO.getData());
                        } else {
                            Toast.makeText(EmployeeListActivity.this, cloudEmployeeVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A transport failure shows a fixed server-error toast and keeps whatever
                        // the list already shows.
                        Toast.makeText(EmployeeListActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... params) {

                    }
                });
    }

    private void setData2Views(List<CloudEmployeeVO.DataEntity> data) {
        // Clearing before adding makes each response replace the list rather than append to it.
        employeeList.clear();
        employeeList.addAll(data);
        employeeAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        initBackBtn();
        titleTV.setText("选择施工人");
        employeeAdapter = new CommonAdapter<CloudEmployeeVO.DataEntity>(this, employeeList, R.layout.item_cloud_employee) {
            @Override
            public void convert(ViewHolder holder, CloudEmployeeVO.DataEntity entity) {
                holder.setText(R.id.tv_name, entity.getName());
                holder.setText(R.id.tv_role, entity.getUserTypeName());
                // Visibility is set in both branches so that a holder reused from an earlier row
                // does not keep that row's check mark.
                if (EmployeeListActivity.this.id == entity.getId()) {
                    holder.setVisible(R.id.iv_select, true);
                } else {
                    holder.setVisible(R.id.iv_select, false);
                }
            }
        };
        lvEmployee.setAdapter(employeeAdapter);
        lvEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter view by position, which is the same entity the
                // adapter was built from.
                CloudEmployeeVO.DataEntity data = (CloudEmployeeVO.DataEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("employee", data);
                // The caller receives the chosen entity in the result intent; finish returns
                // control to it immediately.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
}
