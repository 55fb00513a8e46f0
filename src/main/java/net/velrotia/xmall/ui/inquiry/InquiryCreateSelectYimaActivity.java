/*
 * Shows translated part entries in a list in which tapping a row toggles its select flag. On
 * submit it posts the selected entries, together with the incoming position, on the Otto bus and
 * then closes. The activity registers on the bus in onCreate and unregisters in onDestroy. In
 * between, it receives InquiryCreateSelectYimaImgEvent to look up a real-part image or an assembly
 * image for one entry. Each lookup sends a request built from the entry's numbers plus the stored
 * user id and shows the shared progress dialog while it runs. On a usable reply it opens
 * ImagePagerActivity or InquiryAssemblyImageActivity with the image data as extras.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryCreateSelectYimaAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCreateSelectYimaImgEvent;
import net.velrotia.xmall.otto.event.InquiryProductSelectYimaEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.InquiryShiwuVO;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;
import net.velrotia.xmall.vo.InquiryZhuangpeiVO;

public class InquiryCreateSelectYimaActivity extends BaseActivity {
    private static final String TAG = "InquiryCreateSelectYimaActivity";
    @Bind(R.id.backBtnText)
    TextView backBtnText;
    @Bind(R.id.submitPartText)
    TextView submitPartText;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.lv_inquiry_select_yima)
    ListView lvInquirySelectYima;
    @Bind(R.id.ll_bottom)
    LinearLayout llBottom;
    private Context context;
    private InquiryCreateSelectYimaAdapter inquiryCreateSelectYimaAdapter;
    private InquiryTranslateDataVO inquiryTranslateDataVO;
    /**
     * Position passed in by the caller, 0 if absent; it is not used for lookups here, only echoed
     * back in InquiryProductSelectYimaEvent on submit.
     */
    private int position;
    private String vin,vehicleName;//在获取装配图的时候需要传递
    private ProgressDialog dialog;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_create_select_yima);
        // Binding must come before initView, which sets the adapter and click listener on the
        // bound ListView.
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        initBackBtn();
        initView();
        initData();
    }

    private void initView() {
        vin = getIntent().getStringExtra("vin");
        vehicleName = getIntent().getStringExtra("vehicleName");
        context = InquiryCreateSelectYimaActivity.this;
        dialog = new ProgressDialog(this);
        // Reads the stored user id as a long with default 0 and keeps it as text, so 42 becomes
        // "42" and a missing id becomes "0"; both image requests send it as garageUserId.
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        dialog.setMessage(getResources().getString(R.string.loading_text));
        // The serialized inquiryTranslateDataVO extra is required: its result list feeds the
        // adapter here, is scanned again on submit, and is indexed by every image event.
        inquiryTranslateDataVO = (InquiryTranslateDataVO) getIntent().getSerializableExtra("inquiryTranslateDataVO");
        position = getIntent().getIntExtra("position",0);
        inquiryCreateSelectYimaAdapter = new InquiryCreateSelectYimaAdapter(this,inquiryTranslateDataVO.getTranslateResultList());
        lvInquirySelectYima.setAdapter(inquiryCreateSelectYimaAdapter);
        lvInquirySelectYima.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inside this listener position is the tapped row and shadows the field. The tap
                // flips that entry's select flag, and notifyDataSetChanged redraws the rows to
                // show the change.
                inquiryCreateSelectYimaAdapter.getItem(position).setSelect(!inquiryCreateSelectYimaAdapter.getItem(position).isSelect());
                inquiryCreateSelectYimaAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.backBtnText, R.id.submitPartText})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backBtnText:
                finish();
                break;
            case R.id.submitPartText:
                // Collects every entry whose select flag is set, keeping list order; for example,
                // flags true, false, true give entries 0 and 2. If nothing is selected, an empty
                // list is still posted.
                List<InquiryTranslateDataVO.TranslateResultListBean> translateResultListBeans = new ArrayList<>();
                for(int i = 0 ; i < inquiryTranslateDataVO.getTranslateResultList().size(); i++){
                    if(inquiryTranslateDataVO.getTranslateResultList().get(i).isSelect()){
                        translateResultListBeans.add(inquiryTranslateDataVO.getTranslateResultList().get(i));
                    }
                }
                // Otto delivers posts synchronously, so subscribers handle this event before
                // finish runs.
                BusProvider.getInstance().post(new InquiryProductSelectYimaEvent(position,translateResultListBeans));
                finish();
                break;
        }
    }

    /**
     * 查看实物图或装配图
     * @param event
     */
    @Subscribe
    public void onInquiryCreateSelectYimaImg(InquiryCreateSelectYimaImgEvent event){
        // event.position indexes the same translate result list that the rows show; types other
        // than 1 and 2 fall through without a request.
        switch (event.type){
            case 1://实物图
                // A request is sent only when FastClickUtil.isFastClick() returns true; otherwise
                // the event is dropped.
                if(FastClickUtil.isFastClick()){
                    InquiryTranslateDataVO.TranslateResultListBean translateResultBean = inquiryTranslateDataVO.getTranslateResultList().get(event.position);
                    getShiwuImg(translateResultBean);
                }
                break;
            case 2://装配图
                if(FastClickUtil.isFastClick()){
                    InquiryTranslateDataVO.TranslateResultListBean translateResultBean = inquiryTranslateDataVO.getTranslateResultList().get(event.position);
                    getZhuangpeiImg(translateResultBean);
                }
                break;
        }
    }

    private void initData() {

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from holding this activity and from
        // delivering image events to it after it is destroyed.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /*获取实物图*/
    private void getShiwuImg(final InquiryTranslateDataVO.TranslateResultListBean translateResultBean){
        // Real-image parameters are the user id plus the entry's facNumber and brandNumber, and
        // its partNo sent under the key partNumber.
        Map<String, Object> paramJSON = new HashMap<>();
        paramJSON.put("garageUserId",userId);
        paramJSON.put("facNumber",translateResultBean.getFacNumber());
        paramJSON.put("brandNumber",translateResultBean.getBrandNumber());
        paramJSON.put("partNumber",translateResultBean.getPartNo());
        Logger.i(paramJSON.toString());
        new RestRequest.Builder<InquiryShiwuVO>()
                .url("https://www.parts-shop.example/api/epc/part/realImage.jhtml")
                .method(3)
                .clazz(InquiryShiwuVO.class)
                .flag(TAG)
                .paramJSON(paramJSON)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryShiwuVO>(){
                    @Override
                    public void onStart() {
                        // onStart and onFinish bracket each request with the shared dialog;
                        // onFinish checks isShowing so that it dismisses only a visible dialog.
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(InquiryShiwuVO response) {
                        if (response.isSuccess()) {
                            // A successful reply with no data entries, or with no image URLs in
                            // its first entry, ends silently without opening anything; only the
                            // first data entry is ever used.
                            if(response.getData() == null || response.getData().size() == 0 || response.getData().get(0).getImageUrl().size() == 0){
                                return;
                            }
                            // The URLs are copied into a CharSequence list because that is the
                            // type putCharSequenceArrayListExtra takes. ImagePagerActivity
                            // receives them as imgList with the indicator flag set to true.
                            ArrayList<CharSequence> imgList = new ArrayList<CharSequence>();
                            for(int i = 0; i < response.getData().get(0).getImageUrl().size(); i++){
                                imgList.add(response.getData().get(0).getImageUrl().get(i));
                            }
                            Intent intent = new Intent(context, ImagePagerActivity.class);
                            intent.putCharSequenceArrayListExtra("imgList",imgList);
                            intent.putExtra("image_is_show_indicator", true);
                            startActivity(intent);
                        }else{
                            // A reply marked unsuccessful shows its own message, while a request
                            // failure shows the exception message in onFailure.
                            Toast.makeText(context,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(context,error.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }


                });
    }


    /*获取装配图*/

    private void getZhuangpeiImg(final InquiryTranslateDataVO.TranslateResultListBean translateResultBean){
        // Assembly-image parameters are the user id and the entry's facNumber, seriesNumber,
        // imageNumber, pageNumber and potsNumber.
        Map<String, Object> paramJSON = new HashMap<>();
        paramJSON.put("garageUserId",userId);
        paramJSON.put("facNumber",translateResultBean.getFacNumber());
        paramJSON.put("seriesNumber",translateResultBean.getSeriesNumber());
        paramJSON.put("imageNumber",translateResultBean.getImageNumber());
        paramJSON.put("pageNumber",translateResultBean.getPageNumber());
        paramJSON.put("potsNumber",translateResultBean.getPotsNumber());
        net.velrotia.library.logger.Logger.i(paramJSON.toString());
        new RestRequest.Builder<InquiryZhuangpeiVO>()
                .url("https://www.parts-shop.example/api/epc/part/assemblyImage.jhtml")
                .method(3)
                .clazz(InquiryZhuangpeiVO.class)
                .flag(TAG)
                .paramJSON(paramJSON)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryZhuangpeiVO>(){
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(InquiryZhuangpeiVO response) {
                        if (response.isSuccess()) {
                            // The image URL and all four coordinate strings must be non-empty;
                            // otherwise the reply is dropped without any message.
                            if(TextUtils.isEmpty(response.getData().getImageUrl()) || TextUtils.isEmpty(response.getData().getPotsX1()) || TextUtils.isEmpty(response.getData().getPotsX2()) || TextUtils.isEmpty(response.getData().getPotsY1()) || TextUtils.isEmpty(response.getData().getPotsY2())){
                                return;
                            }
                            Intent intent = new Intent(context, InquiryAssemblyImageActivity.class);
                            // Each coordinate string is parsed with Double.parseDouble, so "12.5"
                            // becomes 12.5; a string it cannot parse throws NumberFormatException
                            // inside this callback.
                            intent.putExtra("x1",Double.parseDouble(response.getData().getPotsX1()));
                            intent.putExtra("x2",Double.parseDouble(response.getData().getPotsX2()));
                            intent.putExtra("y1",Double.parseDouble(response.getData().getPotsY1()));
                            intent.putExtra("y2",Double.parseDouble(response.getData().getPotsY2()));
                            // Besides the image and the coordinates, the assembly screen receives
                            // the reply's potsNumber, the entry's partNo as oem, and the vin and
                            // vehicleName read from the starting intent.
                            intent.putExtra("img",response.getData().getImageUrl());
                            intent.putExtra("potsNumber",response.getData().getPotsNumber());
                            intent.putExtra("oem",translateResultBean.getPartNo());
                            intent.putExtra("vin",vin);
                            intent.putExtra("carModel",vehicleName);
                            startActivity(intent);
                        }else{
                            Toast.makeText(context,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(context,error.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }


                });
    }

}
