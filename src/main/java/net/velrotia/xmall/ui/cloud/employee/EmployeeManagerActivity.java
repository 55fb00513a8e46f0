/*
 * Shows the shop's employees in a list loaded from the server, and lets the user open an add form
 * or an employee's detail page. onCreate binds the views, wires the button and the list in
 * initialize, then calls loadData. The add form and the detail page are both started with request
 * code 1. onActivityResult reloads the whole list when either one returns RESULT_OK. The field
 * data is the one list shared by the adapter, the item click handler and loadData.
 */
package net.velrotia.xmall.ui.cloud.employee;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.EmployeeListVO;

/**
 * 员工管理页面
 */
public class EmployeeManagerActivity extends BaseNetActivity {

    @Bind(R.id.employee_listview)
    ListView employeeListview;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.right_btn)
    TextView rightBtn;

    /**
     * Backing list for the adapter. It is refilled in place rather than reassigned, and the
     * adapter reads the field on every call, so it sees the latest contents.
     */
    List<EmployeeListVO.DataBean> data = new ArrayList<>();
    EmployeeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_manager);
        ButterKnife.bind(this);
        initialize();
        loadData();
    }

    private void initialize(){
        setTitle("员工管理");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("新增");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmployeeManagerActivity.this, AddEditEmployeeActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        adapter = new EmployeeListAdapter();
        employeeListview.setAdapter(adapter);
        employeeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EmployeeManagerActivity.this, EmployeeDetailActivity.class);
                // The row position indexes data directly, so the id passed under "id" belongs to
                // the employee shown in that row.
                intent.putExtra("id", data.get(position).getId());
                startActivityForResult(intent, 1);
            }
        });
    }

    private void loadData(){
        String url="https://www.shop.example/api/member/user.jhtml";
        url= RequestUtil.buildUrl(url,"serviceShopId", XmallApplication.xmallApplication.getServiceShopId());
        DefaultRestCallback<EmployeeListVO> callback=new DefaultRestCallback<EmployeeListVO>(){
            @Override
            public void onSuccess(EmployeeListVO entity) {
                if(entity.isSuccess()){
                    // Clearing before addAll makes each successful load replace the list instead
                    // of appending duplicates. This includes the reloads that run after a child
                    // screen returns.
                    data.clear();
                    data.addAll(entity.getData());
                    adapter.notifyDataSetChanged();
                    // Exactly one of the tip text and the list is visible: the tip when the server
                    // returned no employees, the list otherwise.
                    tvTip.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    employeeListview.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
                }
                else{
                    showToast(entity.getMsg());
                }
            }
        };
        request(url,null,1,EmployeeListVO.class,callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1 && resultCode== RESULT_OK){
            loadData();
        }
    }

    class EmployeeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return EmployeeManagerActivity.this.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no per-row
            // state carries over between positions.
            convertView = LayoutInflater.from(EmployeeManagerActivity.this).inflate(R.layout.item_employee_list,parent,false);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvGangwei = (TextView) convertView.findViewById(R.id.tv_gangwei);
            // When a chain shop name is present it is appended in full-width parentheses; for
            // example, name A with shop B gives A（B）. Otherwise only the name is shown.
            if(!TextUtils.isEmpty(data.get(position).getChainShopName())){
                tvName.setText(data.get(position).getName()+"（"+data.get(position).getChainShopName()+"）");
            }else {
                tvName.setText(data.get(position).getName());
            }
            tvGangwei.setText(data.get(position).getUserTypeName());
            return convertView;
        }
    }
}
