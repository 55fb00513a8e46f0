/*
 * Shows the signed-in user's shipping addresses and lets them add, edit, delete or set a default
 * address. onCreate builds the views and then calls checkUpdateClick, which fetches the list.
 * updataList refills sendAddressList in place; the adapter was built on that list, and the item
 * clicks, delete and set-default calls all index into it by position. Adding and editing open
 * SendAddressEditActivity, and onActivityResult reloads the list when that screen reports success.
 * Setting a default saves the full record and then reloads, while a delete only removes the row
 * locally.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.SendAddresslistAdapter;
import net.velrotia.xmall.bean.SendAddress;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.SendAddressVO;

public class SendAddressActivity extends BaseActivity {
    private static final String TAG = "SENDADDRESS";
    private ImageButton backBtn;
    private ListView listView = null;
    private ProgressDialog dialog;
    private RelativeLayout acLoding;
    /**
     * Built on sendAddressList; every change to that list is followed by notifyDataSetChanged.
     */
    private SendAddresslistAdapter sendAddresslistAdapter;
    //收货地址列表
    List<SendAddress> list = new ArrayList<>();
    /**
     * Created once in initView and never reassigned, so it stays the list the adapter was given;
     * list positions index it directly.
     */
    private List<SendAddress> sendAddressList;
    /**
     * Sent as userId in every request; read once in initView.
     */
    private long userid;
    private View layoutSendAddressFoot;
    private Button addAddressBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendaddress);
        initView();
        // Runs after initView because the request callbacks use acLoding, listView and
        // sendAddressList.
        checkUpdateClick();
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SharedPreferences sp = PreferenceUtil.getInstance(this).get();
        // Falls back to 1 when no userId has been stored.
        userid = sp.getLong("userId", 1);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        sendAddressList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.sendaddress_listView);
        layoutSendAddressFoot = LayoutInflater.from(this).inflate(R.layout.layout_sendaddress_foot, null);
        // The footer is added before setAdapter, which older Android versions require for footers.
        listView.addFooterView(layoutSendAddressFoot);

        addAddressBtn = (Button) layoutSendAddressFoot.findViewById(R.id.addAddressBtn);
        addAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits the user to 8 addresses; with 8 or more, a toast is shown instead of
                // opening the editor.
                if (sendAddressList.size() < 8) {
                    Intent intent = new Intent(SendAddressActivity.this, SendAddressEditActivity.class);
                    intent.putExtra("status", "add");
                    // Request code 2 is also used for editing; onActivityResult ignores the
                    // request code, so both flows lead to the same reload.
                    startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(SendAddressActivity.this, "收货地址不能大于8个", Toast.LENGTH_SHORT).show();
                }
            }
        });

        sendAddresslistAdapter = new SendAddresslistAdapter(this, sendAddressList, addressClickListener);
        listView.setAdapter(sendAddresslistAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Data rows come before the footer, so a data row's position is also its index in
                // sendAddressList.
                SendAddress sendAddress = sendAddressList.get(position);
                //跳转到编辑收货地址
                Intent intent = new Intent(SendAddressActivity.this, SendAddressEditActivity.class);
                intent.putExtra("areaName", sendAddress.getAreaName());
                intent.putExtra("address", sendAddress.getAddress());
                intent.putExtra("receiverName", sendAddress.getReceiverName());
                intent.putExtra("mobile", sendAddress.getMobile());
                intent.putExtra("isDefault", sendAddress.isDefault());
                intent.putExtra("id", sendAddress.getId());
                intent.putExtra("areaId", sendAddress.getAreaId());
                intent.putExtra("status", "edit");
                // chainShopId is converted to a string and only sent when present; chainShopName
                // is always sent.
                if (sendAddress.getChainShopId()!=null){
                    intent.putExtra("chainShopId",String.valueOf(sendAddress.getChainShopId()));
                }
                intent.putExtra("chainShopName",sendAddress.getChainShopName());
                startActivityForResult(intent, 2);
            }
        });
        // The add button in the footer is visible only when
        // UserAuthUtil.getUserAuthBaseInfoManage() returns true.
        if(UserAuthUtil.getUserAuthBaseInfoManage()){
            addAddressBtn.setVisibility(View.VISIBLE);
        }else {
            addAddressBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 获取收货地址列表
     */
    public void checkUpdateClick() {
        Map<String, Object> params = new HashMap<String, Object>();
        // userId is sent as a decimal string here.
        params.put("userId", String.valueOf(userid));
        new RestRequest.Builder()
                .url("https://www.shop.example/api/members/receivers/list.jhtml")
                .method(2)
                .params(params)
                .clazz(SendAddressVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<SendAddressVO>() {
            @Override
            public void onStart() {
                // onStart hides the list behind the loading view, and onFinish reverses this.
                acLoding.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SendAddressVO vo) {
                SendAddressActivity.this.updataList(vo.getData());
            }

            @Override
            public void onFailure(Exception e) {
                // A failed load closes the screen instead of showing an empty list.
                finish();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                acLoding.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 更新列表
     */
    private void updataList(List<SendAddress> sendAddresses) {
        // Clears and refills the same list object instead of replacing it, so the adapter and
        // position lookups keep using the current data.
        sendAddressList.clear();
        sendAddressList.addAll(sendAddresses);
        sendAddresslistAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the result code is 1 and the status extra is "success"; any other
        // result leaves the list unchanged.
        if (resultCode == 1 && data.getStringExtra("status").equals("success")) {
            checkUpdateClick();
        }
    }

    //地址操作监听事件（设为默认、删除）
    private SendAddresslistAdapter.AddressClickListener addressClickListener = new SendAddresslistAdapter.AddressClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            // Each action has two views: the default text and checkbox both set the default, and
            // the delete icon and delete text both delete.
            switch (v.getId()) {
                case R.id.defaultShowText:
                    editAddress(position);
                    break;
                case R.id.deleteImg:
                    deleteAddressOnclick(position);
                    break;
                case R.id.deleteShowText:
                    deleteAddressOnclick(position);
                    break;
                case R.id.selectDefaultCheckBox:
                    editAddress(position);
                    break;
            }
        }
    };

    //删除地址时
    private void deleteAddressOnclick(final int position) {
        // Asks for confirmation first; deleteAddress runs only from the positive button.
        CustomDialog.Builder builder = new CustomDialog.Builder(SendAddressActivity.this);
        builder.setMessage("确定删除吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Uses the position captured when the row was tapped.
                deleteAddress(position);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //删除地址
    private void deleteAddress(final int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userid);
        // The receiver id is read from the row at the tapped position when the request is built.
        params.put("receiverId", String.valueOf(sendAddressList.get(position).getId()));
        new RestRequest.Builder()
                .url("https://www.shop.example/api/members/receivers/delete.jhtml")
                .method(2)
                .clazz(BaseVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO vo) {
                if (vo.isSuccess()) {
                    // On success the row is removed locally without reloading; the server's msg is
                    // shown only when isSuccess is false.
                    sendAddressList.remove(position);
                    sendAddresslistAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(SendAddressActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(SendAddressActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                // Dismisses only if the dialog is showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //设置默认地址
    private void editAddress(int position) {
        // Sets the default by resending every field of the address with isDefault true to the
        // saveOrUpdate endpoint.
        final SendAddress sendAddress = sendAddressList.get(position);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userid);
        params.put("areaId", sendAddress.getAreaId());
        params.put("consignee", sendAddress.getReceiverName());
        params.put("address", sendAddress.getAddress());
        params.put("mobile", sendAddress.getMobile());
        params.put("isDefault", true);
        params.put("id", sendAddress.getId());
        // chainShopId is sent only when the address has one.
        if (sendAddress.getChainShopId() != null) {
            params.put("chainShopId", sendAddress.getChainShopId());
        }
        new RestRequest.Builder()
                .url("https://www.shop.example/api/members/receivers/saveOrUpdate.jhtml")
                .method(2)
                .clazz(BaseVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO vo) {
                if (vo.isSuccess()) {
                    // After a successful save the whole list is fetched again rather than one row
                    // being patched.
                    SendAddressActivity.this.checkUpdateClick();
                } else {
                    Toast.makeText(SendAddressActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(SendAddressActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
