/*
 * Shows a grid of freight recharge options loaded for the stored user, and passes the chosen
 * option to MyDepositFreightActivity. onCreate runs initUI first, which builds the shared
 * configList, adapter and dialog and wires the grid and next button. It then runs initData, whose
 * callback hands a successful response to updateData, which appends the options and preselects the
 * first. Grid taps and the next button both work through the select flag on configList entries. A
 * receiver registered in onStart closes the page when its action is broadcast, and onDestroy
 * unregisters it.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.MyDepositFreightRechargeAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.MyDepositFreightRechargeVO;

public class MyDepositFreightRechargeActivity extends BaseActivity {
    private static final String        TAG = "MyDepositFreightRechargeActivity";
    @Bind(R.id.nextBtn)
    Button nextbtn;
    @Bind(R.id.gradlist)
    GridView                           gradlist;
    @Bind(R.id.showDescText)
    TextView                           showDescText;
    private MyDepositFreightRechargeAdapter myDepositFreightRechargeAdapter;
    /**
     * Handed to the adapter in initUI; the tap listener and updateData change this list and then
     * call notifyDataSetChanged so the grid redraws.
     */
    private List<MyDepositFreightRechargeVO.DataBean.ConfigListBean> configList;
    private ProgressDialog                   dialog;
    /**
     * Read once in initUI and used only to build the config request URL.
     */
    private Long                             userId;
    private MyDepositMoreBroadcastReciever   myDepositMoreBroadcastReciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deposit_freight_recharge);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        // initUI has to run before initData, because the request callbacks use the dialog, list
        // and adapter that initUI creates.
        initData();
    }


    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        userId = PreferenceUtil.getInstance(this).getUserId();
        configList = new ArrayList<>();
        myDepositFreightRechargeAdapter = new MyDepositFreightRechargeAdapter(this, configList);
        gradlist.setAdapter(myDepositFreightRechargeAdapter);
        gradlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //将其余条目的select全变为false，然后将点击的条目变为选中
                for (int j = 0; j < configList.size(); j++) {
                    configList.get(j).setSelect(false);
                }
                // Clearing every flag first leaves the tapped entry as the only selected one. For
                // example, tapping position 2 after the default selection of entry 0 moves the
                // flag from 0 to 2 and shows entry 2's comment.
                configList.get(position).setSelect(true);
                myDepositFreightRechargeAdapter.notifyDataSetChanged();
                showDescText.setText(configList.get(position).getComment());
            }
        });
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans for the first selected entry and passes its recharge and actual amounts as
                // strings. The return ends the handler so only one page is opened and the toast is
                // skipped.
                for (int i = 0; i < configList.size(); i++) {
                    if (configList.get(i).isSelect()) {
                        Intent intent = new Intent(MyDepositFreightRechargeActivity.this, MyDepositFreightActivity.class);
                        intent.putExtra("rechargeAmount",String.valueOf(configList.get(i).getRechargeAmount()));
                        intent.putExtra("actualAmount",String.valueOf(configList.get(i).getActualAmount()));
                        startActivity(intent);
                        return;
                    }
                }
                // Reached only when no entry is selected, for example before the options have
                // loaded or when the server returned none.
                Toast.makeText(MyDepositFreightRechargeActivity.this,"请选择充值金额",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {
        // userId fills the single positional placeholder in the query string.
        String url = String.format("https://www.mall.example/api/members/finance/freight/recharge/config.jhtml?userId=%1$s",userId);
        new RestRequest.Builder<MyDepositFreightRechargeVO>()
                .url(url)
                .method(1)
                .clazz(MyDepositFreightRechargeVO.class)
                .flag(TAG)
                .setContext(this)
                .build().request(new RestCallback<MyDepositFreightRechargeVO>() {
            @Override
            public void onStart() {
                // Shown while the request runs and dismissed in onFinish, which checks isShowing
                // first.
                dialog.show();
            }

            @Override
            public void onSuccess(MyDepositFreightRechargeVO vo) {
                // A response that reports failure only shows its message, so the grid stays empty
                // and the next button falls through to its toast.
                if (vo.isSuccess()) {
                    MyDepositFreightRechargeActivity.this.updateData(vo);
                } else {
                    Toast.makeText(MyDepositFreightRechargeActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MyDepositFreightRechargeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                if (dialog.isShowing() == true) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Appends the server list to configList rather than replacing it; it is reached only through
     * the one initData call made from onCreate. Preselecting entry 0 lets the next button work
     * without a tap. On an empty list nothing is selected and the description text is left
     * unchanged.
     */
    private void updateData(MyDepositFreightRechargeVO vo) {
        configList.addAll(vo.getData().getConfigList());
        if (!configList.isEmpty()) {
            configList.get(0).setSelect(true);
            showDescText.setText(configList.get(0).getComment());
        }
        myDepositFreightRechargeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        // The null check stops repeated onStart calls from registering a second receiver, and
        // onDestroy removes the single instance. A null scheduler means onReceive runs on the main
        // thread.
        if (myDepositMoreBroadcastReciever == null) {
            myDepositMoreBroadcastReciever = new MyDepositMoreBroadcastReciever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("velrotia.xmall.myDepositMoreBroadcastReciever");
            registerReceiver(myDepositMoreBroadcastReciever, intentFilter, null, null);
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myDepositMoreBroadcastReciever);
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    //收到广播后关闭当前页面
    public class MyDepositMoreBroadcastReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
