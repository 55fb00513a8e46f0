/*
 * Lets the user pick a vehicle in up to three levels (make, then model, then a year entry) and
 * hands the choice back to the caller as "id" and "title" extras with result code 0. Makes load
 * once at start into a pinned-header expandable list with a letter sidebar. Tapping a make slides
 * open the model panel and fetches that make's models; tapping a model slides open the year panel
 * and fetches entries for that make and model. Each panel's header text lets the user accept the
 * current level without going deeper. The back key closes the year panel first, then the model
 * panel, and only then finishes with empty id and title.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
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
import net.velrotia.wenda.adapter.VehicleAdapter;
import net.velrotia.wenda.adapter.VehicleModelAdapter;
import net.velrotia.wenda.adapter.VehicleYearAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.vo.VehicleModelVO;
import net.velrotia.wenda.vo.VehicleVO;
import net.velrotia.wenda.vo.VehicleYearVO;
import net.velrotia.wenda.widget.LetterSideBar;
import net.velrotia.wenda.widget.PinnedHeaderExpandableListView;

public class QuestionVehicleActivity extends BaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {
    /**
     * Passed as the flag on every request built here.
     */
    private static final String TAG = QuestionVehicleActivity.class.getSimpleName();
    private PinnedHeaderExpandableListView expandableListView;
    /**
     * Make groups for the main list; each group's name is compared with the sidebar letters. The
     * same list object given to the adapter is filled in place later.
     */
    private List<VehicleVO.VehicleMakeList> data;
    private VehicleAdapter vehicleAdapter;
    private LetterSideBar letterView;
    /**
     * Created on first call to getPinnedHeader and reused after that.
     */
    private View mHeaderView;

    private LinearLayout modelHeadLayout;
    private TextView modelNameShowText;
    /**
     * Model groups for the model panel; refilled in place for each make tapped.
     */
    private List<VehicleModelVO.VehicleModelList> modelData;

    private LinearLayout modelLayout;
    private LinearLayout modelLoadingLayout;
    private LinearLayout modelBlankLayout;
    private VehicleModelAdapter vehicleModelAdapter;
    private ExpandableListView modelExpandableListView;
    private RelativeLayout modelToolbar;
    private TextView modelNameText;
    private TextView closeModelText;
    /**
     * Both animations are shared by the model and year panels for opening and closing.
     */
    private Animation animationOpen;
    private Animation animationClose;

    private LinearLayout yearHeadLayout;
    private TextView yearNameShowText;

    /**
     * Year entries for the year panel; cleared and refilled for each model tapped.
     */
    private List<VehicleYearVO.VehicleYear> vehicleYears;
    private LinearLayout yearLayout;
    private LinearLayout yearLoadingLayout;
    private TextView yearNameText;
    private TextView closeYearText;
    private LinearLayout yearBlankLayout;
    private ListView yearListView;
    private VehicleYearAdapter vehicleYearAdapter;
    private RelativeLayout yearToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_vehicle);

        // initUI must run before initData, because the request callback fills the adapters and
        // lists created in initUI.
        initBackBtn();

        initUI();

        initData();
    }

    private void initUI() {
        animationOpen = AnimationUtils.loadAnimation(this, R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(this, R.anim.menu_view_close);

        data = new ArrayList<>();
        expandableListView = ((PinnedHeaderExpandableListView) findViewById(R.id.expandableListView));
        // Removing the default indicator is safe here because groups are kept expanded and cannot
        // be collapsed.
        expandableListView.setGroupIndicator(null);
        //设置adapter
        vehicleAdapter = new VehicleAdapter(this, data);
        expandableListView.setAdapter(vehicleAdapter);
        letterView = ((LetterSideBar) findViewById(R.id.letterView));
        // Scans groups in order and selects the first whose name equals the touched letter. If no
        // group matches, nothing moves.
        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (vehicleAdapter != null){
                    for (int i = 0, n = vehicleAdapter.getGroupCount(); i < n; i++) {
                        VehicleVO.VehicleMakeList group = vehicleAdapter.getGroup(i);
                        if (group.getName().equals(s)) {
                            expandableListView.setSelectedGroup(i);
                            return;
                        }
                    }
                }
            }
        });

        modelHeadLayout = ((LinearLayout) findViewById(R.id.modelHeadLayout));
        modelNameShowText = ((TextView) findViewById(R.id.modelNameShowText));
        modelData = new ArrayList<>();
        modelLayout = ((LinearLayout) findViewById(R.id.modelLayout));
        modelLoadingLayout = ((LinearLayout) findViewById(R.id.modelLoadingLayout));
        modelBlankLayout = (LinearLayout) findViewById(R.id.modelBlankLayout);
        //空白区域 点击返回 位于toolbar之后
        modelBlankLayout.setOnClickListener(new VehicleButtonOnClickListener());
        modelExpandableListView = ((ExpandableListView) findViewById(R.id.modelExpandableListView));
        modelExpandableListView.setGroupIndicator(null);
        vehicleModelAdapter = new VehicleModelAdapter(this, modelData);
        modelExpandableListView.setAdapter(vehicleModelAdapter);

        modelToolbar = (RelativeLayout) findViewById(R.id.modelToolbar);
        //设置列表栏顶部 点击事件消耗 不做任何事
        modelToolbar.setOnClickListener(null);

        modelNameText = (TextView) findViewById(R.id.modelNameText);
        closeModelText = (TextView) findViewById(R.id.closeModelText);
        closeModelText.setOnClickListener(new VehicleButtonOnClickListener());

        //设置listView的点击
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final VehicleVO.VehicleMake vehicleMake =  vehicleAdapter.getChild(groupPosition, childPosition);
                // This text is kept after the tap because model and year selections later build
                // their titles from it.
                modelNameText.setText(vehicleMake.getName());//设置延用

                modelNameShowText.setText(vehicleMake.getName());
                // Re-registered on every make tap, so the header always returns the make tapped
                // most recently. For make id 12 the result id is "12".
                modelNameShowText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = String.valueOf(vehicleMake.getId());
                        String title = vehicleMake.getName();
                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        intent.putExtra("title", title);
                        // Every exit from this screen uses result code 0; the caller tells a real
                        // choice from no choice by whether "id" is empty.
                        setResult(0, intent);
                        finish();
                    }
                });

                // The animation starts before the panel becomes visible, so it plays as the panel
                // appears.
                modelLayout.startAnimation(animationOpen);
                modelLayout.setVisibility(View.VISIBLE);

                // The panel opens at once and the model list is filled when the request succeeds.
                initModelData(vehicleMake.getId());
                return true;
            }
        });

        //for year
        yearHeadLayout = ((LinearLayout) findViewById(R.id.yearHeadLayout));
        yearNameShowText = ((TextView) findViewById(R.id.yearNameShowText));
        vehicleYears = new ArrayList<>();
        yearLayout = ((LinearLayout) findViewById(R.id.yearLayout));
        yearLoadingLayout = ((LinearLayout) findViewById(R.id.yearLoadingLayout));
        yearNameText = (TextView) findViewById(R.id.yearNameText);
        closeYearText = (TextView) findViewById(R.id.closeYearText);
        closeYearText.setOnClickListener(new VehicleButtonOnClickListener());
        yearBlankLayout = (LinearLayout) findViewById(R.id.yearBlankLayout);
        yearBlankLayout.setOnClickListener(new VehicleButtonOnClickListener());
        yearListView = ((ListView) findViewById(R.id.yearListView));
        vehicleYearAdapter = new VehicleYearAdapter(this, vehicleYears);
        yearListView.setAdapter(vehicleYearAdapter);
        yearToolbar = (RelativeLayout) findViewById(R.id.yearToolbar);
        yearToolbar.setOnClickListener(null);

        modelExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final VehicleModelVO.VehicleModel vehicleModel = vehicleModelAdapter.getChild(groupPosition, childPosition);
                // Kept as the model part of the title for year selections made later.
                yearNameText.setText(vehicleModel.getName());//设置折延用

                yearNameShowText.setText(vehicleModel.getName());
                yearNameShowText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting at model level joins make and model ids, so make 12 and model
                        // 34 give "12-34". The title is the make name, a space, then the model
                        // name.
                        String id = vehicleModel.getMakeId() + "-" + vehicleModel.getId();
                        String name = modelNameText.getText() + " " + vehicleModel.getName();
                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        intent.putExtra("title", name);
                        setResult(0, intent);
                        finish();
                    }
                });
                yearLayout.startAnimation(animationOpen);
                yearLayout.setVisibility(View.VISIBLE);
                // Year lookup needs both ids because the model id is sent together with its make.
                initYearData(vehicleModel.getMakeId(), vehicleModel.getId());
                return true;
            }
        });

        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VehicleYearVO.VehicleYear item = vehicleYearAdapter.getItem(position);

                // Four parts joined by hyphens: make 12, model 34, year 2015 and engine 7 give
                // "12-34-2015-7".
                String vehicleInfo = item.getMakeId() + "-" + item.getModelId() + "-" + item.getYear() + "-" + item.getEngineId();
                // The title joins the make and model names held in the panel texts with the
                // entry's own name.
                String title = modelNameText.getText() + " " + yearNameText.getText() + " " + item.getName();

                Intent intent = new Intent();
                intent.putExtra("id", vehicleInfo);
                intent.putExtra("title", title);
                setResult(0, intent);
                finish();
            }
        });
    }

    @Override
    public View getPinnedHeader() {
        if (mHeaderView == null) {
            // Inflated with no parent, so layout params are set by hand on the next line.
            mHeaderView = (ViewGroup) getLayoutInflater().inflate(R.layout.item_car_brand_group, null);
            mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mHeaderView;
    }

    @Override
    public void updatePinnedHeader(int firstVisibleGroupPos) {
        VehicleVO.VehicleMakeList group = vehicleAdapter.getGroup(firstVisibleGroupPos);
        View headView = getPinnedHeader();
        TextView firstVisibleGroupTV = (TextView) headView.findViewById(R.id.nameTV);
        firstVisibleGroupTV.setText(group.getName());
    }

    /**
     * Fetches the full make list once. A reply with isSuccess true fills the list. Otherwise the
     * server message is shown, and a transport failure shows a fixed message. No loading view is
     * shown for this list.
     */
    private void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("isUsed", 0);
        RestRequest.Builder<VehicleVO> builder = new RestRequest.Builder<>();
        RestRequest<VehicleVO> request = builder.url(ApiConstants.MAKES_ALL)
                .method(2)
                .params(params).clazz(VehicleVO.class)
                .flag(TAG).setContext(this)
                .build();
        request.request(new RestCallback<VehicleVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(VehicleVO result) {
                if (result.isSuccess()) {
                    updateData(result.getData());
                } else {
                    Toast.makeText(QuestionVehicleActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionVehicleActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {

            }
        });
    }

    /**
     * Appends rather than replaces, which fits its single call from initData. Any exception is
     * only printed, leaving the list as far as it got.
     */
    private void updateData(List<VehicleVO.VehicleMakeList> list) {
        try {
            data.addAll(list);
            // Expands every group so all makes are visible without tapping a group header.
            for (int i = 0, n = vehicleAdapter.getGroupCount(); i < n; i++) {
                expandableListView.expandGroup(i);
            }

            // Consuming every group click keeps groups from collapsing, so the expanded state set
            // above holds.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true; //事件消费掉不再传递
                }
            });

            vehicleAdapter.notifyDataSetChanged();//通知adapter
            // Must run after the adapter is set, as the existing note says. Here it is also
            // deferred until data exists, so updatePinnedHeader has groups to read.
            expandableListView.setOnHeaderUpdateListener(this);//用于pinner效果 (setAdapter后调用)
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches models for one make. While the request runs, the header row is swapped for the
     * loading view, and onFinish swaps them back.
     */
    private void initModelData(int makeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("isUsed", 0);
        // Scopes the model list to the make that was tapped.
        params.put("makeId", makeId);
        RestRequest.Builder<VehicleModelVO> builder = new RestRequest.Builder<>();
        RestRequest<VehicleModelVO> request = builder.url(ApiConstants.MODEL_ALL)
                .method(2)
                .params(params).clazz(VehicleModelVO.class)
                .flag(TAG).setContext(this)
                .build();
        request.request(new RestCallback<VehicleModelVO>() {
            @Override
            public void onStart() {
                modelHeadLayout.setVisibility(View.GONE);
                modelLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(VehicleModelVO result) {
                if (result.isSuccess()) {
                    updateModelData(result.getData());
                } else {
                    Toast.makeText(QuestionVehicleActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionVehicleActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                modelHeadLayout.setVisibility(View.VISIBLE);
                modelLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clearing first drops the previous make's models, so reopening the panel for another make
     * never mixes the two lists.
     */
    private void updateModelData(List<VehicleModelVO.VehicleModelList> list) {
        modelData.clear();
        modelData.addAll(list);

        // Expands every model group and then blocks group clicks, matching the main list's
        // always-expanded behaviour.
        for (int i = 0, n = vehicleModelAdapter.getGroupCount(); i < n; i++) {
            modelExpandableListView.expandGroup(i);
        }

        modelExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true; //事件消费掉不再传递
            }
        });

        vehicleModelAdapter.notifyDataSetChanged();//通知adapter
    }

    /**
     * Fetches year entries for one make and model. Unlike the other requests it sends no isUsed
     * value, and on failure it shows the exception's own message instead of the fixed text.
     */
    private void initYearData(int makeId, int modelId) {
        Map<String, Object> params = new HashMap<>();
        params.put("makeId", makeId);
        params.put("modelId", modelId);

        RestRequest.Builder<VehicleYearVO> builder = new RestRequest.Builder<>();
        RestRequest<VehicleYearVO> request = builder.url(ApiConstants.SUBMODELS)
                .method(2)
                .params(params).clazz(VehicleYearVO.class)
                .flag(TAG).setContext(this)
                .build();

        request.request(new RestCallback<VehicleYearVO>() {
            @Override
            public void onStart() {
                // Hides the header row while loading so the accept-at-model-level text cannot be
                // tapped mid-request. onFinish shows it again.
                yearHeadLayout.setVisibility(View.GONE);
                yearLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(VehicleYearVO vehicleYearVO) {
                if (vehicleYearVO.isSuccess()){
                    updateYearData(vehicleYearVO.getData());
                }else {
                    Toast.makeText(QuestionVehicleActivity.this,vehicleYearVO.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionVehicleActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                yearHeadLayout.setVisibility(View.VISIBLE);
                yearLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces the previous model's entries and refreshes the list in one step.
     */
    private void updateYearData(List<VehicleYearVO.VehicleYear> data) {
        vehicleYears.clear();
        vehicleYears.addAll(data);
        vehicleYearAdapter.notifyDataSetChanged();
    }

    /**
     * Each branch closes its panel only if it is visible, so repeated taps do not replay the close
     * animation on a hidden panel.
     */
    class VehicleButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.modelBlankLayout) {
                if (modelLayout.getVisibility() == View.VISIBLE) {
                    modelLayout.startAnimation(animationClose);
                    modelLayout.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.closeModelText) {
                if (modelLayout.getVisibility() == View.VISIBLE) {
                    modelLayout.startAnimation(animationClose);
                    modelLayout.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.yearBlankLayout) {
                if (yearLayout.getVisibility() == View.VISIBLE) {
                    yearLayout.startAnimation(animationClose);
                    yearLayout.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.closeYearText) {
                if (yearLayout.getVisibility() == View.VISIBLE) {
                    yearLayout.startAnimation(animationClose);
                    yearLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes the innermost open panel first: year, then model. Only when neither is open does
        // back leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (yearLayout.getVisibility() == View.VISIBLE) {
                yearLayout.startAnimation(animationClose);
                yearLayout.setVisibility(View.GONE);
                return false;
            } else if (modelLayout.getVisibility() == View.VISIBLE) {
                modelLayout.startAnimation(animationClose);
                modelLayout.setVisibility(View.GONE);
                return false;
            } else {
                Intent intent = new Intent();
                // Empty id and title tell the caller that nothing was chosen.
                intent.putExtra("id", "");
                intent.putExtra("title", "");
                setResult(0, intent);
                finish();
            }
        }
        return false;
    }

    @Override
    protected void initBackBtn() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", "");
                intent.putExtra("title", "");
                setResult(0, intent);
                finish();
            }
        });
    }
}
