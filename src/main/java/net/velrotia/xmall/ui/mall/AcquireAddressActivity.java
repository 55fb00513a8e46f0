/*
 * Lists the signed-in user's saved receiver addresses and hands the one the user taps back to the
 * screen that launched it. onCreate first wires the views and reads the current receiverId from
 * the launching intent, then initData posts the user id to the receiver-list endpoint. On success
 * the returned list is stored in sendAddressList and passed to the adapter through updataList. A
 * tap on row N packs fields of sendAddressList entry N into a result intent and closes the
 * activity, and a failed request closes it with no result.
 */
package net.velrotia.xmall.ui.mall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.AcquireAddressAdapter;
import net.velrotia.xmall.bean.SendAddress;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.SendAddressVO;

public class AcquireAddressActivity extends BaseActivity {

    /**
     * Set only by the request's success callback, and row taps index straight into it, so its
     * order must match the list the adapter was last given.
     */
    private List<SendAddress> sendAddressList;
    private String TAG = AcquireAddressActivity.class.getSimpleName();
    private ImageButton backBtn;
    private ListView sendaddressListView;
    AcquireAddressAdapter acquireAddressAdapter = null;
    private String receiverId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acquire_address);
        initUI();
        initData();
    }

    private void initUI() {
        // Handed to the adapter when it is first built, together with the fetched list.
        receiverId = getIntent().getStringExtra("receiverId");
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendaddressListView = (ListView) findViewById(R.id.sendaddressListView);
        sendaddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("receiverId", sendAddressList.get(position).getId());
                // Fields are joined with no separators: area "A", address "B", name "C" and mobile
                // "D" give "AB[CD]".
                intent.putExtra("receiverFullAddress", sendAddressList.get(position).getAreaName() + sendAddressList.get(position).getAddress() + "[" + sendAddressList.get(position).getReceiverName() + sendAddressList.get(position).getMobile() + "]");
                intent.putExtra("receiverAddress", sendAddressList.get(position).getAreaName() + sendAddressList.get(position).getAddress());
                intent.putExtra("receiverName", sendAddressList.get(position).getReceiverName());
                intent.putExtra("receiverPhone", sendAddressList.get(position).getMobile());
                intent.putExtra("source", 1);
                // The caller receives result code 1 along with the source extra set to 1.
                setResult(1, intent);
                AcquireAddressActivity.this.finish();
            }
        });
    }

    private void initData() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(this);
        SharedPreferences sharedPreferences = preferenceUtil.get();
        // Falls back to 1 when no userId is stored, and is sent as a string form parameter.
        Long userId = sharedPreferences.getLong("userId", 1l);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", String.valueOf(userId));

        RestRequest sendAddressreq = new RestRequest.Builder()
                .url("https://www.mall.example/api/members/receivers/list.jhtml")
                .method(2)
                .params(params)
                .clazz(SendAddressVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        sendAddressreq.request(new RestCallback<SendAddressVO>() {

            @Override
            public void onSuccess(SendAddressVO result) {
                sendAddressList = result.getData();
                updataList();
            }

            @Override
            public void onFailure(Exception error) {
                // Closing here means the caller gets no result data for this launch.
                finish();
                error.printStackTrace();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(Object... args) {

            }
        });
    }

    /**
     * The adapter is built once, and later refreshes go through updateData so the ListView keeps
     * the same adapter.
     */
    private void updataList() {
        if (acquireAddressAdapter == null) {
            acquireAddressAdapter = new AcquireAddressAdapter(this, sendAddressList, receiverId);
            sendaddressListView.setAdapter(acquireAddressAdapter);
        } else {
            acquireAddressAdapter.updateData(sendAddressList);
        }
    }

}
