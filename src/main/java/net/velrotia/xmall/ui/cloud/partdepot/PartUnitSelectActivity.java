/*
 * Fetches the list of measurement units once, shows them in a list, and returns the tapped unit to
 * whichever screen listens on the event bus, then closes. initUI creates the empty list and its
 * adapter before initData starts the request, so updateData has a list to fill. Only onStart and
 * onFinish switch between the loading view and the list.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.CloudPartUnitSelectAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CategoryPartUnitSelectEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.PartUnitSelectVO;

public class PartUnitSelectActivity extends BaseActivity{
    private static final String TAG = PartUnitSelectActivity.class.getSimpleName();

    @Bind(R.id.unitListView)
    ListView unitListView;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;

    private List<PartUnitSelectVO.PartUnitVO> partUnitVOList;
    private CloudPartUnitSelectAdapter cloudPartUnitSelectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_unit_select);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI(){
        partUnitVOList = new ArrayList<PartUnitSelectVO.PartUnitVO>();
        cloudPartUnitSelectAdapter = new CloudPartUnitSelectAdapter(this,partUnitVOList);
        unitListView.setAdapter(cloudPartUnitSelectAdapter);
        unitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event carries the unit id as a string together with its name. finish()
                // follows at once, so a single tap both selects a unit and closes this screen.
                PartUnitSelectVO.PartUnitVO partUnitVO = cloudPartUnitSelectAdapter.getItem(position);
                BusProvider.getInstance().post(
                        new CategoryPartUnitSelectEvent(String.valueOf(partUnitVO.getId()),partUnitVO.getName()));
                finish();
            }
        });
    }

    private void initData(){
        // String.format with no arguments returns the URL unchanged.
        String url = String.format("https://www.shop.example/api/common/measureUnit.jhtml");
        RestRequest restRequest = new RestRequest.Builder()
                .url(url)
                .method(1)
                .clazz(PartUnitSelectVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<PartUnitSelectVO>() {
            @Override
            public void onStart() {
                // Hides the list while the units load.
                acLoding.setVisibility(View.VISIBLE);
                unitListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(PartUnitSelectVO partUnitSelectVO) {
                if(partUnitSelectVO.isSuccess()){
                    updateData(partUnitSelectVO.getData());
                }else{
                    // A response flagged unsuccessful shows its message and leaves the list empty.
                    Toast.makeText(PartUnitSelectActivity.this,partUnitSelectVO.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(PartUnitSelectActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... errMessages) {
                // Success and failure leave visibility alone, so this is where the list comes back
                // and the loader is hidden.
                unitListView.setVisibility(View.VISIBLE);
                acLoding.setVisibility(View.GONE);
            }
        });
    }

    private void updateData(List<PartUnitSelectVO.PartUnitVO> newData){
        // Appends without clearing. initData runs once from onCreate, so the units are added once.
        partUnitVOList.addAll(newData);
        cloudPartUnitSelectAdapter.notifyDataSetChanged();
    }


}
