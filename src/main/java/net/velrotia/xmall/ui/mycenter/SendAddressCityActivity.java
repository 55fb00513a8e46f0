/*
 * Lets the user pick an area by drilling down one level at a time and returns the chosen area to
 * the caller. Each tap on an item sends that item's id as cityCode and loads its child areas. This
 * repeats until the server reports that there is no next level; the tap after that returns the
 * joined area names and the last id with result code 1. The fields id, areaName, levelPrefix and
 * hasNext carry the state between taps and responses. A Handler shows the path chosen so far in
 * the header.
 */
package net.velrotia.xmall.ui.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.SendAddressCityAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.AreaVO;

public class SendAddressCityActivity extends BaseActivity{
    private static final String TAG ="SendAddressCityActivity";
    private ListView addressCityList;
    private SendAddressCityAdapter sendAddressCityAdapter;
    private List<AreaVO.AreaDetail> mList;
    private RelativeLayout acLoding;
    private LinearLayout headLayout;
    private LinearLayout addressCityLayout;
    private TextView addressText;
    /**
     * Sent as cityCode; the first request uses 7, and each drill-down replaces it with the tapped
     * item's id.
     */
    private int id = 7;
    /**
     * Taken from the last response; it starts true, so a tap is treated as a drill-down until the
     * server says otherwise.
     */
    private boolean hasNext =true;
    /**
     * Path of names including the item just tapped; names are joined with no separator, so a
     * prefix "A" plus the item "B" gives "AB".
     */
    private String areaName ="";
    /**
     * The names chosen before the level that is shown now.
     */
    private String levelPrefix ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_address_city);
        initToolbar();
        initUI();
        initData();
    }

    private void initUI(){
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        headLayout = (LinearLayout) findViewById(R.id.headLayout);
        addressCityLayout = (LinearLayout) findViewById(R.id.addressCityLayout);
        addressText = (TextView) findViewById(R.id.addressText);
        addressCityList = (ListView) findViewById(R.id.addressCityList);
        mList = new ArrayList<>();
        sendAddressCityAdapter = new SendAddressCityAdapter(this,mList);
        addressCityList.setAdapter(sendAddressCityAdapter);
        addressCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // areaName is set before the request so that updateData can copy it into
                // levelPrefix once the child level arrives.
                if (hasNext){//如果还有下一级
                    areaName=levelPrefix+mList.get(position).getName();
                    // Posts message 0 to the handler, whose handleMessage writes areaName into the
                    // header text.
                    new Thread() {
                        public void run() {
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }.start();
                    // id must be updated before initData, which reads it as the cityCode.
                    SendAddressCityActivity.this.id = mList.get(position).getId();
                    initData();
                }else {//已经是最后一级
                    // On the last level the tapped id and the full path go back to the caller with
                    // result code 1, and the screen closes.
                    SendAddressCityActivity.this.id = mList.get(position).getId();
                    areaName=levelPrefix+mList.get(position).getName();
                    Intent intent = new Intent();
                    intent.putExtra("areaName", areaName);
                    intent.putExtra("id",SendAddressCityActivity.this.id);
                    SendAddressCityActivity.this.setResult(1, intent);
                    SendAddressCityActivity.this.finish();
                }
            }
        });
    }

    private void initData(){
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("cityCode",id);
        new RestRequest.Builder()
                .url("https://www.shop.example/api/common/area/list.jhtml")
                .method(2)
                .clazz(AreaVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<AreaVO>() {
            @Override
            public void onStart() {
                acLoding.setVisibility(View.VISIBLE);
                addressCityLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(AreaVO vo) {
                // If isSuccess is false, the server's message is shown and the current list,
                // levelPrefix and hasNext are left as they were.
                if (vo.isSuccess()) {
                    updateData(vo.getData());
                } else {
                    Toast.makeText(SendAddressCityActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(SendAddressCityActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                acLoding.setVisibility(View.GONE);
                addressCityLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateData(AreaVO.AreaList areaList){
        mList.clear();
        mList.addAll(areaList.getAreaList());
        // levelPrefix changes only when a new level has loaded, so the names picked on that level
        // are appended after the item just tapped.
        levelPrefix = areaName;
        sendAddressCityAdapter.notifyDataSetChanged();
        // Decides whether the next tap drills down again or returns a result.
        this.hasNext = areaList.isHasNextLevel();
    }


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The header stays hidden while the path is empty, which is the case until the
                // first item is tapped.
                if (!TextUtils.isEmpty(areaName)) {
                    addressText.setText(areaName);
                    headLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
