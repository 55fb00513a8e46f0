/*
 * Lets the user pick a vehicle in three stages and hands the choice back to the caller as result
 * extras. On create it fetches the make list into a pinned-header expandable list with a letter
 * side bar. Tapping a make slides in a model panel filled by a second request, and tapping a model
 * slides in a submodel panel filled by a third. Picking a submodel sets RESULT_OK with the make,
 * model and submodel ids and names, then finishes. The panels stack, so back and the close
 * controls hide the topmost visible panel first.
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

public class InquiryVehicleVTwoActivity extends BaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener{

    private static final String TAG = InquiryVehicleVTwoActivity.class.getSimpleName();
    private int currentTabIndex = 0;

    private final int COLLECT_VEHICLE = 0; //全部
    private final int HISTORY_VEHICLE = 1;

    /**
     * Package-visible so the history row listener can read the tapped entry through it.
     */
    InquiryVehicleHistoryAdapter inquiryVehicleHistoryAdapter;

    private TextView noneHistoryTextView;

    private FrameLayout allBrandCarLayout;
    private ListView historyModelListView;
    private LinearLayout historyModelLayout;

    /**
     * Created lazily by getPinnedHeader and reused for every header update.
     */
    private View mHeaderView;
    private PinnedHeaderExpandableListView expandableListView;
    /**
     * Make groups shown by vehicleAdapter; updateData appends to this list and then notifies the
     * adapter.
     */
    private List<VehicleVO.VehicleMakeList> data;
    private VehicleAdapter vehicleAdapter;
    private LetterSideBar letterView;

    /**
     * Model groups for the currently chosen make; updateModelData clears and refills them on each
     * load.
     */
    private List<VehicleModelVO.VehicleModelList> modelData;
    private VehicleModelInquiryAdapter vehicleModelAdapter;
    private LinearLayout modelLayout;
    /**
     * Title of the submodel panel, set to the chosen model name and read back when composing
     * vehicleName.
     */
    protected TextView yearNameText;
    private TextView closeModelText;
    private RelativeLayout modelToolbar;
    private ExpandableListView modelExpandableListView;
    private LinearLayout modelBlankLayout;//空白处
    private LinearLayout modelLoadingLayout;//加载中的动画效果

    private LinearLayout yearBlankLayout;//空白处
    private LinearLayout yearLoadingLayout;//加载中的动画效果
    /**
     * Submodel entries for the chosen model; updateYearData replaces them on each load.
     */
    private List<VehicleYearVO.VehicleYear> vehicleYears;
    private VehicleYearAdapter vehicleYearAdapter;
    /**
     * Title of the model panel, holding the chosen make name. It is later sent as makeName to the
     * submodel request and forms the first part of vehicleName.
     */
    protected TextView modelNameText;
    private TextView closeYearText;
    private RelativeLayout yearToolbar;
    private LinearLayout yearLayout;
    private ListView yearListView;
    /**
     * Wraps the submodel list; it is swapped with yearLoadingLayout while a request runs.
     */
    private LinearLayout yearListShowLayout;//显示年份列表的layout

    /**
     * One pair of slide animations shared by the model and submodel panels for opening and
     * closing.
     */
    private Animation animationOpen;
    private Animation animationClose;

    private TextView yearAllText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_vehicle_vtwo);
        // An exception from view lookup or from starting the first request is printed and not
        // rethrown, so the activity stays open.
        try {
            initBackBtn();

            // initUI must run before initData, because the success path calls updateData, which
            // uses data, vehicleAdapter and expandableListView created in initUI.
            initUI();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void initBackBtn() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public View getPinnedHeader() {
        // The header is inflated with no parent, so its layout params are set by hand to span the
        // full width.
        if (mHeaderView == null) {
            mHeaderView = (ViewGroup) getLayoutInflater().inflate(R.layout.item_car_brand_group, null);
            mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mHeaderView;
    }

    @Override
    public void updatePinnedHeader(int groupPosition) {
        // Shows the name of group groupPosition on the shared header view; these group names are
        // also what the letter side bar matches against.
        VehicleVO.VehicleMakeList vehicleMakeList = vehicleAdapter.getGroup(groupPosition);
        TextView firstLetter = (TextView) getPinnedHeader().findViewById(R.id.nameTV);
        firstLetter.setText(vehicleMakeList.getName());
    }

    /**
     * Requests the make list with isUseds set to 1. On success the groups go to updateData;
     * otherwise the server message is toasted. A transport failure shows a fixed error toast.
     */
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("isUseds", 1);
        RestRequest<VehicleVO> restRequest = new RestRequest.Builder<VehicleVO>()
                .url("https://www.vehicle-mall.example/api/vehicle/ly/makes.jhtml")
                .method(2)
                .params(map)
                .clazz(VehicleVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<VehicleVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(VehicleVO vehicleVO) {
                // isSuccess separates an application-level error, whose text comes from getMsg,
                // from a transport failure handled in onFailure.
                if (vehicleVO.isSuccess()) {
                    updateData(vehicleVO.getData());
                } else {
                    Toast.makeText(InquiryVehicleVTwoActivity.this, vehicleVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryVehicleVTwoActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {

            }
        });
    }

    /**
     * Finds the views, builds the three adapters over their empty lists and wires the listeners
     * that drive selection from make to model to submodel.
     */
    private void initUI() {
        animationOpen = AnimationUtils.loadAnimation(this, R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(this, R.anim.menu_view_close);

        historyModelLayout = (LinearLayout) findViewById(R.id.historyModelLayout);
        historyModelListView = (ListView) findViewById(R.id.historyModelListView);
        noneHistoryTextView = (TextView) findViewById(R.id.noneHistoryTextView);

        data = new ArrayList<>();
        allBrandCarLayout = (FrameLayout) findViewById(R.id.allBrandCarLayout);
        expandableListView = ((PinnedHeaderExpandableListView) findViewById(R.id.expandableListView));
        expandableListView.setGroupIndicator(null);

        vehicleAdapter = new VehicleAdapter(this, data);
        expandableListView.setAdapter(vehicleAdapter);
        letterView = (LetterSideBar) findViewById(R.id.letterView);
        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Groups are scanned in order, and the first whose name equals the touched letter
                // exactly is selected. For example, touching "B" jumps to the group named "B", and
                // a letter with no group does nothing.
                if (vehicleAdapter != null) {
                    int groupCount = vehicleAdapter.getGroupCount();
                    for (int i = 0; i < groupCount; i++) {
                        String name = vehicleAdapter.getGroup(i).getName();
                        if (name.equals(s)) {
                            expandableListView.setSelectedGroup(i);
                            break;
                        }
                    }
                }
            }
        });

        modelData = new ArrayList<>();
        modelLayout = (LinearLayout) findViewById(R.id.modelLayout);
        modelLoadingLayout = (LinearLayout) findViewById(R.id.modelLoadingLayout);
        modelBlankLayout = (LinearLayout) findViewById(R.id.modelBlankLayout);
        // Tapping the blank area beside the model panel closes it through the shared listener,
        // which switches on the view id.
        modelBlankLayout.setOnClickListener(new VehicleButtonOnClickListener());
        modelExpandableListView = (ExpandableListView) findViewById(R.id.modelExpandableListView);
        modelExpandableListView.setGroupIndicator(null);
        vehicleModelAdapter = new VehicleModelInquiryAdapter(this, modelData);
        modelExpandableListView.setAdapter(vehicleModelAdapter);
        modelToolbar = (RelativeLayout) findViewById(R.id.modelToolbar);
        // Registering even a null listener makes the toolbar clickable, so taps on it are consumed
        // instead of reaching the blank area beneath.
        modelToolbar.setOnClickListener(null);
        modelNameText = (TextView) findViewById(R.id.modelNameText);
        closeModelText = (TextView) findViewById(R.id.closeModelText);
        closeModelText.setOnClickListener(new VehicleButtonOnClickListener());
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                VehicleVO.VehicleMake vehicleMake = vehicleAdapter.getChild(groupPosition, childPosition);
                modelNameText.setText(vehicleMake.getName());
                modelLayout.startAnimation(animationOpen);
                modelLayout.setVisibility(View.VISIBLE);
                initModelData(vehicleMake.getId(), vehicleMake.getName());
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
        // As with the model toolbar, this makes the toolbar absorb its own taps.
        yearToolbar.setOnClickListener(null);

        yearListShowLayout = (LinearLayout) findViewById(R.id.yearListShowLayout);
        modelExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                VehicleModelVO.VehicleModel vehicleModel = vehicleModelAdapter.getChild(groupPosition, childPosition);
                yearNameText.setText(vehicleModel.getName());
                yearLayout.startAnimation(animationOpen);
                yearLayout.setVisibility(View.VISIBLE);
                initYearData(vehicleModel.getMakeId(), vehicleModel.getId(), vehicleModel.getName(), modelNameText.getText().toString());
                return true;
            }
        });

        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VehicleYearVO.VehicleYear vehicleYear = vehicleYearAdapter.getItem(position);

                Intent intent = new Intent();
                intent.putExtra("vehicleMakeId", String.valueOf(vehicleYear.getMakeId()));
                intent.putExtra("vehicleModelId", String.valueOf(vehicleYear.getModelId()));
                intent.putExtra("vehicleSubmodelId", String.valueOf(vehicleYear.getId()));
                intent.putExtra("vehicleMakeName", vehicleYear.getMakeName());
                intent.putExtra("vehicleModelName", vehicleYear.getModelName());
                String vehicleName = modelNameText.getText().toString() + " " + yearNameText.getText().toString() + " " + vehicleYear.getName();
                intent.putExtra("vehicleName", vehicleName);
                // setResult must come before finish so the caller receives these extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }


    /**
     * 将品牌数据加入列表并展开所有分组
     */
    private void updateData(List<VehicleVO.VehicleMakeList> makeLists) {
        // Appends the groups to the list, then notifies the adapter.
        try {
            data.addAll(makeLists);

            int groupCount = vehicleAdapter.getGroupCount();
            // Every group is expanded because the group click listener below blocks collapsing.
            for (int i = 0; i < groupCount; i++) {
                expandableListView.expandGroup(i);
            }
            // Returning true consumes group clicks, so the list stays fully expanded and group
            // headers act only as labels.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            vehicleAdapter.notifyDataSetChanged();
            // The header listener is attached only after the groups arrive, so the getGroup lookup
            // in updatePinnedHeader has groups to read.
            expandableListView.setOnHeaderUpdateListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the models for one make, sending its id and name. onStart hides the list behind the
     * loading view, and onFinish shows the list again and hides the loading view.
     */
    private void initModelData(int makeId, String makeName) {
        Map<String, Object> map = new HashMap<>();
        map.put("isUseds", 1);
        map.put("makeId", makeId);
        map.put("makeName", makeName);
        RestRequest<VehicleModelVO> restRequest = new RestRequest.Builder<VehicleModelVO>()
                .url("https://www.vehicle-mall.example/api/vehicle/ly/models.jhtml")
                .method(2)
                .params(map)
                .clazz(VehicleModelVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<VehicleModelVO>() {
            @Override
            public void onStart() {
                modelExpandableListView.setVisibility(View.GONE);
                modelLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(VehicleModelVO vehicleModelVO) {
                if (vehicleModelVO.isSuccess()) {
                    updateModelData(vehicleModelVO.getData());
                } else {
                    Toast.makeText(InquiryVehicleVTwoActivity.this, vehicleModelVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryVehicleVTwoActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {
                modelExpandableListView.setVisibility(View.VISIBLE);
                modelLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void updateModelData(List<VehicleModelVO.VehicleModelList> vehicleModelList) {
        // Clearing first keeps models of a previously chosen make out of the panel.
        modelData.clear();
        modelData.addAll(vehicleModelList);

        int groupCount = vehicleModelAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            modelExpandableListView.expandGroup(i);
        }
        // As with makes, group clicks are consumed so model groups stay expanded.
        modelExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        vehicleModelAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the submodels for one model, sending both ids and both names. It toggles
     * yearListShowLayout against the loading view in the same way as the model request.
     */
    private void initYearData(int makeId, int modelId, String modelName, String makeName) {
        Map<String, Object> map = new HashMap<>();
        map.put("makeId", makeId);
        map.put("modelId", modelId);
        map.put("modelName", modelName);
        map.put("makeName", makeName);
        RestRequest<VehicleYearVO> restRequest = new RestRequest.Builder<VehicleYearVO>()
                .url("https://www.vehicle-mall.example/api/vehicle/ly/submodels.jhtml")
                .method(2)
                .params(map)
                .clazz(VehicleYearVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<VehicleYearVO>() {
            @Override
            public void onStart() {
                yearListShowLayout.setVisibility(View.GONE);
                yearLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(VehicleYearVO vehicleYearVO) {
                if (vehicleYearVO.isSuccess()) {
                    updateYearData(vehicleYearVO.getData());
                } else {
                    Toast.makeText(InquiryVehicleVTwoActivity.this, vehicleYearVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryVehicleVTwoActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {
                yearListShowLayout.setVisibility(View.VISIBLE);
                yearLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void updateYearData(List<VehicleYearVO.VehicleYear> vehicleYearList) {
        // Replaces the whole list, so each model shows only its own submodels.
        vehicleYears.clear();
        vehicleYears.addAll(vehicleYearList);
        vehicleYearAdapter.notifyDataSetChanged();
    }

    /**
     * Back closes the top panel first: the submodel panel if it is visible, else the model panel,
     * else the activity. For example, with both panels open, two presses close them and a third
     * finishes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (yearLayout.getVisibility() == View.VISIBLE) {
                yearLayout.startAnimation(animationClose);
                yearLayout.setVisibility(View.GONE);
            } else if (modelLayout.getVisibility() == View.VISIBLE) {
                modelLayout.startAnimation(animationClose);
                modelLayout.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        return false;
    }

    class VehicleOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    class VehicleButtonOnClickListener implements View.OnClickListener {
        /**
         * A new instance is set on each close control and blank area, and it dispatches on the
         * view id. Each case animates its panel closed only if that panel is visible, so a tap on
         * the control of a hidden panel does nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.modelBlankLayout:
                    if (modelLayout.getVisibility() == View.VISIBLE) {
                        modelLayout.startAnimation(animationClose);
                        modelLayout.setVisibility(View.GONE);
                    }
                    break;

                case R.id.closeModelText:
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

                case R.id.closeYearText:
                    if (yearLayout.getVisibility() == View.VISIBLE) {
                        yearLayout.startAnimation(animationClose);
                        yearLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }


    private void getHistory() {
        View underView = getLayoutInflater().inflate(R.layout.layout_search_foot, null);
        Button clearBtn = (Button) underView.findViewById(R.id.clearHistoryBtn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inquiryVehicleHistoryAdapter.clear();
                noneHistoryTextView.setVisibility(View.GONE);
                historyModelListView.setVisibility(View.VISIBLE);
            }
        });
        historyModelListView.addFooterView(underView);
        noneHistoryTextView.setVisibility(View.VISIBLE);
        historyModelListView.setVisibility(View.GONE);
    }
}
