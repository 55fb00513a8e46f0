/*
 * Runs the shop owner's cloud page: a fixed grid of feature tiles that open other screens, plus a
 * card showing the first pending demand with a minute and second countdown. initList builds the
 * tile data before initUI binds it, and initUI ends by calling initData, which posts the stored
 * shop id and page 1 to the demand list endpoint. On success updataData fills the card and starts
 * the Handler countdown. The countdown shares the time field with the card's click listener, so a
 * demand whose time has reached zero shows a timeout toast instead of opening its detail. Data
 * reloads on pull-to-refresh, when the fragment is shown again, and when it becomes visible to the
 * user.
 */
package net.velrotia.xmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.velrotia.xmall.adapter.CloudAdapter;
import net.velrotia.xmall.ui.cloud.customermanager.CustomerListActivity;
import net.velrotia.xmall.ui.cloud.serveritems.ServiceItemsActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderlistActivity;
import net.velrotia.xmall.ui.owner.NoShopActivity;
import net.velrotia.xmall.ui.owner.OwnerReservationActivity;
import net.velrotia.xmall.ui.owner.OwnerRobOrderActivity;
import net.velrotia.xmall.ui.owner.OwnerRobOrderDetailActivity;
import net.velrotia.xmall.ui.owner.PhotoActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.view.NoScrollGridView;
import net.velrotia.xmall.vo.OwnerRobVO;

public class OwnerCloudFragment extends Fragment {

    private static final String TAG = "OwnerCloudFragment";

    /**
     * Root view cached across onCreateView calls, so initList and initUI run once per fragment
     * instance and later calls return the same views.
     */
    private View fragmentView;

    /**
     * Tile data for the grid; each entry maps "iconImg" to a drawable id and "moduleText" to a
     * label, and the last entry is null.
     */
    private List<Map<String, Object>> list;

    private NoScrollGridView cloudGridView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private CloudAdapter cloudAdapter;

    private RelativeLayout demendIdLayout;

    private LinearLayout cloudEmptyLayout;

    /**
     * Seconds left on the shown demand, counted down once per second by handler; the card's click
     * listener treats zero as expired.
     */
    private int time;

    private TextView demandTypeText;

    private TextView demandServiceText;

    private TextView demandCarText;

    private TextView minuteText;

    private TextView secondText;

    private ImageView typeImg;

    /**
     * True while a countdown message chain is pending; it keeps a reload from starting a second
     * chain, which would make time drop twice per second.
     */
    private boolean isRun = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_owner_cloud, container, false);
            initList();
            initUI();
        }

        return fragmentView;
    }

    public void initUI() {

        cloudGridView = (NoScrollGridView) fragmentView.findViewById(R.id.cloudGridView);
        // The adapter is built from list, so initList must run before initUI, as onCreateView
        // does.
        cloudAdapter = new CloudAdapter(getActivity(), list);
        cloudGridView.setAdapter(cloudAdapter);
        cloudGridView.setOnItemClickListener(new OwnerCloudOnItemClickListener());


        demendIdLayout = (RelativeLayout) fragmentView.findViewById(R.id.demendIdLayout);
        typeImg = (ImageView)fragmentView.findViewById(R.id.typeImg);
        demandTypeText = (TextView) fragmentView.findViewById(R.id.demandTypeText);
        demandServiceText = (TextView) fragmentView.findViewById(R.id.demandServiceText);
        demandCarText = (TextView) fragmentView.findViewById(R.id.demandCarText);
        minuteText = (TextView) fragmentView.findViewById(R.id.minuteText);
        secondText = (TextView) fragmentView.findViewById(R.id.secondText);

        cloudEmptyLayout = (LinearLayout) fragmentView.findViewById(R.id.cloudEmptyLayout);
        cloudEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        initData();
                    }
                }
        );

        // First load once the views are bound; the refresh listener above reuses the same method.
        initData();
    }

    //抢单列表
    public void initData() {

        // Reads 0 when no shop id has been stored; the value is sent as is.
        int serviceShopId = PreferenceUtil.getInstance(getActivity()).get().getInt("serviceShopId", 0);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("serviceShopId", serviceShopId);
        paramsMap.put("pageNo", 1);
        new RestRequest.Builder()
                .url("https://shop.example/api/owner/demand/list.jhtml")
                .method(2)
                .clazz(OwnerRobVO.class)
                .params(paramsMap)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<OwnerRobVO>() {
                    @Override
                    public void onSuccess(OwnerRobVO response) {
                        // The response can arrive after the fragment is detached, when
                        // getActivity() returns null, so views and toasts are touched only while
                        // it is added.
                        if (isAdded()) {
                            if (response.isSuccess()) {
                                updataData(response.getData());
                            } else {
                                Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // The stack trace is printed whether or not the fragment is still
                        // attached.
                        e.printStackTrace();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(Object... finishObjs) {
                        // Clears the pull-to-refresh spinner after the request; the check leaves
                        // the widget alone for loads not started by a pull.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    private void updataData(OwnerRobVO.OwnerRobData ownerRobData) {
        // A null or empty list hides the card and shows the empty layout; the early return leaves
        // time and the old click listener as they were.
        if (ownerRobData.getDemandList() == null || ownerRobData.getDemandList().size() == 0) {
            demendIdLayout.setVisibility(View.GONE);
            cloudEmptyLayout.setVisibility(View.VISIBLE);
            return;
        }else {
            cloudEmptyLayout.setVisibility(View.GONE);
            demendIdLayout.setVisibility(View.VISIBLE);
        }

        final OwnerRobVO.Demand demand;
        // Only the first demand of the page is shown on the card.
        demand = ownerRobData.getDemandList().get(0);

        demandTypeText.setText(demand.getProjectName());
        demandServiceText.setText(demand.getServiceMode());
        demandCarText.setText(demand.getVehicleName());
        // The end date is used directly as seconds remaining; for example 125 becomes 124 on the
        // first tick, which is immediate, and shows 02:04.
        time = demand.getEndDate();

        // Starts a chain only when none is running; a running chain simply picks up the new time
        // on its next tick.
        if(!isRun){
            isRun = true;
            Message msg = handler.obtainMessage(1);
            handler.sendMessage(msg);
        }

        // The listener captures this demand but reads the time field at click time, so an expired
        // countdown blocks opening it.
        demendIdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (time != 0){
                    Intent intent = new Intent(getActivity(),OwnerRobOrderDetailActivity.class);
                    intent.putExtra("demandId",demand.getDemandId());
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "该抢单已超时", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * ticks run on that thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick with time above zero decrements, redraws and schedules the next
                    // tick 1000 ms later; for time 1 this shows 00:00, and the following tick sees
                    // zero and clears isRun so a later load can restart the chain.
                    if (time>0){
                        time--;
                        updataTime(time);

                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    }else {
                        isRun = false;
                    }
                    break;

            }
            super.handleMessage(msg);
        }

    };

    //更新时间
    public void updataTime(int endtiem){
        // Splits seconds into minutes and remainder and zero-pads each below 10; for example 125
        // gives 2 and 5, shown as "02" and "05", while 6000 gives "100" minutes.
        int minute = endtiem/60;
        int second = endtiem-minute*60;
       if (minute<10){
           minuteText.setText("0"+String.valueOf(minute));
       }else{
           minuteText.setText(String.valueOf(minute));
       }

        if (second<10){
            secondText.setText("0"+String.valueOf(second));
        }else{
            secondText.setText(String.valueOf(second));
        }

    }

    /**
     * 车主端云端功能列表
     */
    public void initList() {
        // Entry order fixes the grid positions that the click listener's switch maps, 0 to 5.
        list = new ArrayList<>();

        Map<String, Object> map1 = new HashMap<>();
        map1.put("iconImg", R.drawable.icon_owner_demand);
        map1.put("moduleText", "抢单");
        list.add(map1);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("iconImg", R.drawable.icon_owner_reservation);
        map2.put("moduleText", "预约记录");
        list.add(map2);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("iconImg", R.drawable.icon_owner_order);
        map3.put("moduleText", "服务订单");
        list.add(map3);

        Map<String, Object> map4 = new HashMap<>();
        map4.put("iconImg", R.drawable.icon_owner_users);
        map4.put("moduleText", "客户管理");
        list.add(map4);

        Map<String, Object> map5 = new HashMap<>();
        map5.put("iconImg", R.drawable.icon_owner_phone);
        map5.put("moduleText", "相册设置");
        list.add(map5);

        // The null entry fills position 5, which the click listener opens as service items.
        list.add(null);

    }

    /**
     * Positions 0 to 4 open their feature only when a shop id is stored and record an analytics
     * event; with id 0 they open NoShopActivity with a "type" extra instead.
     */
    public class OwnerCloudOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = null;
            int serviceShopId = PreferenceUtil.getInstance(getActivity()).get().getInt("serviceShopId", 0);

            switch (position) {
                case 0:
                    if (serviceShopId != 0) {
                        intent = new Intent(getActivity(), OwnerRobOrderActivity.class);
                        UmengUtil.umengMobclick(getActivity(), "抢单", "owner_rob");
                    } else {
                        intent = new Intent(getActivity(), NoShopActivity.class);
                        intent.putExtra("type", "rob");
                    }
                    break;
                case 1:

                    if (serviceShopId != 0) {
                        intent = new Intent(getActivity(), OwnerReservationActivity.class);
                        UmengUtil.umengMobclick(getActivity(), "预约记录", "owner_reservation");
                    } else {
                        intent = new Intent(getActivity(), NoShopActivity.class);
                        // Positions 1 and 3 both pass "owner" as the type.
                        intent.putExtra("type", "owner");
                    }
                    break;
                case 2://服务订单
                    if (serviceShopId != 0) {
                        intent = new Intent(getActivity(), CloudOrderlistActivity.class);
                        UmengUtil.umengMobclick(getActivity(), "服务订单", "owner_order");
                    } else {
                        intent = new Intent(getActivity(), NoShopActivity.class);
                        intent.putExtra("type", "order");
                    }
                    break;
                case 3://客户管理
                    if (serviceShopId != 0) {
                        intent = new Intent(getActivity(), CustomerListActivity.class);
                        UmengUtil.umengMobclick(getActivity(), "客户管理", "owner_owners");
                    } else {
                        intent = new Intent(getActivity(), NoShopActivity.class);
                        intent.putExtra("type", "owner");
                    }
                    break;
                case 4:
                    if (serviceShopId != 0) {
                        intent = new Intent(getActivity(), PhotoActivity.class);
                        UmengUtil.umengMobclick(getActivity(), "相册设置", "owner_photo");
                    } else {
                        intent = new Intent(getActivity(), NoShopActivity.class);
                        intent.putExtra("type", "photo");
                    }
                    break;
                case 5://服务项
                    // Service items open without the shop id check, and the return skips the
                    // shared start below.
                    startActivity(new Intent(getActivity(), ServiceItemsActivity.class));
                    return;

                default:
                    break;
            }

            // Shared start for positions 0 to 4, made through the hosting activity.
            getActivity().startActivity(intent);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads when a show/hide transaction makes the fragment visible again.
        if (!hidden) {
            initData();
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView; a non-null swipeRefreshLayout means initUI has
        // run and the views exist.
        if (isVisibleToUser && isAdded() && swipeRefreshLayout != null) {
            initData();
        }
    }
}
