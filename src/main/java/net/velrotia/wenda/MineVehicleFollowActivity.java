/*
 * Lists the vehicle series followed by the user named in the "userId" intent extra, and opens
 * QuestionVehicleDetailActivity for a tapped row. onCreate sets up the views in initUI and then
 * calls loadData, whose callback passes the parsed MineVehicleFollowVO to updateData. Before
 * notifying the adapter, updateData gives each series without a logo a short name of at most two
 * lines. It also gives each such series a colour taken in turn from a fixed palette. The activity
 * and the adapter share one backing list, which is cleared and refilled in place.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.adapter.MineVehicleFollowAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.MineVehicleFollowVO;

/**
 * 车系关注
 */
public class MineVehicleFollowActivity extends BaseActivity {

    private static final String TAG = MineVehicleFollowActivity.class.getSimpleName();
    /**
     * Palette of five colour resources, cycled over the series that have no logo in updateData.
     */
    private int[] vechiles = new int[]{R.color.vechicle0, R.color.vechicle1, R.color.vechicle2, R.color.vechicle3, R.color.vechicle4};
    private ListView vehicleListView;
    /**
     * Holds the vehicle series rows despite its name, and the adapter is built over this same list
     * object.
     */
    private List<MineVehicleFollowVO.MineVehicleData> topics;
    private MineVehicleFollowAdapter mineVehicleFollowAdapter;
    private LinearLayout nodataLayout;
    private LinearLayout loadingLayout;
    private boolean isFrist = true;

    private int wendaId;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_vehicle_follow);
        // Exceptions thrown while wiring the back button, setting up the views or starting the
        // request are caught and printed. The screen then keeps its layout but may lack listeners
        // or data.
        try{
            initBackBtn();
            initUI();
            loadData();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        if (wendaId == 0) {
            this.wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        this.userId = getIntent().getStringExtra("userId");

        topics = new ArrayList<>();
        vehicleListView = (ListView) findViewById(R.id.vehicleListView);
        mineVehicleFollowAdapter = new MineVehicleFollowAdapter(this, topics);
        vehicleListView.setAdapter(mineVehicleFollowAdapter);
        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);

        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(MineVehicleFollowActivity.this, QuestionVehicleDetailActivity.class);

                // The vehicle id is passed on as a string under the "vehicleId" key.
                detailIntent.putExtra("vehicleId", String.valueOf(mineVehicleFollowAdapter.getItem(position).getVehicleId()));

                startActivity(detailIntent);
            }
        });
        nodataLayout = (LinearLayout)findViewById(R.id.nodataLayout);
    }

    private void loadData() {
        // The template is filled with wendaId first and userId second, and unlike the topics
        // screen no body parameters are sent.
        String url = String.format(ApiConstants.WENDA_MINE_VEHICLE_FOLLOW, wendaId, userId);

        RestRequest request = new RestRequest.Builder<MineVehicleFollowVO>().url(url)
                .method(1).clazz(MineVehicleFollowVO.class)
                .flag(TAG).setContext(this).build();
        request.request(new RestCallback<MineVehicleFollowVO>() {
            @Override
            public void onStart() {
                // The loading panel replaces the list only until the first successful load.
                if (isFrist) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    vehicleListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(MineVehicleFollowVO mineVehicleFollowVO) {
                // A response that reports failure shows its message and leaves the rows unchanged.
                if (mineVehicleFollowVO.isSuccess()) {
                    updateData(mineVehicleFollowVO.getData());
                    if (isFrist) {
                        isFrist = false;
                    }
                } else {
                    Toast.makeText(MineVehicleFollowActivity.this, mineVehicleFollowVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MineVehicleFollowActivity.this, R.string.net_error_notice_e, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... object) {
                // The list is shown again only when onStart had hidden it.
                if (vehicleListView.getVisibility() == View.GONE) {
                    loadingLayout.setVisibility(View.GONE);
                    vehicleListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void updateData(MineVehicleFollowVO.MineVehicleFollowData mineVehicleFollowData) {
        // A null or empty list shows the no-data panel and hides the list, and any earlier rows
        // are kept.
        if (mineVehicleFollowData.getVehicles() == null || mineVehicleFollowData.getVehicles().size() == 0) {
            nodataLayout.setVisibility(View.VISIBLE);
            vehicleListView.setVisibility(View.GONE);
        } else {
            topics.clear();
            topics.addAll(mineVehicleFollowData.getVehicles());
            // index starts at the palette length, 5, so the first series without a logo still gets
            // vechiles[0] after the modulo. It advances only for series without a logo, so seven
            // such series get palette entries 0, 1, 2, 3, 4, 0, 1, whatever logo rows lie between
            // them.
            int index = 0;
            index += vechiles.length;

            for (int i = 0 ; i < topics.size(); i++) {
                MineVehicleFollowVO.MineVehicleData topic = topics.get(i);
                // Rows that have a logo keep their show name and colour untouched.
                if (TextUtils.isEmpty(topic.getLogo())) {
                    // Names longer than six characters keep only their first six, three per line:
                    // "ABCDEFGH" becomes "ABC", a line break, then "DEF".
                    if (topic.getVehicleName().length() > 6) {
                        topic.setShowName(topic.getVehicleName().substring(0, 3) + "\n" + topic.getVehicleName().substring(3, 6));
                    } else if (topic.getVehicleName().length() > 3 && topic.getVehicleName().length() <= 6){
                        // Names of four to six characters are split after the third character, so
                        // "ABCDE" becomes "ABC" above "DE".
                        topic.setShowName(topic.getVehicleName().substring(0, 3) + "\n" + topic.getVehicleName().substring(3, topic.getVehicleName().length()));
                    } else if (topic.getVehicleName().length() <= 3) {
                        // Names of up to three characters are shown unchanged on one line.
                        topic.setShowName(topic.getVehicleName());
                    }
                    topic.setColor(vechiles[index % vechiles.length]);
                    index++;
                }
            }
            mineVehicleFollowAdapter.notifyDataSetChanged();
        }
    }

}
