/*
 * Shows the customer, vehicle, bringer and reception-photo details of one cloud service order,
 * filled in only when the host activity pushes data. onCreateView binds the views, and then
 * initViews registers this fragment with the host CloudOrderDetailActivity and sets up the photo
 * grid. The host later calls onCloudCustomerAndVehicleFragmentDataFinish, which writes the order
 * fields into the text views and refills photoList for the grid adapter. Tapping either displayed
 * phone number asks PermissionHelper for permission and then opens the dialer with that number.
 */
package net.velrotia.xmall.ui.cloud.serviceorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.util.IPermissionHelper;
import net.velrotia.xmall.util.PermissionHelper;
import net.velrotia.xmall.view.CommonAdapter;
import net.velrotia.xmall.view.CommonGridView;
import net.velrotia.xmall.view.ViewHolder;
import net.velrotia.xmall.vo.CloudOrderDetailVO;

public class CloudCustomerAndVehicleFragment extends Fragment implements ICloudCustomerAndVehicleFragmentInterface {

    View rootView;

    @Bind(R.id.tv_customer_name)
    TextView tvCustomerName;
    @Bind(R.id.tv_customer_phone)
    TextView tvCustomerPhone;

    @Bind(R.id.tv_car_name)
    TextView tvCarName;
    @Bind(R.id.tv_car_number)
    TextView tvCarNumber;
    @Bind(R.id.tv_vin)
    TextView tvVin;

    @Bind(R.id.tv_hand_up_person)
    TextView tvHandUpPerson;
    @Bind(R.id.tv_hand_up_person_phone)
    TextView tvHandUpPersonPhone;

    @Bind(R.id.tv_miles)
    TextView tvMiles;

    @Bind(R.id.tv_remark)
    TextView tvRemark;

    @Bind(R.id.tv_exception_time)
    TextView tvExceptionTime;

    @Bind(R.id.iv_customer_phone)
    ImageView ivCustomerPhone;
    @Bind(R.id.iv_sender_phone)
    ImageView ivSenderPhone;

    @Bind(R.id.gv_photo)
    CommonGridView gvPhoto;

    @Bind(R.id.view)
    View view;

    /**
     * Built once in initViews over photoList; the data callback refills that same list instance
     * and then notifies this adapter.
     */
    private CommonAdapter<String> photoAdapter;

    private List<String> photoList = new ArrayList<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloud_customer_and_vehicle, container, false);

        // Binding must come before initViews, which sets the adapter on gvPhoto; before binding,
        // that field is still null.
        ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    /**
     * The cast assumes the host is CloudOrderDetailActivity, and any other host throws
     * ClassCastException here. Registering this fragment as the listener is what lets the host
     * deliver order data later.
     */
    private void initViews() {

        ((CloudOrderDetailActivity) getActivity()).setCloudCustomerAndVehicleFragmentInterface(this);

        photoAdapter = new CommonAdapter<String>(getActivity(), photoList, R.layout.item_cloud_photo) {
            @Override
            public void convert(ViewHolder holder, String s) {

                // Each cell's string is treated as an image URI and loaded by the shared
                // ImageLoader with the application-wide display options and no loading listener.
                imageLoader.displayImage(s, (ImageView) holder.getView(R.id.iv), XmallApplication.options, null);

                // The item layout carries a delete icon; it is hidden for every cell, so photos
                // here are display only.
                holder.setVisible(R.id.iv_delete, false);
            }
        };

        gvPhoto.setAdapter(photoAdapter);
    }

    /**
     * A null argument leaves all views as they are. Otherwise getData() and getOrderDetail() must
     * both be non-null, or the next line throws NullPointerException.
     */
    @Override
    public void onCloudCustomerAndVehicleFragmentDataFinish(CloudOrderDetailVO cloudOrderDetailVO) {
        if (cloudOrderDetailVO == null) {
            return;
        }

        CloudOrderDetailVO.DataEntity.OrderDetailEntity orderDetail = cloudOrderDetailVO.getData().getOrderDetail();

        tvCarNumber.setText(orderDetail.getVehicleNumber());
        tvCarName.setText(orderDetail.getVehicleName());

        // A null or empty VIN shows the placeholder 无 instead of a blank field.
        if (TextUtils.isEmpty(orderDetail.getVin())) {
            tvVin.setText("无");
        }else {
            tvVin.setText(orderDetail.getVin());
        }


        tvCustomerName.setText(orderDetail.getOwnerName());
        tvCustomerPhone.setText(orderDetail.getOwnerMobile());

        tvHandUpPerson.setText(orderDetail.getBringer());
        tvHandUpPersonPhone.setText(orderDetail.getBringerPhone());

        // The unit is appended to the raw mileage value, so 12000 is shown as 12000公里.
        tvMiles.setText(orderDetail.getVehicleMileage() + "公里");

        tvRemark.setText(orderDetail.getDescription());

        tvExceptionTime.setText(orderDetail.getExpectReturnDate());

        // Clearing first keeps repeated callbacks from stacking photos. With no images the grid is
        // hidden and the list stays empty; otherwise the new URIs are added and the adapter is
        // told to redraw.
        photoList.clear();
        if (cloudOrderDetailVO.getData().getOrderDetail().getReceptionImagesJson() == null
                || cloudOrderDetailVO.getData().getOrderDetail().getReceptionImagesJson().size() == 0) {
            gvPhoto.setVisibility(View.GONE);
        } else {
            photoList.addAll(cloudOrderDetailVO.getData().getOrderDetail().getReceptionImagesJson());
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The number is read back from the text view rather than from the order data, so it is
     * whatever the last data callback displayed, and an empty or blank value does nothing. Once
     * permission is granted, ACTION_DIAL opens the dialer with the number filled in but does not
     * place the call. If permission is denied, the permission name is shown as a toast.
     */
    @OnClick(R.id.tv_customer_phone)
    public void doCallCustomerPhone() {
        final String phone = tvCustomerPhone.getText().toString().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            return;
        }

        PermissionHelper.getInstance().doCall(getActivity(), new IPermissionHelper() {
            @Override
            public void onPermissionSuccess() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }

            @Override
            public void onPermissionDenied(String permissionName) {
                Toast.makeText(getActivity(), permissionName, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as doCallCustomerPhone, using the bringer's number shown in tvHandUpPersonPhone.
     */
    @OnClick(R.id.tv_hand_up_person_phone)
    public void doCallSender() {
        final String phone = tvHandUpPersonPhone.getText().toString().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            return;
        }

        PermissionHelper.getInstance().doCall(getActivity(), new IPermissionHelper() {
            @Override
            public void onPermissionSuccess() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }

            @Override
            public void onPermissionDenied(String permissionName) {
                Toast.makeText(getActivity(), permissionName, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view references once the view is destroyed, since the fragment instance
        // can outlive its view.
        ButterKnife.unbind(this);
    }
}
