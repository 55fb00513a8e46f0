/*
 * Shows a browser of vehicle makes and their models. On view creation it reads the user id from
 * preferences, wires up the widgets, then requests every make together with a set of hot vehicles.
 * The hot vehicles fill a grid in the list header, and the makes fill a grouped list that stays
 * expanded, with a letter side bar for jumping between groups. Tapping a make slides in a model
 * panel, stores its id in vehicleId and requests that make's models and follow state. The follow
 * and unfollow buttons post to URLs built from vehicleId, and the visible button swaps when the
 * call succeeds.
 */
package net.velrotia.wenda.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.QuestionVehicleDetailActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.adapter.MainHotCarsAdapter;
import net.velrotia.wenda.adapter.MainVehicleAdapter;
import net.velrotia.wenda.adapter.VehicleModelAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.ImageLoadUtil;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.MainVehicleVO;
import net.velrotia.wenda.vo.VehicleModelTopicVO;
import net.velrotia.wenda.vo.VehicleModelVO;
import net.velrotia.wenda.vo.VehicleVO;
import net.velrotia.wenda.widget.LetterSideBar;
import net.velrotia.wenda.widget.NoScrollGridView;

public class MainVehicleFragment extends Fragment{

    private static final String TAG = MainVehicleFragment.class.getSimpleName();

    /**
     * Set from getActivity() in initUI; the toasts, the progress dialog and the intents built
     * inside the request callbacks all use it.
     */
    private Context context;

    private View mainVehicleView;

    /**
     * The open/close pair slides modelLayout in and out, and the show/hidden pair fades
     * blandLayout at the same moments.
     */
    private Animation animationOpen;
    private Animation animationClose;
    private Animation animationShow;
    private Animation animationHidden;
    /**
     * initData's callbacks switch between loadingLayout and vehicleLayout, showing one while
     * hiding the other.
     */
    private LinearLayout loadingLayout;
    private LinearLayout modelLoadingLayout;
    private FrameLayout vehicleLayout;

    private MainVehicleAdapter vehicleAdapter;
    private MainHotCarsAdapter mainHotCarsAdapter;

    private ExpandableListView expandableListView;
    /**
     * hotVehicles and data are handed to their adapters by reference, so updateData changes these
     * lists in place and then calls notifyDataSetChanged.
     */
    private List<MainVehicleVO.HotVehicle> hotVehicles;
    private List<VehicleVO.VehicleMakeList> data;
    private LetterSideBar letterView;

    private ExpandableListView modelExpandableListView;
    private LinearLayout blandLayout;
    private LinearLayout modelLayout;
    private LinearLayout modelBlankLayout;
    private RelativeLayout modelToolbar;
    private TextView modelNameText;
    private ImageView modelImg;
    private View mHeaderView;
    /**
     * Shared with vehicleModelAdapter by reference; updateModelData replaces its contents in
     * place.
     */
    private List<VehicleModelVO.VehicleModelList> modelData;
    private VehicleModelAdapter vehicleModelAdapter;
    private NoScrollGridView hotCarsGridView;
    private View viewVehicleHead;
    private Button cancelFollowBtn;
    private Button followBtn;
    private LinearLayout dataListLayout;

    /**
     * A value of 0 means the id has not been read yet; it is sent as "userId" on every request
     * this class makes.
     */
    private int wendaId;
    /**
     * The make id last tapped in the list, kept as a string; until a make is tapped it is null,
     * and both follow URLs are formatted with it.
     */
    private String vehicleId;
    /**
     * Shown only while a follow or unfollow request runs; operateFocus dismisses it in onFinish.
     */
    private ProgressDialog dialog;

    /**
     * A single loader instance, used by the hot-cars grid and for the model panel's logo.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run before initData because the request callbacks touch views that initUI
        // looks up; any exception in either is only printed.
        try {
            mainVehicleView = inflater.inflate(R.layout.fragment_main_vehicle, container, false);
            initUI();
            initData();

        }catch (Exception e){
            e.printStackTrace();
        }
        return mainVehicleView;
    }

    private void initUI(){
        // Reads the id from preferences only while it is still 0, with 0 as the default when
        // nothing is stored.
        if (wendaId==0){
            wendaId = PrefsUtil.getPrefInt(getActivity(), "wendaId", 0);
        }
        context = getActivity();
        dialog = new ProgressDialog(context);
        // Fixed wait text for the dialog that operateFocus shows.
        dialog.setMessage("请稍后..");

        animationOpen = AnimationUtils.loadAnimation(context, R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(context, R.anim.menu_view_close);
        Logger.i("animationClose");
        animationShow = AnimationUtils.loadAnimation(context, R.anim.view_show);
        animationHidden = AnimationUtils.loadAnimation(context, R.anim.view_hidden);
        Logger.i("animationHidden");
        // The header is inflated without a parent and is added to expandableListView before
        // setAdapter, which older platform versions require for header views.
        viewVehicleHead = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_vehicle_head, null);
        hotCarsGridView = (NoScrollGridView) viewVehicleHead.findViewById(R.id.hotCarsGridView);
        hotVehicles =new ArrayList<>();
        mainHotCarsAdapter=new MainHotCarsAdapter(getActivity(),hotVehicles,imageLoader);
        hotCarsGridView.setAdapter(mainHotCarsAdapter);
        hotCarsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The hot vehicle's id is passed on as it stands, while the toolbar passes
                // String.valueOf of a make id.
                MainVehicleVO.HotVehicle hotVehicle=mainHotCarsAdapter.getItem(position);
                Intent intent=new Intent(context, QuestionVehicleDetailActivity.class);
                intent.putExtra("vehicleId", hotVehicle.getVehicleId());
                startActivity(intent);
            }
        });
        data = new ArrayList<>();
        expandableListView = (ExpandableListView) mainVehicleView.findViewById(R.id.expandableListView);
        // Removing the group indicator fits the design in which groups are always expanded and
        // cannot be collapsed (see updateData).
        expandableListView.setGroupIndicator(null);
        expandableListView.addHeaderView(viewVehicleHead);
        vehicleAdapter = new MainVehicleAdapter(getActivity(), data);
        expandableListView.setAdapter(vehicleAdapter);
        loadingLayout = (LinearLayout) mainVehicleView.findViewById(R.id.loadingLayout);
        vehicleLayout = (FrameLayout) mainVehicleView.findViewById(R.id.vehicleLayout);
        letterView = (LetterSideBar) mainVehicleView.findViewById(R.id.letterView);
        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (vehicleAdapter != null) {
                    int groupNum = vehicleAdapter.getGroupCount();
                    for (int i = 0; i < groupNum; i++) {
                        VehicleVO.VehicleMakeList group = vehicleAdapter.getGroup(i);
                        if (group.getName().equals(s)) {
                            expandableListView.setSelectedGroup(i);
                            return;
                        }
                    }
                }
            }
        });

        blandLayout = (LinearLayout) mainVehicleView.findViewById(R.id.blandLayout);
        modelData = new ArrayList<>();
        modelLayout = (LinearLayout) mainVehicleView.findViewById(R.id.modelLayout);
        modelLoadingLayout = (LinearLayout) mainVehicleView.findViewById(R.id.modelLoadingLayout);
        modelBlankLayout = (LinearLayout) mainVehicleView.findViewById(R.id.modelBlankLayout);
        // A tap on the blank area outside the panel closes the model panel through
        // VehicleButtonOnClickListener.
        modelBlankLayout.setOnClickListener(new VehicleButtonOnClickListener());
        modelExpandableListView = (ExpandableListView) mainVehicleView.findViewById(R.id.modelExpandableListView);

        modelExpandableListView.setGroupIndicator(null);
        vehicleModelAdapter = new VehicleModelAdapter(context, modelData);
        modelExpandableListView.setAdapter(vehicleModelAdapter);
        modelToolbar = (RelativeLayout) mainVehicleView.findViewById(R.id.modelToolbar);
        modelNameText = (TextView) mainVehicleView.findViewById(R.id.modelNameText);
        modelImg = (ImageView) mainVehicleView.findViewById(R.id.modelImg);
        cancelFollowBtn = (Button) mainVehicleView.findViewById(R.id.cancelFollowBtn);
        followBtn = (Button) mainVehicleView.findViewById(R.id.followBtn);
        // One listener class serves both buttons and tells them apart by view id.
        followBtn.setOnClickListener(new TopicFocusOnClickListener());
        cancelFollowBtn.setOnClickListener(new TopicFocusOnClickListener());
        dataListLayout = (LinearLayout) mainVehicleView.findViewById(R.id.dataListLayout);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final VehicleVO.VehicleMake model = vehicleAdapter.getChild(groupPosition, childPosition);
                modelNameText.setText(model.getName());
                // Stored before the request so that the follow buttons act on the make currently
                // shown in the panel.
                vehicleId = String.valueOf(model.getId());
                modelLayout.startAnimation(animationOpen);
                modelLayout.setVisibility(View.VISIBLE);
                blandLayout.startAnimation(animationShow);
                blandLayout.setVisibility(View.VISIBLE);
                // Each tap starts a new model request; its onStart hides the old list until the
                // new data arrives.
                initModelData(model.getId());
                // The listener is replaced on every make tap and captures that make, so the
                // toolbar always opens the make last chosen.
                modelToolbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, QuestionVehicleDetailActivity.class);
                        intent.putExtra("vehicleId", String.valueOf(model.getId()));
                        startActivity(intent);
                    }
                });
                // Returning true marks the click as handled.
                return true;
            }
        });
        modelExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try{
                    final VehicleModelVO.VehicleModel vehicleModel=vehicleModelAdapter.getChild(groupPosition,childPosition);
                    Intent intent=new Intent(context, QuestionVehicleDetailActivity.class);
                    // The extra combines the make and model ids, so makeId 12 and model id 345
                    // give "12-345".
                    intent.putExtra("vehicleId",vehicleModel.getMakeId()+"-"+vehicleModel.getId());
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        });
        Logger.i("printStackTrace");
    }


    /**
     * Sends only userId; on success the response fills the hot-vehicle grid and the make list
     * through updateData.
     */
    private void initData(){
        Map<String, Object> params = new HashMap<>();
        params.put("userId", wendaId);
        RestRequest request = new RestRequest.Builder().url(ApiConstants.WENDA_VEHICLE_ALL)
                .method(2)
                .params(params)
                .clazz(MainVehicleVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        request.request(new RestCallback<MainVehicleVO>() {
            @Override
            public void onStart() {
                // The content stays hidden behind the loading layout until a successful response
                // arrives.
                loadingLayout.setVisibility(View.VISIBLE);
                vehicleLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(MainVehicleVO mainVehicleVO) {
                // Only a success flag swaps in the content; a non-success response shows the
                // server message and leaves the loading layout visible.
                if (mainVehicleVO.isSuccess()) {
                    loadingLayout.setVisibility(View.GONE);
                    vehicleLayout.setVisibility(View.VISIBLE);
                    updateData(mainVehicleVO.getData());
                } else {
                    Toast.makeText(context, mainVehicleVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                // Shows the exception message when it is non-empty, and otherwise a fixed fallback
                // notice.
                if (ex.getMessage() != null && !(TextUtils.isEmpty(ex.getMessage()))) {
                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... params) {
            }
        });
    }

    /**
     * Replaces the hot vehicles, appends the makes, expands every group and then refreshes the
     * adapter.
     */
    private void updateData(MainVehicleVO.MainVehicleData mainVehicleData) {
        try{
            hotVehicles.clear();
            hotVehicles.addAll(mainVehicleData.getHotVehicles());
            mainHotCarsAdapter.notifyDataSetChanged();
            // Unlike hotVehicles, data is not cleared first, so the makes are appended to whatever
            // the list already holds.
            data.addAll(mainVehicleData.getMakes());
            // The count already includes the appended makes, because the adapter reads the same
            // data list.
            int groupCount = vehicleAdapter.getGroupCount();
            for (int i = 0; i < groupCount; ++i) {
                expandableListView.expandGroup(i);
            }
            // Consuming every group click keeps the expanded groups from collapsing.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            vehicleAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests the models of one make for this user, with the results filling the model panel
     * through updateModelData.
     */
    private void initModelData(int makeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", wendaId);
        params.put("makeId", makeId);
        RestRequest request = new RestRequest.Builder().url(ApiConstants.WENDA_MODEL_ALL)
                .method(2)
                .params(params)
                .clazz(VehicleModelTopicVO.class)
                .flag(TAG)
                .setContext(context)
                .build();
        request.request(new RestCallback<VehicleModelTopicVO>() {
            @Override
            public void onStart() {
                // Hides the previous make's models while the new request runs.
                dataListLayout.setVisibility(View.GONE);
                modelLoadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(VehicleModelTopicVO vehicleModelTopicVO) {
                if (vehicleModelTopicVO.isSuccess()) {
                    dataListLayout.setVisibility(View.VISIBLE);
                    modelLoadingLayout.setVisibility(View.GONE);
                    updateModelData(vehicleModelTopicVO.getData());
                } else {
                    Toast.makeText(context, vehicleModelTopicVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                if (ex.getMessage() != null && !(TextUtils.isEmpty(ex.getMessage()))) {
                    Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... params) {

            }
        });
    }

    /**
     * Replaces the model list, expands and locks every group, loads the make's logo and shows the
     * button that matches the follow state.
     */
    private void updateModelData(VehicleModelTopicVO.VehicleModelTopicData vehicleModelTopicData) {
        modelData.clear();
        modelData.addAll(vehicleModelTopicData.getModels());
        // The count is read after the list has been replaced, so it matches the new models.
        int modelGroupCount = vehicleModelAdapter.getGroupCount();
        for (int i = 0; i < modelGroupCount; ++i) {
            modelExpandableListView.expandGroup(i);
        }
        modelExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        vehicleModelAdapter.notifyDataSetChanged();
        imageLoader.displayImage(vehicleModelTopicData.getVehicle().getLogo(), modelImg, ImageLoadUtil.options);
        // A focus value of 0 shows "follow"; any other value, such as 1, shows "cancel follow".
        if (vehicleModelTopicData.getVehicle().getVehicleFocus()==0){
            cancelFollowBtn.setVisibility(View.GONE);
            followBtn.setVisibility(View.VISIBLE);
        }else {
            cancelFollowBtn.setVisibility(View.VISIBLE);
            followBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Handles only modelBlankLayout. The close animations run only when the panel is visible, so
     * extra taps on an already closed panel do nothing.
     */
    class VehicleButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.modelBlankLayout:
                    if (modelLayout.getVisibility() == View.VISIBLE) {
                        modelLayout.startAnimation(animationClose);
                        modelLayout.setVisibility(View.GONE);
                        blandLayout.startAnimation(animationHidden);
                        blandLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }


    /**
     * Builds the follow or unfollow URL by formatting the matching ApiConstants pattern with
     * vehicleId, and tags the call "focus" or "unfocus".
     */
    class TopicFocusOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.followBtn) {
                String url = String.format(ApiConstants.WENDA_VEHICLE_FOCUS, vehicleId);
                operateFocus(url, "focus");
            } else if (v.getId() == R.id.cancelFollowBtn) {
                String url = String.format(ApiConstants.WENDA_VEHICLE_UNFOCUS, vehicleId);
                operateFocus(url, "unfocus");
            }
        }
    }

    /**
     * The flag decides which button becomes visible after a successful call, and the progress
     * dialog covers the request from onStart until onFinish.
     */
    private void operateFocus(String url, final String flag) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", wendaId);
        RestRequest request = new RestRequest.Builder().url(url).method(2).params(params).clazz(BaseVO.class).flag(TAG).setContext(context).build();
        Logger.i(params.toString());
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {
                    // After a successful follow, "cancel follow" is shown; after a successful
                    // unfollow, "follow" is shown again.
                    if ("focus".equals(flag)) {
                        cancelFollowBtn.setVisibility(View.VISIBLE);
                        followBtn.setVisibility(View.GONE);
                    } else if ("unfocus".equals(flag)) {
                        cancelFollowBtn.setVisibility(View.GONE);
                        followBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // Dismisses the dialog only when it is showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
