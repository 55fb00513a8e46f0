/*
 * Lets the user pick a post and returns it to the caller through setResult with RESULT_OK. There
 * are two paths. Tapping a row of the role list fetched from the server returns that role's name
 * as userType and its text as userText. Checking one of six radio buttons and pressing commit
 * returns only userType, set to the UserType key that matches the button's label. The buttons are
 * kept in an array so setSingleCheck and the commit handler can scan them by index, and a progress
 * dialog covers the role-list request.
 */
package net.velrotia.xmall.ui.cloud.employee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.SelectPostAdapter;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.SelectPostVO;

public class SelectPostActivity extends BaseNetActivity {

    private static final String TAG = SelectPostActivity.class.getSimpleName();

    @Bind(R.id.btn_gaoji_jishi)
    RadioButton btnGaojiJishi;
    @Bind(R.id.btn_zhongji_jishi)
    RadioButton btnZhongjiJishi;
    @Bind(R.id.btn_jishi_zhuli)
    RadioButton btnJishiZhuli;
    @Bind(R.id.btn_caigou)
    RadioButton btnCaigou;
    @Bind(R.id.btn_caiwu)
    RadioButton btnCaiwu;
    @Bind(R.id.btn_kuguanyuan)
    RadioButton btnKuguanyuan;
    @Bind(R.id.btn_commit)
    Button btnCommit;

    /**
     * Filled in onCreate after ButterKnife.bind. The commit handler scans the buttons in this
     * index order.
     */
    RadioButton[] radioButtons = new RadioButton[6];
    @Bind(R.id.roleList)
    ListView roleList;
    private ProgressDialog dialog;
    private SelectPostAdapter selectPostAdapter;
    private List<SelectPostVO.DataBean> dataBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_post);
        ButterKnife.bind(this);
        setTitle("选择岗位");

        radioButtons[0] = btnGaojiJishi;
        radioButtons[1] = btnZhongjiJishi;
        radioButtons[2] = btnJishiZhuli;
        radioButtons[3] = btnCaigou;
        radioButtons[4] = btnCaiwu;
        radioButtons[5] = btnKuguanyuan;

        //初始化进度条
        dialog = new ProgressDialog(SelectPostActivity.this);
        dialog.setMessage("请稍后..");

        loadData();
        // The adapter wraps this same list instance, so addAll in the success callback, followed
        // by notifyDataSetChanged, is what fills the ListView.
        dataBeanList = new ArrayList<>();
        selectPostAdapter = new SelectPostAdapter(SelectPostActivity.this, dataBeanList);
        roleList.setAdapter(selectPostAdapter);
        roleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both values are read from the adapter's item at the tapped position: the name
                // goes out as userType and the text as userText.
                String name = selectPostAdapter.getItem(position).getName();
                String text = selectPostAdapter.getItem(position).getText();
                Intent intent = new Intent();
                intent.putExtra("userType", name);
                intent.putExtra("userText", text);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

    }

    private void loadData() {
        String url = "https://www.shop.example/api/member/user/role/list.jhtml";
        url = RequestUtil.buildUrl(url);
        RestRequest<SelectPostVO> request = new RestRequest.Builder<SelectPostVO>()
                .url(url)
                .method(1)
                .clazz(SelectPostVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<SelectPostVO>() {
            @Override
            public void onStart() {
                // The dialog is shown when the request starts and dismissed in onFinish, where the
                // isShowing check skips dismissing a dialog that is not on screen.
                dialog.show();
            }

            @Override
            public void onSuccess(SelectPostVO entity) {
                if (entity.isSuccess()) {
                    // Results are appended rather than replacing earlier ones. loadData runs once
                    // per onCreate, so the list starts empty.
                    dataBeanList.addAll(entity.getData());
                    selectPostAdapter.notifyDataSetChanged();
                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void onFailure(Exception ex) {
                showToast(ex.getMessage());
            }

            @Override
            public void onFinish(Object... args) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @OnClick(R.id.btn_commit)
    public void onClick() {
        String str = null;
        // Takes the label of the first checked button in array order.
        for (int i = 0; i < radioButtons.length; i++) {
            if (radioButtons[i].isChecked()) {
                str = radioButtons[i].getText().toString();
                break;
            }
        }
        // With nothing checked, the screen stays open and no result is set. A label that matches
        // no UserType name yields the key 未知, and that key is still returned.
        if (str != null) {
            String userCode = UserType.getKeyByName(str);
            Intent intent = new Intent();
            intent.putExtra("userType", userCode);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * 当选择了某一个radioButton后，自动将其他radioButton设为未选中状态
     */
    private void setSingleCheck(int id) {
        // Each button is checked only if its id equals the clicked id, so clicking one button
        // clears the other five.
        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i].setChecked(radioButtons[i].getId() == id);
        }
    }

    /**
     * Clicks on all six radio buttons arrive here and are passed to setSingleCheck with the
     * clicked view's id.
     */
    @OnClick({R.id.btn_gaoji_jishi, R.id.btn_zhongji_jishi, R.id.btn_jishi_zhuli,
            R.id.btn_caigou, R.id.btn_caiwu, R.id.btn_kuguanyuan})
    public void onClick(View v) {
        setSingleCheck(v.getId());
    }
}
