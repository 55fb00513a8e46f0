/*
 * An Android screen that lets the user pick a vehicle in three steps and hands the choice back to
 * the caller through setResult and finish. On start it requests the makes and shows them in a
 * pinned-header list whose groups stay expanded, with a letter side bar that jumps to the group
 * whose name matches the touched letter. Tapping a make slides open a model panel and requests
 * that make's models. Tapping a model slides open a year panel and requests its year variants. The
 * panel titles are shared state: modelNameText holds the make name and yearNameText holds the
 * model name, and both are read back into the result Intent. Back closes the top panel first and
 * finishes only when no panel is open, while a second tab shows a history list.
 */
package net.velrotia.xmall.ui.inquiry;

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
import android.widget.ImageButton;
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
import net.velrotia.xmall.adapter.InquiryVehicleHistoryAdapter;
import net.velrotia.xmall.adapter.VehicleAdapter;
import net.velrotia.xmall.adapter.VehicleModelInquiryAdapter;
import net.velrotia.xmall.adapter.VehicleYearAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.view.LetterSideBar;
import net.velrotia.xmall.view.PinnedHeaderExpandableListView;
import net.velrotia.xmall.vo.VehicleModelVO;
import net.velrotia.xmall.vo.VehicleVO;
import net.velrotia.xmall.vo.VehicleYearVO;

public class InquiryVehicleActivity extends BaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {
    private static final String TAG = "InquiryVehicleActivity";
    private PinnedHeaderExpandableListView expandableListView;
    private LetterSideBar letterView;
    private FrameLayout allBrandCarLayout;

    private Animation animationOpen;
    private Animation animationClose;
    /**
     * Index into btns of the highlighted tab, kept in step with ALL_VEHICLE (0) and
     * HISTORY_VEHICLE (1), so the tab listener can clear the old highlight before setting the new
     * one.
     */
    private int currentTabIndex = 0;
    private Button[] btns;
    private final int HISTORY_VEHICLE = 1;
    private final int ALL_VEHICLE = 0;
    /**
     * Make groups handed to vehicleAdapter at construction; updateData appends the server list
     * into this same object.
     */
    private List<VehicleVO.VehicleMakeList> data;
    private VehicleAdapter vehicleAdapter;
    /**
     * Created once by getPinnedHeader and reused for every group; updatePinnedHeader only rewrites
     * its text.
     */
    private View mHeaderView;
    /**
     * Models of the make last tapped; updateModelData clears and refills it on each successful
     * load.
     */
    private List<VehicleModelVO.VehicleModelList> modelData;
    private VehicleModelInquiryAdapter vehicleModelAdapter;
    private ExpandableListView modelExpandableListView;
    private LinearLayout modelLoadingLayout;
    private LinearLayout modelLayout;
    private LinearLayout modelBlankLayout;
    private VehicleYearAdapter vehicleYearAdapter;
    /**
     * Year variants of the model last tapped; updateYearData clears and refills it on each
     * successful load.
     */
    private List<VehicleYearVO.VehicleYear> vehicleYears;
    private ListView yearListView;
    private LinearLayout yearLayout;
    private LinearLayout yearLoadingLayout;
    private LinearLayout yearListShowLayout;
    private RelativeLayout modelToolbar;
    private RelativeLayout yearToolbar;

    private TextView closeModelText;
    private TextView closeYearText;
    private LinearLayout yearBlankLayout;
    /**
     * Package-visible so InquiryVehicleHistoryClickListener can read history entries by position.
     */
    InquiryVehicleHistoryAdapter inquiryVehicleHistoryAdapter;
    private LinearLayout historyModelLayout;
    private ListView historyModelListView;
    private TextView noneHistoryTextView;
    private TextView yearAllText;
    /**
     * Title of the year panel, set to the tapped model's name and read back as vehicleModelName
     * when a result is built.
     */
    protected TextView yearNameText;
    /**
     * Title of the model panel, set to the tapped make's name and read back as vehicleMakeName
     * when a result is built.
     */
    protected TextView modelNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_vehicle);

        // Any exception thrown during setup is printed and swallowed, so the screen stays open
        // with whatever was wired before the failure.
        try {
            initBackBtn();
            initUI();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        animationOpen = AnimationUtils.loadAnimation(this, R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(this, R.anim.menu_view_close);
        btns = new Button[2];
        btns[0] = (Button) findViewById(R.id.allVehicleBtn);
        btns[1] = (Button) findViewById(R.id.historyVehicleBtn);

        // The all-vehicles tab starts highlighted to match currentTabIndex 0.
        btns[0].setSelected(true);
        btns[0].setTextColor(getResources().getColor(R.color.cor7));
        btns[0].setOnClickListener(new VehicleOnClickListener());
        btns[1].setOnClickListener(new VehicleOnClickListener());
        historyModelLayout = (LinearLayout) findViewById(R.id.historyModelLayout);
        historyModelListView = (ListView) findViewById(R.id.historyModelListView);
        noneHistoryTextView = (TextView) findViewById(R.id.noneHistoryTextView);
        // Needs historyModelListView and noneHistoryTextView, so it must run after the two lookups
        // above.
        getHistory();


        data = new ArrayList<>();
        allBrandCarLayout = (FrameLayout) findViewById(R.id.allBrandCarLayout);
        expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setGroupIndicator(null);
        vehicleAdapter = new VehicleAdapter(this, data);
        expandableListView.setAdapter(vehicleAdapter);

        letterView = (LetterSideBar) findViewById(R.id.letterView);
        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Scans the groups in order and selects the first one whose name equals the
                // touched letter; if no group matches, the list is left where it is.
                if (vehicleAdapter != null) {
                    int groupCount = vehicleAdapter.getGroupCount();
                    for (int i = 0; i < groupCount; i++) {
                        if (vehicleAdapter.getGroup(i).getName().equals(s)) {
                            expandableListView.setSelectedGroup(i);
                            return;
                        }
                    }
                }

            }
        });

        modelData = new ArrayList<>();
        modelLayout = (LinearLayout) findViewById(R.id.modelLayout);
        modelLoadingLayout = (LinearLayout) findViewById(R.id.modelLoadingLayout);
        modelBlankLayout = (LinearLayout) findViewById(R.id.modelBlankLayout);
        modelBlankLayout.setOnClickListener(new VehicleButtonOnClickListener());
        modelExpandableListView = (ExpandableListView) findViewById(R.id.modelExpandableListView);
        modelExpandableListView.setGroupIndicator(null);

        vehicleModelAdapter = new VehicleModelInquiryAdapter(this, modelData);
        modelExpandableListView.setAdapter(vehicleModelAdapter);

        modelToolbar = (RelativeLayout) findViewById(R.id.modelToolbar);
        // Setting even a null listener makes the toolbar clickable, so taps on it are consumed by
        // the toolbar instead of reaching views beneath it.
        modelToolbar.setOnClickListener(null);
        modelNameText = (TextView) findViewById(R.id.modelNameText);
        closeModelText = (TextView) findViewById(R.id.closeModelText);
        closeModelText.setOnClickListener(new VehicleButtonOnClickListener());

        // 车型
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // Group i, child i1 is a make; its name becomes the model panel title, which later
                // feeds vehicleMakeName and the first word of vehicleName.
                VehicleVO.VehicleMake vehicleMake = vehicleAdapter.getChild(i, i1);
                modelNameText.setText(vehicleMake.getName());
                modelLayout.startAnimation(animationOpen);
                modelLayout.setVisibility(View.VISIBLE);
                initModelData(vehicleMake.getId());
                // Returning true marks the click as handled.
                return true;
            }
        });


        vehicleYears = new ArrayList<>();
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
        yearListShowLayout = (LinearLayout) findViewById(R.id.yearListShowLayout);
        yearAllText = (TextView) findViewById(R.id.yearAllText);

        // 车款
        modelExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // Final so the "all" listener below can capture it.
                final VehicleModelVO.VehicleModel vehicleModel = vehicleModelAdapter.getChild(i, i1);
                yearNameText.setText(vehicleModel.getName());
                yearLayout.startAnimation(animationOpen);
                yearLayout.setVisibility(View.VISIBLE);
                initYearData(vehicleModel.getMakeId(), vehicleModel.getId());
                // The listener is replaced on every model tap, so the "all" entry always returns
                // the model tapped last.
                yearAllText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //传车型id
                        Intent data = new Intent();
                        // No vehicleSubmodelId is set here, which marks a choice made at model
                        // level rather than year level.
                        data.putExtra("vehicleMakeId", String.valueOf(vehicleModel.getMakeId()));
                        data.putExtra("vehicleModelId", String.valueOf(vehicleModel.getId()));
                        // Make "A" and model "B" give the vehicleName "A B".
                        data.putExtra("vehicleName", modelNameText.getText().toString() + " " + yearNameText.getText().toString());
                        data.putExtra("vehicleMakeName", modelNameText.getText().toString());
                        data.putExtra("vehicleModelName", yearNameText.getText().toString());
                        // Every result from this screen uses RESULT_CANCELED, so callers tell a
                        // real choice from a dismissal by the extras, not by the result code.
                        setResult(RESULT_CANCELED, data);
                        finish();
                    }
                });
                return true;
            }
        });

        // 车年款
        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Builds a year-level result with all three ids; it is the only pick on this
                // screen that sets vehicleSubmodelId.
                VehicleYearVO.VehicleYear vehicleYear = vehicleYearAdapter.getItem(i);
                //传车年款id
                Intent data = new Intent();
                data.putExtra("vehicleMakeId", String.valueOf(vehicleYear.getMakeId()));
                data.putExtra("vehicleModelId", String.valueOf(vehicleYear.getModelId()));
                data.putExtra("vehicleSubmodelId", String.valueOf(vehicleYear.getId()));
                data.putExtra("vehicleMakeName", modelNameText.getText().toString());
                data.putExtra("vehicleModelName", yearNameText.getText().toString());
                // Make "A", model "B" and year name "C" give the vehicleName "A B C".
                data.putExtra("vehicleName", modelNameText.getText().toString() + " " + yearNameText.getText().toString() + " " + vehicleYear.getName());
                setResult(RESULT_CANCELED, data);
                finish();
            }
        });

    }

    private void getHistory() {
        // Builds a footer with a clear button and starts with the empty-history text shown and the
        // list hidden.
        View footView = getLayoutInflater().inflate(R.layout.layout_search_foot, null);
        Button btn = (Button) footView.findViewById(R.id.clearHistoryBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear button empties history through the shared adapter and then toggles the
                // two views.
                inquiryVehicleHistoryAdapter.clear();
                noneHistoryTextView.setVisibility(View.GONE);
                historyModelListView.setVisibility(View.VISIBLE);
            }
        });
        // The footer is added while the list has no adapter, which older Android releases require.
        historyModelListView.addFooterView(footView);
        noneHistoryTextView.setVisibility(View.VISIBLE);
        historyModelListView.setVisibility(View.GONE);
    }


    @Override
    protected void initBackBtn() {
        // Back returns an empty make id and an empty name, which is the same result as the back
        // key when no panel is open.
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("vehicleMakeId", "");
                data.putExtra("vehicleName", "");
                setResult(RESULT_CANCELED, data);
                finish();
            }
        });
    }

    @Override
    public View getPinnedHeader() {
        // Inflated only on the first call; later calls return the same view, so its layout params
        // are set once.
        if (mHeaderView == null) {
            mHeaderView = (ViewGroup) getLayoutInflater().inflate(R.layout.item_car_brand_group, null);
            mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mHeaderView;
    }

    @Override
    public void updatePinnedHeader(int groupPosition) {
        // Called with the group at the top of the list, and copies that group's name into the
        // reused header's nameTV.
        VehicleVO.VehicleMakeList entity = vehicleAdapter.getGroup(groupPosition);
        ((TextView) getPinnedHeader().findViewById(R.id.nameTV)).setText(entity.getName());
    }


    /**
     * Switches between the all-makes tab and the history tab by toggling the selected state, the
     * text color and the visibility of the two content layouts.
     */
    class VehicleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            //清除之前被选中的按钮
            btns[currentTabIndex].setSelected(false);
            btns[currentTabIndex].setTextColor(getResources().getColor(R.color.colorPrimary));
            switch (view.getId()) {
                case R.id.allVehicleBtn:
                    btns[0].setSelected(true);
                    currentTabIndex = 0;
                    btns[0].setTextColor(getResources().getColor(R.color.cor7));
                    allBrandCarLayout.setVisibility(View.VISIBLE);
                    historyModelLayout.setVisibility(View.GONE);
                    break;
                case R.id.historyVehicleBtn:
                    btns[1].setSelected(true);
                    currentTabIndex = 1;
                    btns[1].setTextColor(getResources().getColor(R.color.cor7));
                    allBrandCarLayout.setVisibility(View.GONE);
                    historyModelLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Requests the make list once at startup. A reply that is not isSuccess shows the server
     * message, and a failed request shows a generic server-error toast.
     */
    private void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("isUseds", 1);

        RestRequest<VehicleVO> request = new RestRequest.Builder<VehicleVO>()
                .url("https://www.shop.example/api/shop/vehicle/makes.jhtml").method(2).params(params)
                .clazz(VehicleVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<VehicleVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(VehicleVO vo) {
                // Only a successful reply reaches updateData; on error the list stays empty.
                if (vo.isSuccess()) {
                    updateData(vo.getData());
                } else {
                    Toast.makeText(InquiryVehicleActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryVehicleActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {

            }
        });
    }

    private void updateData(List<VehicleVO.VehicleMakeList> list) {
        try {
            // Appends without clearing, which relies on initData being the only caller and running
            // once. A null list throws here and lands in the catch below.
            data.addAll(list);

            // Read after the append so every newly added group is expanded.
            int count = vehicleAdapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                expandableListView.expandGroup(i);
            }
            // 不能收缩扩展列表
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // Consuming every group click keeps the groups from collapsing, so all
                    // children stay visible.
                    return true;
                }
            });
            // The header listener is set only after data is filled, so updatePinnedHeader does not
            // run against an empty adapter.
            vehicleAdapter.notifyDataSetChanged();
            // 设置头部的更新监听事件
            expandableListView.setOnHeaderUpdateListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //车型接口
    private void initModelData(int makeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("isUseds", 1);
        params.put("makeId", makeId);
        // Sends makeId along with the same isUseds flag as the make request.
        RestRequest<VehicleModelVO> request = new RestRequest.Builder<VehicleModelVO>()
                .url("https://www.shop.example/api/shop/vehicle/models.jhtml").method(2).params(params)
                .clazz(VehicleModelVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<VehicleModelVO>() {
            @Override
            public void onStart() {
                // Hides the list and shows the loading view while the request runs; onFinish swaps
                // them back.
                modelExpandableListView.setVisibility(View.GONE);
                modelLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(VehicleModelVO vo) {
                if (vo.isSuccess()) {
                    updateModelData(vo.getData());
                } else {
                    Toast.makeText(InquiryVehicleActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryVehicleActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                modelExpandableListView.setVisibility(View.VISIBLE);
                modelLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears first so the panel shows only the tapped make's models, then expands every group and
     * locks them open in the same way as the make list.
     */
    private void updateModelData(List<VehicleModelVO.VehicleModelList> lists) {
        modelData.clear();
        modelData.addAll(lists);
        int count = vehicleModelAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            modelExpandableListView.expandGroup(i);
        }
        // Installed again on every load, replacing the previous identical listener.
        modelExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        vehicleModelAdapter.notifyDataSetChanged();
    }

    //车款接口
    private void initYearData(int makeId, int modelId) {
        // Unlike the make and model requests, no isUseds flag is sent here; the request is keyed
        // by both makeId and modelId.
        Map<String, Object> params = new HashMap<>();
        params.put("makeId", makeId);
        params.put("modelId", modelId);
        RestRequest<VehicleYearVO> request = new RestRequest.Builder<VehicleYearVO>()
                .url("https://www.shop.example/api/shop/vehicle/submodels.jhtml").method(2).params(params)
                .clazz(VehicleYearVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<VehicleYearVO>() {
            @Override
            public void onStart() {
                // Hides the year list while loading; onFinish shows it again and hides the loading
                // view.
                yearListShowLayout.setVisibility(View.GONE);
                yearLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(VehicleYearVO vo) {
                if (vo.isSuccess()) {
                    updateYearData(vo.getData());
                } else {
                    Toast.makeText(InquiryVehicleActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryVehicleActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                yearListShowLayout.setVisibility(View.VISIBLE);
                yearLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void updateYearData(List<VehicleYearVO.VehicleYear> lists) {
        // Replaces the contents in place rather than appending, so the list never keeps years from
        // an earlier model.
        vehicleYears.clear();
        vehicleYears.addAll(lists);
        vehicleYearAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by the two close texts and the two blank areas. Each one closes its own panel, and
     * only while that panel is visible, so a tap on an already hidden panel does not replay the
     * close animation.
     */
    class VehicleButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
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
                case R.id.yearBlankLayout:
                    if (yearLayout.getVisibility() == View.VISIBLE) {
                        yearLayout.startAnimation(animationClose);
                        yearLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.modelBlankLayout:
                    if (modelLayout.getVisibility() == View.VISIBLE) {
                        modelLayout.startAnimation(animationClose);
                        modelLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The year panel is opened from inside the model panel, so it is closed first. A
            // second back closes the model panel, and a third back finishes with an empty
            // selection.
            if (yearLayout.getVisibility() == View.VISIBLE) {
                yearLayout.startAnimation(animationClose);
                yearLayout.setVisibility(View.GONE);
            } else if (modelLayout.getVisibility() == View.VISIBLE) {
                modelLayout.startAnimation(animationClose);
                modelLayout.setVisibility(View.GONE);
            } else {
                Intent data = new Intent();
                data.putExtra("vehicleMakeId", "");
                data.putExtra("vehicleName", "");
                setResult(RESULT_CANCELED, data);
                finish();
            }
        }
        // Returns false for every key, including back.
        return false;
    }
}
