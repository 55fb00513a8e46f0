/*
 * Shows a read-only view of the vehicle reception record for one order, whose id arrives in the
 * "ownerOrderId" intent extra. onCreate calls initUI, which binds the views, creates the photo
 * adapter and reads the id. It then calls initData, which fetches the record; its callbacks show a
 * loading layout in place of the details in onStart and swap them back in onFinish. updateData
 * fills the text fields, the photo grid and the fuel gauge from the record. Each photo URL goes
 * both to imageList, which feeds the grid, and to urls, which a tapped photo hands to the
 * full-screen pager.
 */
package net.velrotia.xmall.ui.owner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.PhotoShowAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.vo.OwnerOrderDetailReceiveCarDetailVO;

public class OwnerOrderDetailReceiveCarShowActivity extends BaseActivity {
    private static final String TAG = OwnerOrderDetailReceiveCarShowActivity.class.getSimpleName();
    private ScrollView dataDetailView;
    private RelativeLayout loadingLayout;
    private View photoView;
    private LinearLayout photoLayout;
    private EditText etSendPersonEditText;
    private TextView etVehicleTextView;
    private EditText etPhoneEditText;
    private EditText etVinEditText;
    private EditText etMilesEditText;
    private EditText finishDateEditText;
    private TextView hasGoodsTextView;
    private EditText etRemarkEditText;
    private EditText receiverEditText;
    private GridView uploadPhotoGridView;
    private TextView doorText;
    /**
     * One image per fuel level; updateData makes at most one of them visible, chosen by the
     * reception's petrol value.
     */
    private ImageView emptyImage, quarterImage, halfImage, threeQuarterImage, fullImage;


    /**
     * Backing list shared with userPhotoAdapter; updateData appends to it in place and then
     * notifies the adapter.
     */
    private List<String> imageList;
    private PhotoShowAdapter userPhotoAdapter;
    /**
     * CharSequence copy of the photo URLs, in the element type that an intent's CharSequence list
     * extra needs.
     */
    private ArrayList<CharSequence> urls;
    private String ownerOrderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_order_detail_receive_car_show);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        // urls is created here, before the grid listener that passes it to the pager is
        // registered.
        urls=new ArrayList<CharSequence>();
        Intent i = getIntent();
        // The id must be read before initData builds its request, because initData appends it to
        // the request query.
        ownerOrderId = i.getStringExtra("ownerOrderId");
        dataDetailView= (ScrollView) findViewById(R.id.dataDetailView);
        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);
        etVehicleTextView = (TextView) findViewById(R.id.etVehicleTextView);
        etSendPersonEditText = (EditText) findViewById(R.id.etSendPersonEditText);
        etPhoneEditText = (EditText) findViewById(R.id.etPhoneEditText);
        etVinEditText = (EditText) findViewById(R.id.etVinEditText);
        etMilesEditText = (EditText) findViewById(R.id.etMilesEditText);
        finishDateEditText = (EditText) findViewById(R.id.finishDateEditText);
        hasGoodsTextView = (TextView) findViewById(R.id.hasGoodsTextView);
        etRemarkEditText = (EditText) findViewById(R.id.etRemarkEditText);
        uploadPhotoGridView = (GridView) findViewById(R.id.uploadPhotoGridView);
        receiverEditText = (EditText) findViewById(R.id.receiverEditText);
        doorText = (TextView) findViewById(R.id.doorText);
        emptyImage = (ImageView) findViewById(R.id.emptyImage);
        quarterImage = (ImageView) findViewById(R.id.quarterImage);
        halfImage = (ImageView) findViewById(R.id.halfImage);
        threeQuarterImage = (ImageView) findViewById(R.id.threeQuarterImage);
        fullImage = (ImageView) findViewById(R.id.fullImage);

        imageList = new ArrayList<>();
        userPhotoAdapter = new PhotoShowAdapter(OwnerOrderDetailReceiveCarShowActivity.this, imageList);
        uploadPhotoGridView.setAdapter(userPhotoAdapter);
        uploadPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OwnerOrderDetailReceiveCarShowActivity.this, ImagePagerActivity.class);
                // The tapped index goes with the full URL list, so the pager receives both the
                // photo set and which one was chosen.
                intent.putExtra("position", position);
                intent.putCharSequenceArrayListExtra("imgList", urls);
                startActivity(intent);
            }
        });
        photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        photoView = findViewById(R.id.photoView);
    }

    /**
     * A null or empty image list hides the photo section and its separate view. Otherwise the
     * images are appended to imageList and urls in the same order, so grid position i and urls
     * index i refer to the same photo.
     */
    private void updateData(OwnerOrderDetailReceiveCarDetailVO.OwnerOrderDetailReceiveCarDetail reception) {
        if (reception.getReceptionImages()==null||reception.getReceptionImages().size()==0){
            photoLayout.setVisibility(View.GONE);
            photoView.setVisibility(View.GONE);
        }else {
            photoLayout.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.VISIBLE);
            imageList.addAll(reception.getReceptionImages());
            userPhotoAdapter.notifyDataSetChanged();
            for (int i = 0; i < reception.getReceptionImages().size(); i++) {
                urls.add(reception.getReceptionImages().get(i));
            }
        }
        etVehicleTextView.setText(reception.getVehicleName());
        etSendPersonEditText.setText(reception.getBinger());
        etPhoneEditText.setText(reception.getBringerPhone());
        // An empty or null VIN shows "暂无" instead of a blank field.
        if (!TextUtils.isEmpty(reception.getVin())){
            etVinEditText.setText(reception.getVin());
        }else {
            etVinEditText.setText("暂无");
        }

        // Mileage is shown with a kilometre suffix; for example, a mileage of 12000 is displayed
        // as "12000公里".
        etMilesEditText.setText(reception.getVehicleMileage()+"公里");
        // With no expected return date, the field keeps the text it has from the layout.
        if (reception.getExpectReturnDate()!=null){
            finishDateEditText.setText(reception.getExpectReturnDate());
        }
        // The valuables flag is shown as "有" when true and "无" when false.
        hasGoodsTextView.setText(reception.getValuableLeaved()==true?"有":"无");
        etRemarkEditText.setText(reception.getDescription());
        receiverEditText.setText(reception.getReceptionUser());
        // The door-to-door flag is shown as "是" when true and "否" when false.
        doorText.setText(reception.getDoorToDoor()?"是":"否");

        // The petrol string is compared exactly with the five gauge labels. TextUtils.equals
        // accepts null, so a missing or unmatched value leaves every gauge image in its layout
        // state.
        if (TextUtils.equals(reception.getVehiclePetrol(),"空")){
            emptyImage.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(reception.getVehiclePetrol(),"1/4")){
            quarterImage.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(reception.getVehiclePetrol(),"1/2")){
            halfImage.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(reception.getVehiclePetrol(),"3/4")){
            threeQuarterImage.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(reception.getVehiclePetrol(),"满")){
            fullImage.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Requests the reception for the order id read in initUI.
        String url = "https://www.shop.example/api/member/serviceOrder/findReception.jhtml?orderId="+ownerOrderId;
        RestRequest<OwnerOrderDetailReceiveCarDetailVO> request = new RestRequest.Builder<OwnerOrderDetailReceiveCarDetailVO>()
                .url(url)
                .method(1)
                .clazz(OwnerOrderDetailReceiveCarDetailVO.class)
                .flag(TAG)
                .setContext(OwnerOrderDetailReceiveCarShowActivity.this)
                .build();

        request.request(new RestCallback<OwnerOrderDetailReceiveCarDetailVO>() {
            @Override
            public void onStart() {
                // The loading layout replaces the detail view while the request runs; onFinish
                // swaps them back.
                dataDetailView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(OwnerOrderDetailReceiveCarDetailVO vo) {
                if (vo.isSuccess()) {
                    updateData(vo.getData());
                } else {
                    Toast.makeText(OwnerOrderDetailReceiveCarShowActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure shows the exception's own message rather than a fixed text.
                Toast.makeText(OwnerOrderDetailReceiveCarShowActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... obj) {
                dataDetailView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

}
