/*
 * Drives a two-tab vehicle picker and opens the merchandise list for the vehicle the user picks.
 * One tab is a grid of hot models. The other is an always-expanded brand list with a letter
 * sidebar and a pinned group header. Tapping a brand slides in a model panel filled by a REST
 * request. Tapping a model slides in a year panel filled by a second request. Tapping a year or a
 * hot model starts MerchandiseListActivity with the chosen ids and names as extras. The back key,
 * the close texts and the blank areas close the year panel before the model panel, and the list
 * fields back the adapters for every screen.
 */
package net.velrotia.xmall.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import net.velrotia.xmall.adapter.HotModelAdapter;
import net.velrotia.xmall.adapter.VehicleAdapter;
import net.velrotia.xmall.adapter.VehicleModelAdapter;
import net.velrotia.xmall.adapter.VehicleYearAdapter;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.product.MerchandiseListActivity;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.view.LetterSideBar;
import net.velrotia.xmall.view.PinnedHeaderExpandableListView;
import net.velrotia.xmall.vo.HotModelVO;
import net.velrotia.xmall.vo.HotVehicleModeVO;
import net.velrotia.xmall.vo.VehicleModelVO;
import net.velrotia.xmall.vo.VehicleVO;
import net.velrotia.xmall.vo.VehicleYearVO;

/**
 * 车品牌列表
 */
public class VehicleActivity extends BaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    //热销车型与全部车型的标签索引
    private final int HOT_VEHICLE = 0, ALL_VEHICLE = 1;
    private static final String TAG = VehicleActivity.class.getSimpleName();
    /**
     * Brand groups backing vehicleAdapter; updateData appends server results here, and nothing in
     * this class clears it.
     */
    private List<VehicleVO.VehicleMakeList> data;
    private VehicleAdapter vehicleAdapter;
    private VehicleModelAdapter vehicleModelAdapter;
    private List<VehicleModelVO.VehicleModelList> modelData;
    private List<VehicleYearVO.VehicleYear> vehicleYears;
    private VehicleYearAdapter vehicleYearAdapter;
    private List<HotVehicleModeVO> hotModelData;
    private HotModelAdapter hotModelAdapter;
    private PinnedHeaderExpandableListView expandableListView;
    private ExpandableListView modelExpandableListView;
    private ListView yearListView;
    private LetterSideBar letterView;
    /**
     * Tab buttons indexed by HOT_VEHICLE and ALL_VEHICLE, so currentTabIndex can address the
     * selected one directly.
     */
    private Button[] btns;
    private LinearLayout modelLayout, modelLoadingLayout, modelBlankLayout;
    private LinearLayout yearLayout, yearLoadingLayout, yearBlankLayout;
    private RelativeLayout modelToolbar, yearToolbar;
    private FrameLayout allBrandCarLayout, hotModelLayout;
    /**
     * modelNameText ends up holding the brand name shown on the model panel, and yearNameText the
     * model name shown on the year panel; the year click handler reads both back as the makeName
     * and modelName extras.
     */
    private TextView modelNameText, closeModelText, yearNameText, closeYearText;
    private GridView hotModelGridView;
    /**
     * One open/close animation pair is shared by the model and year panels.
     */
    private Animation animationOpen, animationClose;
    /**
     * 用于浮动显示头部显示的布局
     */
    private View mHeaderView;
    /**
     * Starts at HOT_VEHICLE to match the button that initUI marks selected; VehicleOnClickListener
     * uses it to find the button to deselect.
     */
    private int currentTabIndex = 0;//当前标签的索引
    private boolean hasLoadHot = false;//是否已加载热门车型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);
        // initUI must run before initData and initHotModelData, because their success callbacks
        // write into the lists and adapters that initUI creates. Any exception here is only
        // printed, so the screen may be left partly set up.
        try {
            initBackBtn();
            initUI();
            initData();
            initHotModelData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        animationOpen = AnimationUtils.loadAnimation(this, R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(this, R.anim.menu_view_close);
        data = new ArrayList<VehicleVO.VehicleMakeList>();
        //全部车
        allBrandCarLayout = (FrameLayout) findViewById(R.id.allBrandCarLayout);
        expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandableListView);
        //去掉ExpandableListView的默认图标
        expandableListView.setGroupIndicator(null);
        vehicleAdapter = new VehicleAdapter(this, data);
        expandableListView.setAdapter(vehicleAdapter);

        letterView = (LetterSideBar) findViewById(R.id.letterView);
        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            // 触摸字母时滚动到对应字母的分组
            @Override
            public void onTouchingLetterChanged(String s) {
                // Finds the brand group by a linear search for the first group whose name equals
                // the touched letter and scrolls to it. For example, with groups "A", "B", "C",
                // touching "B" selects group 1. If no group matches, nothing scrolls.
                if (vehicleAdapter != null) {
                    final int N = vehicleAdapter.getGroupCount();
                    for (int i = 0; i < N; i++) {
                        if (vehicleAdapter.getGroup(i).getName().equals(s)) {
                            expandableListView.setSelectedGroup(i);
                            return;
                        }
                    }
                }
            }
        });

        btns = new Button[2];
        btns[HOT_VEHICLE] = (Button) findViewById(R.id.hotVehicleBtn);
        btns[ALL_VEHICLE] = (Button) findViewById(R.id.allVehicleBtn);
        // The hot tab starts selected with the highlight colour; VehicleOnClickListener later
        // resets the old button to colorPrimary and gives the new one cor7.
        btns[HOT_VEHICLE].setSelected(true);
        btns[HOT_VEHICLE].setTextColor(getResources().getColor(R.color.cor7));
        //设置监听事件
        btns[HOT_VEHICLE].setOnClickListener(new VehicleOnClickListener());
        btns[ALL_VEHICLE].setOnClickListener(new VehicleOnClickListener());

        modelData = new ArrayList<VehicleModelVO.VehicleModelList>();
        //车系
        modelLayout = (LinearLayout) findViewById(R.id.modelLayout);
        modelLoadingLayout = (LinearLayout) findViewById(R.id.modelLoadingLayout);
        modelBlankLayout = (LinearLayout) findViewById(R.id.modelBlankLayout);
        modelBlankLayout.setOnClickListener(new VehicleButtonOnClickListener());
        modelExpandableListView = (ExpandableListView) findViewById(R.id.modelExpandableListView);
        modelExpandableListView.setGroupIndicator(null);
        vehicleModelAdapter = new VehicleModelAdapter(this, modelData);
        modelExpandableListView.setAdapter(vehicleModelAdapter);
        modelToolbar = (RelativeLayout) findViewById(R.id.modelToolbar);
        // A null listener still makes the toolbar clickable, so taps on it are consumed there
        // instead of falling through to views behind it.
        modelToolbar.setOnClickListener(null);
        modelNameText = (TextView) findViewById(R.id.modelNameText);
        closeModelText = (TextView) findViewById(R.id.closeModelText);
        closeModelText.setOnClickListener(new VehicleButtonOnClickListener());

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // A brand tap titles the model panel with the brand name, slides the panel in,
                // loads that brand's models and logs the brand name under the "vehicle_make"
                // event. Returning true marks the click as handled.
                VehicleVO.VehicleMake vehicleMake = vehicleAdapter.getChild(groupPosition, childPosition);
                modelNameText.setText(vehicleMake.getName());
                modelLayout.startAnimation(animationOpen);
                modelLayout.setVisibility(View.VISIBLE);
                initModelData(vehicleMake.getId());
                UmengUtil.umengMobclick(VehicleActivity.this, vehicleMake.getName(), "vehicle_make");
                return true;
            }
        });

        vehicleYears = new ArrayList<VehicleYearVO.VehicleYear>();
        //车型
        yearLayout = (LinearLayout) findViewById(R.id.yearLayout);
        yearLoadingLayout = (LinearLayout) findViewById(R.id.yearLoadingLayout);
        yearNameText = (TextView) findViewById(R.id.yearNameText);
        closeYearText = (TextView) findViewById(R.id.closeYearText);
        closeYearText.setOnClickListener(new VehicleButtonOnClickListener());
        yearBlankLayout = (LinearLayout) findViewById(R.id.yearBlankLayout);
        yearBlankLayout.setOnClickListener(new VehicleButtonOnClickListener());

        yearListView = (ListView) findViewById(R.id.yearListView);
        vehicleYearAdapter = new VehicleYearAdapter(this, vehicleYears);
        yearListView.setAdapter(vehicleYearAdapter);
        yearToolbar = (RelativeLayout) findViewById(R.id.yearToolbar);
        yearToolbar.setOnClickListener(null);

        modelExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // A model tap titles the year panel with the model name and passes the model's
                // make id with its own id, because the year request needs both.
                VehicleModelVO.VehicleModel vehicleModel = vehicleModelAdapter.getChild(groupPosition, childPosition);
                yearNameText.setText(vehicleModel.getName());
                yearLayout.startAnimation(animationOpen);
                yearLayout.setVisibility(View.VISIBLE);
                initYearData(vehicleModel.getMakeId(), vehicleModel.getId());
                UmengUtil.umengMobclick(VehicleActivity.this, vehicleModel.getName(), "vehicle_model");
                return true;
            }
        });

        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The empty GoodsListParcelable is sent as the "goodsList" extra with no data. The
                // make and model names come from the panel titles set by the two earlier taps, not
                // from the year row.
                GoodsListParcelable goodsListParcelable = new GoodsListParcelable(null, null, null);
                VehicleYearVO.VehicleYear vehicleYears = vehicleYearAdapter.getItem(position);
                Intent intent = new Intent(VehicleActivity.this, MerchandiseListActivity.class);
                intent.putExtra("makeId", vehicleYears.getMakeId());
                intent.putExtra("modelId", vehicleYears.getModelId());
                intent.putExtra("year", vehicleYears.getYear());
                intent.putExtra("makeName", modelNameText.getText().toString());
                intent.putExtra("modelName", yearNameText.getText().toString());
                intent.putExtra("engineId", vehicleYears.getEngineId());
                intent.putExtra("engineCapacity", vehicleYears.getEngineCapacity());
                intent.putExtra("goodsList", goodsListParcelable);
                startActivity(intent);
                UmengUtil.umengMobclick(VehicleActivity.this, vehicleYears.getYear(), "vehicle_year");
            }
        });


        hotModelData = new ArrayList<>();
        //热销车型
        hotModelLayout = (FrameLayout) findViewById(R.id.hotModelLayout);
        hotModelGridView = (GridView) findViewById(R.id.hotModelGridView);
        hotModelAdapter = new HotModelAdapter(this, hotModelData);
        hotModelGridView.setAdapter(hotModelAdapter);
        hotModelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hot-model taps skip the model and year panels and send only make and model ids
                // and names; no year or engine extras are added on this path.
                HotVehicleModeVO hotVehicleModeVO = hotModelAdapter.getItem(position);
                GoodsListParcelable goodsListParcelable = new GoodsListParcelable(null, null, null);
                Intent intent = new Intent(VehicleActivity.this, MerchandiseListActivity.class);
                intent.putExtra("makeId", hotVehicleModeVO.getMakeId());
                intent.putExtra("modelId", hotVehicleModeVO.getModelId());
                intent.putExtra("makeName", hotVehicleModeVO.getMakeName());
                intent.putExtra("modelName", hotVehicleModeVO.getModelName());
                intent.putExtra("goodsList", goodsListParcelable);
                startActivity(intent);
                UmengUtil.umengMobclick(VehicleActivity.this, hotVehicleModeVO.getModelName(), "vehicle_hot");
            }
        });

    }

    @Override
    public View getPinnedHeader() {
        // Inflates the floating header once and reuses that view for every call;
        // updatePinnedHeader only changes its text.
        if (mHeaderView == null) {
            mHeaderView = (ViewGroup) getLayoutInflater().inflate(R.layout.item_car_brand_group, null);
            mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mHeaderView;
    }

    @Override
    public void updatePinnedHeader(int firstVisibleGroupPos) {
        // Shows the name of the first visible brand group in the pinned header. It reads from the
        // adapter, so it relies on groups existing at that position.
        VehicleVO.VehicleMakeList carBrand = vehicleAdapter.getGroup(firstVisibleGroupPos);
        TextView pinnedHeader = (TextView) getPinnedHeader().findViewById(R.id.nameTV);
        pinnedHeader.setText(carBrand.getName());
    }

    /**
     * 初始化全部车品牌数据
     */
    private void initData() {
        // Requests every brand with the flag isUsedaa=1. A response with success false shows the
        // server's message, and a failed request shows a generic server-error toast; either way
        // the brand list stays empty.
        Map<String, Object> params = new HashMap<>();
        params.put("isUsedaa", 1);
        RestRequest<VehicleVO> request = new RestRequest.Builder<VehicleVO>()
                .url("https://www.parts-shop.example/api/shop/vehicle/makes.jhtml")
                .method(2)
                .params(params)
                .clazz(VehicleVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<VehicleVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(VehicleVO response) {
                if (response.isSuccess()) {
                    updateData(response.getData());
                } else {
                    Toast.makeText(VehicleActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(VehicleActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinish(Object... args) {

            }
        });
    }

    /**
     * 更新车品牌数据
     */
    private void updateData(List<VehicleVO.VehicleMakeList> list) {
        try {
            // Appends rather than replaces, so a second successful response would add its groups
            // after the existing ones.
            data.addAll(list);

            int groupCount = vehicleAdapter.getGroupCount();
            // Expands every group the adapter reports, and the group-click listener below returns
            // true to swallow taps, so a group can never be collapsed.
            for (int i = 0; i < groupCount; i++) {
                expandableListView.expandGroup(i);
            }
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            vehicleAdapter.notifyDataSetChanged();
            // The header listener is registered only after brand groups have been added, since
            // updatePinnedHeader reads the group at the first visible position.
            expandableListView.setOnHeaderUpdateListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the models of one brand. The list is hidden behind the loading layout on start and
     * shown again in onFinish, so a slow response never shows the previous brand's models as if
     * they were current.
     */
    private void initModelData(int makeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("isUsedaa", 1);
        params.put("makeId", makeId);
        RestRequest<VehicleModelVO> request = new RestRequest.Builder<VehicleModelVO>()
                .url("https://www.parts-shop.example/api/shop/vehicle/models.jhtml")
                .method(2)
                .params(params)
                .clazz(VehicleModelVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<VehicleModelVO>() {
            @Override
            public void onStart() {
                modelExpandableListView.setVisibility(View.GONE);
                modelLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(VehicleModelVO response) {
                if (response.isSuccess()) {
                    updateModelData(response.getData());
                } else {
                    Toast.makeText(VehicleActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(VehicleActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                modelExpandableListView.setVisibility(View.VISIBLE);
                modelLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新车系数据
     */
    private void updateModelData(List<VehicleModelVO.VehicleModelList> list) {
        // Clears before adding, so opening another brand replaces the models instead of appending
        // to them.
        modelData.clear();
        modelData.addAll(list);
        int groupCount = vehicleModelAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            modelExpandableListView.expandGroup(i);
        }
        // As with brands, group clicks are swallowed so the expanded model groups stay open.
        modelExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        vehicleModelAdapter.notifyDataSetChanged();
    }

    /**
     * Loads year rows for one make and model pair, using the same hide-list, show-loading and
     * restore pattern as initModelData, applied to the year panel.
     */
    private void initYearData(int makeId, int modelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("makeId", makeId);
        params.put("modelId", modelId);
        RestRequest<VehicleYearVO> requestYear = new RestRequest.Builder<VehicleYearVO>()
                .url("https://www.parts-shop.example/api/shop/vehicle/submodels.jhtml")
                .method(2)
                .params(params)
                .clazz(VehicleYearVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        requestYear.request(new RestCallback<VehicleYearVO>() {
            @Override
            public void onStart() {
                yearListView.setVisibility(View.GONE);
                yearLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(VehicleYearVO response) {
                if (response.isSuccess()) {
                    updateYearData(response.getData());
                } else {
                    Toast.makeText(VehicleActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(VehicleActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                yearListView.setVisibility(View.VISIBLE);
                yearLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新车型年份列表
     */
    private void updateYearData(List<VehicleYearVO.VehicleYear> vehicleYearList) {
        // Replaces the year rows wholesale, so each model tap shows only its own years.
        vehicleYears.clear();
        vehicleYears.addAll(vehicleYearList);
        vehicleYearAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the innermost open panel first: the year panel if visible, otherwise the
        // model panel. Only when neither is visible does the key reach super for normal back
        // handling. Every key that does not reach super returns false here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (yearLayout.getVisibility() == View.VISIBLE) {
                yearLayout.startAnimation(animationClose);
                yearLayout.setVisibility(View.GONE);
            } else if (modelLayout.getVisibility() == View.VISIBLE) {
                modelLayout.startAnimation(animationClose);
                modelLayout.setVisibility(View.GONE);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }


    class VehicleButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The blank area around each panel and its close text both close that panel. The
            // visibility check stops the close animation from playing on a panel that is already
            // hidden.
            switch (v.getId()) {
                case R.id.modelBlankLayout:
                    if (modelLayout.getVisibility() == View.VISIBLE) {
                        modelLayout.startAnimation(animationClose);
                        modelLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.yearBlankLayout:
                    if (yearLayout.getVisibility() == View.VISIBLE) {
                        yearLayout.startAnimation(animationClose);
                        yearLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.closeModelText:
                    if (modelLayout.getVisibility() == View.VISIBLE) {
                        modelLayout.startAnimation(animationClose);
                        modelLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.closeYearText:
                    if (yearLayout.getVisibility() == View.VISIBLE) {
                        yearLayout.startAnimation(animationClose);
                        yearLayout.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    }

    /**
     * 初始化热销车型数据
     */
    private void initHotModelData() {
        // Loads the hot-model grid without parameters. A response with success false shows the
        // server's message, and a failed request shows the generic server-error toast.
        RestRequest<HotModelVO> hotModelVORestRequest = new RestRequest.Builder<HotModelVO>()
                .url("https://www.parts-shop.example/api/shop/vehicle/listHotModels.jhtml")
                .method(1)
                .clazz(HotModelVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        hotModelVORestRequest.request(new RestCallback<HotModelVO>() {
            @Override
            public void onStart() {
                yearListView.setVisibility(View.GONE);
                yearLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(HotModelVO response) {
                if (response.isSuccess()) {
                    updateHotModel(response.getData());
                } else {
                    Toast.makeText(VehicleActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(VehicleActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                yearListView.setVisibility(View.VISIBLE);
                yearLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新热销车型列表
     */
    private void updateHotModel(List<HotVehicleModeVO> hotModelVOList) {
        // Clears before adding, so the grid shows only the latest response.
        hotModelData.clear();
        hotModelData.addAll(hotModelVOList);
        hotModelAdapter.notifyDataSetChanged();
    }

    class VehicleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The old tab is always reset first, then the tapped one is selected and its layout
            // shown while the other is hidden. For example, tapping "all" from the hot tab
            // deselects btns[0], selects btns[1], sets currentTabIndex to 1 and swaps
            // allBrandCarLayout in for hotModelLayout. Tapping the tab that is already selected
            // resets it and selects it again, with no net change.
            btns[currentTabIndex].setSelected(false);
            btns[currentTabIndex].setTextColor(getResources().getColor(R.color.colorPrimary));
            switch (v.getId()) {
                case R.id.hotVehicleBtn://热销车型
                    btns[HOT_VEHICLE].setSelected(true);
                    currentTabIndex = HOT_VEHICLE;
                    btns[HOT_VEHICLE].setTextColor(getResources().getColor(R.color.cor7));
                    allBrandCarLayout.setVisibility(View.GONE);
                    hotModelLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.allVehicleBtn://全部车型
                    btns[ALL_VEHICLE].setSelected(true);
                    currentTabIndex = ALL_VEHICLE;
                    btns[ALL_VEHICLE].setTextColor(getResources().getColor(R.color.cor7));
                    allBrandCarLayout.setVisibility(View.VISIBLE);
                    hotModelLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
