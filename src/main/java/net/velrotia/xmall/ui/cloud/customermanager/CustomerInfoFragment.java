/*
 * Shows one customer's profile. onCreate reads the customer id from the arguments, onViewCreated
 * wires the call button and starts loadData, and the request's success callback fills the bound
 * views through setData2View, which also builds the vehicle rows and the notes list. ButterKnife
 * binds the views in onCreateView and releases them in onDestroyView, so code that may run after
 * the view is gone checks scrollView for null first. Calling needs the CALL_PHONE runtime
 * permission: callPhone asks for it when it is missing, and onRequestPermissionsResult retries
 * with the number currently shown.
 */
package net.velrotia.xmall.ui.cloud.customermanager;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.CallEvent;
import net.velrotia.xmall.service.StatisticManager;
import net.velrotia.xmall.ui.BaseNetFragment;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.CustomerInfoVO;

/**
 * Relies on BaseNetFragment for request, showToast and the loading hooks; showLoading and
 * dismissLoading swap the scroll content with the progress bar while a request runs.
 */
public class CustomerInfoFragment extends BaseNetFragment {
    @Bind(R.id.tv_name)
    TextView tvName;

    @Bind(R.id.tv_birthday)
    TextView tvBirthday;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_user_type)
    TextView tvUserType;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_from)
    TextView tvFrom;
    @Bind(R.id.vehicleContainer)
    LinearLayout vehicleLayout;
    @Bind(R.id.tv_service_times)
    TextView tvServiceTimes;
    @Bind(R.id.tv_service_amount)
    TextView tvServiceAmount;
    @Bind(R.id.tv_service_last_time)
    TextView tvServiceLastTime;
    @Bind(R.id.tv_service_first_time)
    TextView tvServiceFirstTime;
    @Bind(R.id.tv_gender)
    TextView tvGender;

    @Bind(R.id.spaceView)
    View spaceDivider;

    @Bind(R.id.btn_notes)
    TextView btnNotes;
    @Bind(R.id.btn_call)
    View btnCall;
    @Bind(R.id.listview_notes)
    ListView listViewNotes;
    @Bind(R.id.tv_note_empty)
    TextView tvEmptyNote;
    @Bind(R.id.progress_bar)
    ContentLoadingProgressBar progressBar;
    @Bind(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Set from the host activity in onCreate; the cast throws ClassCastException if the fragment
     * is attached to any other activity.
     */
    CustomerDetailActivity activity;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult so only the
     * phone request triggers a retry.
     */
    public static final int REQUEST_CODE_PHONE = 1;
    private long userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (CustomerDetailActivity) getActivity();
        // The fragment must be created with an arguments bundle; a bundle without a "userId" key
        // gives 0 through Bundle.getLong.
        userId = getArguments().getLong("userId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_info, container, false);
        // Fills every @Bind field from the inflated view; before this point, and after unbind in
        // onDestroyView, those fields are null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextView.length() counts the displayed text, so taps do nothing until
                // setData2View has put a number there.
                if (tvPhone.length() > 0) {
                    callPhone(tvPhone.getText().toString());
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // The customer id becomes a path segment of the request URL, and the shop id from the
        // application is then added as a query parameter.
        String requestUrl = String.format("https://www.carparts.example/api/member/owner/%s.jhtml", userId);
        requestUrl = RequestUtil.buildUrl(requestUrl,
                "serviceShopId", XmallApplication.xmallApplication.getServiceShopId());
        request(requestUrl, null,
                1, CustomerInfoVO.class, new SimpleRestCallback<CustomerInfoVO>() {
                    @Override
                    public void onSuccess(CustomerInfoVO baseData) {
                        if (baseData.isSuccess()) {
                            // A null scrollView means the view was destroyed before the response
                            // arrived, so the data is dropped instead of being written into
                            // unbound views.
                            if (scrollView != null) {
                                setData2View(baseData.getData());
                            }
                        } else {
                            showToast(baseData.getMsg());
                        }
                    }
                });
    }

    private void setData2View(CustomerInfoVO.DataBean data) {
        CustomerInfoVO.DataBean.OwnerBean item = data.getOwner();
        tvName.setText(item.getRealName());
        // Gender code 1 picks the first title; every other value, including unknown codes, picks
        // the second.
        tvGender.setText(item.getGender() == 1 ? "先生" : "女士");

        if (!TextUtils.isEmpty(item.getBirthDay())) {
            String birthay = item.getBirthDay();
            // Keeps at most the first ten characters, so a value with a time part appended is cut
            // back to its first ten characters, and shorter values are shown whole.
            tvBirthday.setText((birthay.length() >= 10 ? birthay.substring(0, 10) : birthay));
            tvBirthday.setVisibility(View.VISIBLE);
        } else {
            tvBirthday.setVisibility(View.GONE);
        }
        tvPhone.setText(item.getMobile());
        tvUserType.setText(convertToText(item.getOwnerType()));
        tvAddress.setText(item.getArea());
        tvFrom.setText(convertToText(item.getSource()));
        // Counts and amounts are formatted directly, for example an amount of 12.5 shows with two
        // decimals as 12.50.
        tvServiceTimes.setText(String.format("共服务 %d次", item.getOrderCount()));
        tvServiceAmount.setText(String.format("共计 ￥%.2f", item.getOrderAmount()));
        // Empty or null order dates fall back to the same placeholder label used for vehicles
        // without history.
        tvServiceLastTime.setText(getString(item.getLastOrderCreateDate(), "暂无"));
        tvServiceFirstTime.setText(getString(item.getFirstOrderCreateDate(), "暂无"));
        setupVehcile(data.getOwner().getOwnerVehicles());

        List<CustomerInfoVO.DataBean.OwnerBean.ServiceShopOwnerMemoBean> serviceShopOwnerMemo = data.getOwner().getServiceShopOwnerMemo();
        // Both a missing and an empty memo list show the empty-note text; setUpNotes can still
        // fall back to it when every memo lacks a description.
        if (serviceShopOwnerMemo == null || serviceShopOwnerMemo.isEmpty()) {
            tvEmptyNote.setVisibility(View.VISIBLE);
            listViewNotes.setVisibility(View.GONE);
        } else {
            tvEmptyNote.setVisibility(View.GONE);
            listViewNotes.setVisibility(View.VISIBLE);
            setUpNotes(serviceShopOwnerMemo);
        }
    }


    /**
     * Returns defaultStr for null or empty input, otherwise the string unchanged.
     */
    private String getString(String str, String defaultStr) {
        return TextUtils.isEmpty(str) ? defaultStr : str;
    }

    /**
     * Maps the server codes for owner type and source to display labels. Null or empty input
     * returns an empty string, and an unrecognised code is logged and returned as it came, so raw
     * codes can appear on screen.
     */
    private String convertToText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        switch (value) {
            case "shopCreate":
                value = "自主创建";
                break;
            case "company":
                value = "企业用户";
                break;
            case "personal":
                value = "个人用户";
                break;
            case "system":
                value = "修车人系统";
                break;
            default:
                Log.e("jlf", "未识别的类型");
        }
        return value;
    }

    /**
     * With no vehicles it returns before touching the divider or container, leaving both as the
     * layout defines them. Otherwise the container is emptied first so repeated loads don't stack
     * rows, and dividers go only between rows: three vehicles give row, line, row, line, row.
     */
    private void setupVehcile(List<CustomerInfoVO.DataBean.OwnerBean.OwnerVehiclesBean> vehicles) {
        if (null == vehicles || vehicles.isEmpty()) {
            Log.i("jlf", "客户没有添加车辆");
            return;
        }

        spaceDivider.setVisibility(View.VISIBLE);
        vehicleLayout.removeAllViews();
        for (int i = 0; i < vehicles.size(); i++) {
            View itemView = createVeheileItem(vehicles.get(i));
            vehicleLayout.addView(itemView);
            if (vehicles.size() > 1 && i < vehicles.size() - 1) {
                vehicleLayout.addView(createDiverLine());
            }
        }
        vehicleLayout.requestLayout();
    }

    /**
     * A full-width line one pixel high, used between vehicle rows.
     */
    private View createDiverLine() {
        View divider = new View(getActivity());
        divider.setBackgroundColor(Color.parseColor("#eeeeee"));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(params);
        return divider;
    }

    private View createVeheileItem(final CustomerInfoVO.DataBean.OwnerBean.OwnerVehiclesBean vehicle) {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied
        // and the LinearLayout gives the row default parameters when it is added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_customer_info_vehicle_item, null);
        TextView tvVehicleName = (TextView) view.findViewById(R.id.tv_vehicle_name);
        TextView tvPlateNumber = (TextView) view.findViewById(R.id.tv_plate_number);
        TextView tvLastMileage = (TextView) view.findViewById(R.id.tv_last_mileage);
        TextView tvLastServiceInfo = (TextView) view.findViewById(R.id.tv_last_service_info);
        tvVehicleName.setText(vehicle.getVehicleName());
        // The plate is shown as the prefix followed by the number in upper case.
        tvPlateNumber.setText(vehicle.getVehicleNumberPrefix() + vehicle.getVehicleNumber().toUpperCase());
        // A mileage of 0 is treated as no recorded mileage and shows the placeholder.
        if (vehicle.getLastOrderVehicleMileage() == 0) {
            tvLastMileage.setText("暂无");
        } else {
            tvLastMileage.setText(vehicle.getLastOrderVehicleMileage() + "公里");
        }

        if (vehicle.getLastOrderCreateDate() == null) {
            tvLastServiceInfo.setText("暂无");
        } else {
            tvLastServiceInfo.setText(vehicle.getLastOrderCreateDate() + "  " + vehicle.getServiceCategory());
        }
        tvVehicleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VehicleDetailActivity.class);
                // The whole vehicle bean travels in the intent, which requires it to be
                // Serializable or Parcelable.
                intent.putExtra("item", vehicle);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Turns memos into the map rows SimpleAdapter needs, skipping memos with an empty description.
     * Only the "note" and "date" keys are bound to the row views. If every memo is skipped, the
     * empty-note text is shown and no adapter is set.
     */
    private void setUpNotes(List<CustomerInfoVO.DataBean.OwnerBean.ServiceShopOwnerMemoBean> notes) {
        List data = new ArrayList<>();
        for (int i = 0; i < notes.size(); i++) {
            if (!TextUtils.isEmpty(notes.get(i).getDescription())) {
                HashMap map = new HashMap<>();
                map.put("id", notes.get(i).getId() + "");
                map.put("note", notes.get(i).getDescription());
                map.put("date", notes.get(i).getCreateDate());
                data.add(map);
            }
        }
        if (data.isEmpty()) {
            tvEmptyNote.setVisibility(View.VISIBLE);
            listViewNotes.setVisibility(View.GONE);
            return;
        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                data,
                R.layout.item_customer_info_notes,
                new String[]{"note", "date"},
                new int[]{R.id.text_content, R.id.text_date});
        // Registered before setAdapter so the layout pass caused by the new rows scrolls the outer
        // ScrollView back to the top. The listener is never removed, so every later layout of the
        // list does the same.
        listViewNotes.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.scrollTo(0, 0);
            }
        });
        listViewNotes.setAdapter(adapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, which is why the request callback and dismissLoading test
        // scrollView for null.
        ButterKnife.unbind(this);
    }

    /**
     * 拨打电话
     *
     * @param phoneNumber
     */
    public void callPhone(String phoneNumber) {
        // Without the permission it only asks for it and returns; the call then happens from
        // onRequestPermissionsResult. With the permission it dials directly through ACTION_CALL
        // and posts a call event carrying the customer id, the number and the displayed name.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_PHONE);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
            // The event takes the id as an int, so the long userId is narrowed here.
            StatisticManager.getInstance().post(CallEvent.createOwnerEvent((int) userId, phoneNumber, tvName.getText().toString()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PHONE) {
            // Retries only when exactly one result came back and it is a grant; a denial leaves
            // the call undone without any message.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(tvPhone.getText().toString());
            }
        }
    }

    @Override
    public void showLoading() {
        scrollView.setVisibility(View.GONE);
        progressBar.show();
    }

    @Override
    public void dismissLoading() {
        // May run after onDestroyView has unbound the views, hence the null check that showLoading
        // does not need.
        if (scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
            progressBar.hide();
        }
    }
}
