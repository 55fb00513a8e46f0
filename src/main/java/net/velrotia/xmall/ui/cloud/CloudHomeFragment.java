/*
 * Drives the cloud management home screen: tiles that launch management activities, three order
 * counters loaded from the server, and badge images driven by integer counts kept in shared
 * preferences. onCreateView binds views, then onViewCreated reads the stored shop id, sets up
 * pull-to-refresh, paints every badge, starts the first statistics fetch and registers on the Otto
 * bus. Tapping a tile opens its activity and, for badged tiles, writes the count back to 0 and
 * hides the badge. onDestroyView unbinds the views and cancels requests flagged with TAG.
 */
package net.velrotia.xmall.ui.cloud;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.ReceiveMessageEvent;
import net.velrotia.xmall.ui.cloud.category.CategoryManageActivity;
import net.velrotia.xmall.ui.cloud.customermanager.CustomerListActivity;
import net.velrotia.xmall.ui.cloud.customermanager.SimpleRestCallback;
import net.velrotia.xmall.ui.cloud.employee.EmployeeManagerActivity;
import net.velrotia.xmall.ui.cloud.finance.FinanceListActivity;
import net.velrotia.xmall.ui.cloud.partdepot.PartDepotListActivity;
import net.velrotia.xmall.ui.cloud.partdepot.PartInAndOutListActivity;
import net.velrotia.xmall.ui.cloud.partdepot.PartOutStorageOtherActivity;
import net.velrotia.xmall.ui.cloud.partdepot.PartUnCompleteOrderActivity;
import net.velrotia.xmall.ui.cloud.serveritems.ServiceItemsActivity;
import net.velrotia.xmall.ui.cloud.serviceorder.CloudOrderlistActivity;
import net.velrotia.xmall.ui.owner.OwnerReservationActivity;
import net.velrotia.xmall.ui.owner.OwnerRobOrderActivity;
import net.velrotia.xmall.util.BarHeightUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.CloudOrderStatisticsVO;

public class CloudHomeFragment extends Fragment {

    /**
     * Passed as the request flag in loadData; onDestroyView cancels by this same value.
     */
    private static final String TAG = "CloudHomeFragment";
    /**
     * Each TIP_ constant is both the switch key for updateTip and clearTip and the
     * shared-preferences key holding a count; any count above 0 shows the matching badge.
     */
    public static final String TIP_SERVICE_ORDER = "tip_cloud_service_order";
    public static final String TIP_APPOINTMENT_RECORD = "tip_cloud_appointent";
    public static final String TIP_PANIC_ORDER = "tip_panic_order";
    public static final String TIP_INOUT_MATERIAL = "tip_inout_material";
    @Bind(R.id.v_status_bar)
    View vStatusBar;
    @Bind(R.id.view_service_order)
    RelativeLayout viewServiceOrder;
    @Bind(R.id.view_yuyue_records)
    RelativeLayout viewYuyueRecords;
    @Bind(R.id.view_qiangdan)
    RelativeLayout viewQiangdan;
    @Bind(R.id.view_service_items)
    RelativeLayout viewServiceItems;
    @Bind(R.id.view_employee_manage)
    RelativeLayout viewEmployeeManage;
    @Bind(R.id.view_peijian_mulu)
    RelativeLayout viewPeijianMulu;
    @Bind(R.id.view_peijianku)
    RelativeLayout viewPeijianku;
    @Bind(R.id.view_churuku_record)
    RelativeLayout viewChurukuRecord;
    @Bind(R.id.view_lingliao_tuiliao)
    RelativeLayout viewLingliaoTuiliao;
    @Bind(R.id.view_other_output)
    RelativeLayout viewOtherOutput;
    @Bind(R.id.view_customer_tuiguang)
    RelativeLayout viewCustomerTuiguang;
    @Bind(R.id.view_customer_manage)
    RelativeLayout viewCustomerManage;
    @Bind(R.id.view_finance_manage)
    RelativeLayout viewFinanceManage;
    @Bind(R.id.cloud_swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Filled from the statistics response in loadData's onSuccess.
     */
    @Bind(R.id.tv_wait_to_shop_num)
    TextView tvWaitToShopNum;
    @Bind(R.id.tv_repairing_num)
    TextView tvRepairingNum;
    @Bind(R.id.tv_completed_num)
    TextView tvCompletedNum;

    /**
     * One badge image per TIP_ key, toggled only through updateTip and clearTip.
     */
    @Bind(R.id.img_tip_service_order)
    ImageView imgTipServiceOrder;
    @Bind(R.id.img_tip_appointment_record)
    ImageView imgTipAppointmentRecord;
    @Bind(R.id.img_tip_panic_order)
    ImageView imgTipPanicOrder;
    @Bind(R.id.img_tip_inout_material)
    ImageView imgTipInoutMaterial;
    /**
     * Request code 1, sent with the camera permission request from the parts tiles.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    /**
     * Read from preferences in onViewCreated; the default 0 is used when nothing is stored and
     * makes loadData return without a request.
     */
    private int serviceShopId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_home, container, false);
        // Fills every @Bind field and wires the @OnClick methods; everything in onViewCreated
        // relies on these fields being set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be read before loadData runs below, since loadData checks it first.
        serviceShopId = PreferenceUtil.getInstance(getActivity()).get().getInt("serviceShopId", 0);
        initView();
        // Badges are painted from stored counts right away, without waiting for the network.
        updateAllTip();
        loadData();
        // Registers with the Otto bus so the @Subscribe method receives posted ReceiveMessageEvent
        // objects.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields, then requests flagged with TAG are cancelled; the
        // statistics callback writes to those fields.
        ButterKnife.unbind(this);
        RestRequest.cancelRequest(TAG);
    }

    private void initView() {
        // Sizes the spacer view to the system status bar height so the content starts below it.
        vStatusBar.getLayoutParams().height = BarHeightUtil.getStatusBarHeight(getActivity());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull reruns the same fetch; the spinner is stopped in the request's
                // onFinish.
                loadData();
            }
        });
    }

    /**
     * Service tiles: each opens its list and resets its own badge count to 0.
     */
    @OnClick({R.id.view_service_order, R.id.view_yuyue_records, R.id.view_qiangdan})
    public void onWeiXiuFuWuClick(View v) {
        switch (v.getId()) {
            case R.id.view_service_order:
                enter(CloudOrderlistActivity.class);
                clearTip(TIP_SERVICE_ORDER);
                break;
            case R.id.view_yuyue_records:
                enter(OwnerReservationActivity.class);
                clearTip(TIP_APPOINTMENT_RECORD);
                break;
            case R.id.view_qiangdan:
                enter(OwnerRobOrderActivity.class);
                clearTip(TIP_PANIC_ORDER);
                break;
        }
    }

    /**
     * Parts tiles; only the material tile touches a badge.
     */
    @OnClick({R.id.view_churuku_record, R.id.view_lingliao_tuiliao, R.id.view_other_output, R.id.view_peijianku})
    public void onPeiJianGuangliClick(View v) {
        switch (v.getId()) {
            case R.id.view_peijianku:
                enter(PartDepotListActivity.class);
                break;
            case R.id.view_churuku_record:
                enter(PartInAndOutListActivity.class);
                break;
            case R.id.view_other_output:
                // Any exception from the permission check or launch is printed and swallowed,
                // leaving the user on this screen.
                try {
                    // The other-output screen needs the camera; ask for it first if not granted
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When the camera is not yet granted this tap only requests it with code
                        // 1; nothing is opened from this method on that tap.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                       enter(PartOutStorageOtherActivity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.view_lingliao_tuiliao:
                // Resets the in/out material badge, then opens the uncompleted-order list.
                clearTip(TIP_INOUT_MATERIAL);
                enter(PartUnCompleteOrderActivity.class);
                break;
        }
    }

    /**
     * Finance and customer tiles; the handler has cases only for the finance and customer-manage
     * tiles.
     */
    @OnClick({R.id.view_finance_manage, R.id.view_customer_manage, R.id.view_customer_tuiguang})
    public void onCaiWuYunYingClick(View v) {
        switch (v.getId()) {
            case R.id.view_finance_manage:
                enter(FinanceListActivity.class);
                break;
            case R.id.view_customer_manage:
                enter(CustomerListActivity.class);
                break;
        }
    }

    /**
     * Settings tiles for service items, employees and the parts category list.
     */
    @OnClick({R.id.view_employee_manage, R.id.view_peijian_mulu, R.id.view_service_items})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_service_items:
                enter(ServiceItemsActivity.class);
                break;
            case R.id.view_employee_manage:
                enter(EmployeeManagerActivity.class);
                break;
            case R.id.view_peijian_mulu:
                enter(CategoryManageActivity.class);
                break;
        }
    }

    private void loadData() {
        // A shop id of 0 means none is stored, so no request is built.
        if (serviceShopId == 0) {
            return;
        }
        // The shop id is appended as the only query parameter, e.g. id 12 ends the URL with
        // serviceShopId=12.
        String url = "https://www.58ccp.com/api/member/serviceOrder/statistics.jhtml?serviceShopId=" + serviceShopId;
        RestRequest.Builder<CloudOrderStatisticsVO> builder = new RestRequest.Builder<>();
        RestRequest restRequest = builder.clazz(CloudOrderStatisticsVO.class)
                .url(url).method(1).setContext(getContext()).flag(TAG).build();
        restRequest.request(new SimpleRestCallback<CloudOrderStatisticsVO>() {
            @Override
            public void onSuccess(CloudOrderStatisticsVO t) {
                // On a reply with isSuccess false, its message is shown as a toast and the
                // counters keep their previous text.
                if (t.isSuccess()) {
                    // Appending "" turns each count into a String, so setText takes it as text
                    // rather than treating the int as a resource id.
                    tvWaitToShopNum.setText(t.getData().getWaitConfirmNum() + "");
                    tvRepairingNum.setText(t.getData().getRepairingNum() + "");
                    tvCompletedNum.setText(t.getData().getCompleteNum() + "");
                } else {
                    Toast.makeText(getContext(), t.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... params) {
                // Stops the pull-to-refresh spinner; setRefreshing(false) has no visible effect
                // when no refresh is showing, so this also fits the first load from onViewCreated.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Launches the given activity with an explicit Intent from the host activity, no extras.
     */
    private void enter(Class<? extends Activity> clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    /**
     * Same as the single-argument enter, adding one String extra under the given key.
     */
    private void enter(Class<? extends Activity> clazz, String key, String value) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /**
     * Reads the count for one badge and shows the badge only when it is above 0, e.g. a stored 3
     * gives VISIBLE, while 0 or a missing key gives GONE. A type matching no TIP_ constant does
     * nothing. Public, but it touches bound view fields, so it only works between onCreateView and
     * onDestroyView.
     */
    public void updateTip(String type) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(XmallApplication.xmallApplication);
        switch (type) {
            case TIP_SERVICE_ORDER:
                int serviceOrderNum = preferenceUtil.get().getInt(TIP_SERVICE_ORDER, 0);
                imgTipServiceOrder.setVisibility(serviceOrderNum > 0 ? View.VISIBLE : View.GONE);
                break;
            case TIP_APPOINTMENT_RECORD:
                int appoinmentNum = preferenceUtil.get().getInt(TIP_APPOINTMENT_RECORD, 0);
                imgTipAppointmentRecord.setVisibility(appoinmentNum > 0 ? View.VISIBLE : View.GONE);
                break;
            case TIP_PANIC_ORDER:
                int panicOrderNum = preferenceUtil.get().getInt(TIP_PANIC_ORDER, 0);
                imgTipPanicOrder.setVisibility(panicOrderNum > 0 ? View.VISIBLE : View.GONE);
                break;
            case TIP_INOUT_MATERIAL:
                int inoutMaterialNum = preferenceUtil.get().getInt(TIP_INOUT_MATERIAL, 0);
                imgTipInoutMaterial.setVisibility(inoutMaterialNum > 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Refreshes all four badges from their stored counts.
     */
    private void updateAllTip() {
        updateTip(TIP_SERVICE_ORDER);
        updateTip(TIP_APPOINTMENT_RECORD);
        updateTip(TIP_PANIC_ORDER);
        updateTip(TIP_INOUT_MATERIAL);
    }

    /**
     * Writes 0 under the badge's key and hides the badge at once. apply updates the in-memory
     * preferences immediately and saves to disk later, so a following updateTip already reads 0.
     * An unknown type does nothing.
     */
    private void clearTip(String type) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(XmallApplication.xmallApplication);
        switch (type) {
            case TIP_SERVICE_ORDER:
                preferenceUtil.get().edit().putInt(TIP_SERVICE_ORDER, 0).apply();
                imgTipServiceOrder.setVisibility(View.GONE);
                break;
            case TIP_APPOINTMENT_RECORD:
                preferenceUtil.get().edit().putInt(TIP_APPOINTMENT_RECORD, 0).apply();
                imgTipAppointmentRecord.setVisibility(View.GONE);
                break;
            case TIP_PANIC_ORDER:
                preferenceUtil.get().edit().putInt(TIP_PANIC_ORDER, 0).apply();
                imgTipPanicOrder.setVisibility(View.GONE);
                break;
            case TIP_INOUT_MATERIAL:
                preferenceUtil.get().edit().putInt(TIP_INOUT_MATERIAL, 0).apply();
                imgTipInoutMaterial.setVisibility(View.GONE);
                break;
        }
    }

    @Subscribe
    public void onReceiveMessage(ReceiveMessageEvent event) {
    }
}
