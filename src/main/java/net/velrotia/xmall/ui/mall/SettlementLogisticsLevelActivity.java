/*
 * Shows logistics options that the caller passes in as a serialized SettlementLogisticsBean, marks
 * the entry named by "selectLogistic", and returns the confirmed entry's name and text with
 * RESULT_OK. The selection lives in each entry's select flag, which the adapter reads. A tap
 * clears every other flag before setting the tapped one. An optional "alertMessage" extra is shown
 * above the list when it is non-empty.
 */
package net.velrotia.xmall.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.SettlementLogisticsAdapter;
import net.velrotia.xmall.bean.SettlementLogisticsBean;
import net.velrotia.xmall.ui.BaseActivity;

public class SettlementLogisticsLevelActivity extends BaseActivity {

    @Bind(R.id.logisticsList)
    ListView logisticsList;
    @Bind(R.id.logisticsSureBtn)
    Button logisticsSureBtn;
    @Bind(R.id.alertMessageText)
    TextView alertMessageText;
    @Bind(R.id.alertMessageLayout)
    LinearLayout alertMessageLayout;

    private String selectLogistic;
    private SettlementLogisticsAdapter settlementLogisticsAdapter;
    private SettlementLogisticsBean settlementLogisticsBean;
    private String alertMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_logistics_level);
        initBackBtn();
        // Binding must happen before initData, which uses the bound list, button and alert views.
        ButterKnife.bind(this);
        initData();

    }

    private void initData() {
        // The bean extra must be present, since the loops below call getLogistics() on it without
        // a check.
        settlementLogisticsBean = (SettlementLogisticsBean) getIntent().getSerializableExtra("settlementLogisticsBean");
        selectLogistic = getIntent().getStringExtra("selectLogistic");
        alertMessage=getIntent().getStringExtra("alertMessage");
        if(!TextUtils.isEmpty(alertMessage)) {
            alertMessageLayout.setVisibility(View.VISIBLE);
            alertMessageText.setText(alertMessage);
        }else{
            alertMessageLayout.setVisibility(View.GONE);
        }
        // Preselects by name, stopping at the first match; TextUtils.equals treats two nulls as
        // equal, so a missing extra matches an entry whose name is null.
        for (int i = 0; i < settlementLogisticsBean.getLogistics().size(); i++) {
            if (TextUtils.equals(selectLogistic, settlementLogisticsBean.getLogistics().get(i).getName())) {
                settlementLogisticsBean.getLogistics().get(i).setSelect(true);
                break;
            }
        }
        settlementLogisticsAdapter = new SettlementLogisticsAdapter(this, settlementLogisticsBean.getLogistics());
        logisticsList.setAdapter(settlementLogisticsAdapter);
        logisticsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Tapping the entry that is already selected does nothing, so a tap can never
                // leave the list with no selection.
                if (!settlementLogisticsBean.getLogistics().get(pos).isSelect()) {
                    for (int i = 0; i < settlementLogisticsBean.getLogistics().size(); i++) {
                        if(settlementLogisticsBean.getLogistics().get(i).isSelect())
                            settlementLogisticsBean.getLogistics().get(i).setSelect(false);
                    }
                    settlementLogisticsBean.getLogistics().get(pos).setSelect(true);
                    settlementLogisticsAdapter.notifyDataSetChanged();
                }
            }
        });
        logisticsSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no entry is flagged, the button does nothing and the screen stays open.
                for (int i = 0; i < settlementLogisticsBean.getLogistics().size(); i++) {
                    if (settlementLogisticsBean.getLogistics().get(i).isSelect()) {
                        Intent intent = new Intent();
                        intent.putExtra("name", settlementLogisticsBean.getLogistics().get(i).getName());
                        intent.putExtra("text", settlementLogisticsBean.getLogistics().get(i).getText());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }
}
