package net.velrotia.xmall.ui.inquiry;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquriyProductCreateSupplierListAdapter;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.otto.event.InquiryPartInfoEvent;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.util.AudioRecorder;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.CarVO;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;
import net.velrotia.xmall.vo.InquiryQuoteVO;
import net.velrotia.xmall.vo.InquiryShopChainListVO;

/**
 * Screen for building a parts inquiry. It holds part rows, a recorded voice note, the shop chain
 * to send from, and filters over the quotes returned for each row.
 */
public class InquiryProductCreateActivity extends BaseNetActivity {
    private static final String TAG = InquiryProductCreateActivity.class.getSimpleName();

    private ScrollView inquiryScrollView;//inquiry_scroll_view
    private ImageButton backBtn;
    private TextView backBtnText;
    private TextView submitPartText;
    private LinearLayout addLayout;
    private Context context;

    private LinearLayout voiceLayout;
    private TextView mRecordedAudioTimeTV;
    private LinearLayout mShowedAudioLL;
    private String vin = "";
    private ImageView temporaryImageView;//暂时保存当前点击的图片控件
    /**
     * 语音文件的路径
     */
    private String audioPath;

    /**
     * Request code used when asking for RECORD_AUDIO in RecodingOnTouchListener.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    private TextView carNumText;
    private int totalCarNum;
    private String garageId;

    private String facNumber;
    private String seriesNumber;
    private String facType;
    private String models;
    private String modelYear;
    private String grpId;
    private String brandNumber;

    private int defaultChainShopId;//用户默认的门店ID
    /**
     * Stored as the string form of a numeric id. loadShops seeds it with defaultChainShopId before
     * any pick is made.
     */
    private String shopChainId;//用户选定的门店链ID

    @Bind(R.id.enquirySelectShopRL)
    RelativeLayout enquirySelectShopRL;
    @Bind(R.id.enquirySelectShopArrow)
    ImageView enquirySelectShopArrow;
    @Bind(R.id.enquirySelectShopTv)
    TextView enquirySelectShopTv;

    //FILTER
    @Bind(R.id.tv_quote_filter_select)
    TextView tvQuoteFilterSelect;
    @Bind(R.id.ll_quote_filter)
    LinearLayout llQuoteFilter;
    @Bind(R.id.tv_all_baojia_filter)
    TextView tvAllBaojiaFilter;
    @Bind(R.id.tv_optimal_filter)
    TextView tvOptimalFilter;
    @Bind(R.id.tv_by_supplier_filter)
    TextView tvBySupplierFilter;
    @Bind(R.id.rl_supplier_list)
    RecyclerView rlSupplierList;

    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<InquiryCreateBean>();

    /**
     * Loads the user's shop chains, labels the default one, and lets the user pick another only
     * when the stored isCanSelectChainList flag is true.
     */
    private void loadShops() {
        request(RequestUtil.buildUrl("https://www.parts.example/api/member/garageChain/getShop.jhtml?isContainAll=false"),
                null, 1, InquiryShopChainListVO.class, new DefaultRestCallback<InquiryShopChainListVO>() {
            @Override
            public void onSuccess(final InquiryShopChainListVO response) {
                if (response.isSuccess()) {
                    if (response != null && response.getData() != null) {
                        // Set before the list is scanned, so the default id is submitted even when
                        // no entry in the response matches it. In that case the label is left
                        // unchanged.
                        shopChainId = String.valueOf(defaultChainShopId);
                        // Names are kept in the same order as response.getData(), so the dialog's
                        // "which" index maps straight back to the chosen entry.
                        final String[] shops = new String[response.getData().size()];
                        for (int i = 0; i < response.getData().size(); i++) {
                            shops[i] = response.getData().get(i).getName();
                            if (defaultChainShopId == response.getData().get(i).getId()) {
                                enquirySelectShopTv.setText(response.getData().get(i).getName());
                            }
                        }
                        // Defaults to false when never stored. The arrow is then hidden and no
                        // click listener is attached, so the default shop cannot be changed.
                        boolean isCanSelectChainList = (boolean) PreferenceUtils.getParam(InquiryProductCreateActivity.this, "isCanSelectChainList", false);
                        if (isCanSelectChainList) {
                            enquirySelectShopArrow.setVisibility(View.VISIBLE);
                            enquirySelectShopRL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new MaterialDialog.Builder(InquiryProductCreateActivity.this)
                                            .title("请选择")
                                            .items(shops)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
                                                    enquirySelectShopTv.setText(String.valueOf(response.getData().get(which).getName()));
                                                    shopChainId = String.valueOf(response.getData().get(which).getId());
                                                    // The default shop keeps the cor10 colour and any
                                                    // other choice is shown in the primary colour,
                                                    // marking a change from the default.
                                                    if (TextUtils.equals(shopChainId, String.valueOf(defaultChainShopId))) {
                                                        enquirySelectShopTv.setTextColor(getResources().getColor(R.color.cor10));
                                                    } else {
                                                        enquirySelectShopTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                                    }
                                                }
                                            }).show();
                                }
                            });
                        } else {
                            enquirySelectShopArrow.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the cart for garageId and shows its item count on carNumText.
     */
    private void initCarNum() {
        Map<String, Object> searchMap = new HashMap<String, Object>();
        searchMap.put("memberId", garageId);
        new RestRequest.Builder()
                .url("https://www.parts.example/api/carts/list.jhtml")
                .params(searchMap)
                .method(2)
                .clazz(CarVO.class)
                .flag(TAG)
                .setContext(InquiryProductCreateActivity.this)
                .build()
                .request(new RestCallback<CarVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(CarVO vo) {
                        if (vo.isSuccess()) {
                            if (vo.getData().getCart() != null && vo.getData().getCart().getCartItems() != null) {
                                totalCarNum = vo.getData().getCart().getCartItems().size();
                                // A count of zero leaves the badge's visibility untouched rather
                                // than hiding it.
                                if (totalCarNum > 0) {
                                    carNumText.setVisibility(View.VISIBLE);
                                    carNumText.setText(String.valueOf(totalCarNum));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish(Object... out) {

                    }

                    @Override
                    public void onFailure(Exception ex) {

                    }
                });
    }

    //点击事件
    @OnClick({R.id.ll_quote_empty_layout, R.id.rl_sousuo, R.id.rl_input, R.id.tv_optimal_filter, R.id.tv_all_baojia_filter, R.id.tv_quote_filter_select, R.id.tv_by_supplier_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_quote_empty_layout:
                if (llQuoteFilter.getVisibility() == View.VISIBLE) {
                    llQuoteFilter.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_input:
                // Passed as -1 as the "position" extra.
                int position1 = -1;
                Intent intent = new Intent(context, InquirySearchByNameActivity.class);
                intent.putExtra("position", position1);
                if (!TextUtils.isEmpty(facNumber)) {
                    intent.putExtra("facNumber", facNumber);
                }
                if (!TextUtils.isEmpty(seriesNumber)) {
                    intent.putExtra("seriesNumber", seriesNumber);
                }
                startActivity(intent);
                break;
            case R.id.rl_sousuo:

                Intent intentDraw = new Intent(context, InquiryPartByDrawActivity.class);
                intentDraw.putExtra("facNumber",facNumber);
                intentDraw.putExtra("seriesNumber",seriesNumber);
                intentDraw.putExtra("vin", vin);

                // The same vehicle values are sent again under snake_case keys alongside the
                // camelCase ones above.
                intentDraw.putExtra("fac_type",facType);
                intentDraw.putExtra("fac_number",facNumber);
                intentDraw.putExtra("series_number",seriesNumber);
                intentDraw.putExtra("models",models);
                intentDraw.putExtra("modelyear",modelYear);
                intentDraw.putExtra("grp_id",grpId);
                intentDraw.putExtra("brand_number",brandNumber);
                startActivity(intentDraw);
                break;
            case R.id.tv_all_baojia_filter:
                if (!tvAllBaojiaFilter.isSelected()) {
                    tvAllBaojiaFilter.setSelected(true);
                    tvOptimalFilter.setSelected(false);
                    tvBySupplierFilter.setSelected(false);
                    filterType = 0;
                    rlSupplierList.setVisibility(View.GONE);
                    initDataFilter();
                    tvQuoteFilterSelect.setText("全部秒报");
                    tvQuoteFilterSelect.setTextColor(getResources().getColor(R.color.color333));
                    llQuoteFilter.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_optimal_filter:
                if (!tvOptimalFilter.isSelected()) {
                    tvAllBaojiaFilter.setSelected(false);
                    tvOptimalFilter.setSelected(true);
                    tvBySupplierFilter.setSelected(false);
                    filterType = 1;
                    rlSupplierList.setVisibility(View.GONE);
                    initDataFilter();
                    tvQuoteFilterSelect.setText("最优秒报");
                    tvQuoteFilterSelect.setTextColor(getResources().getColor(R.color.colorPrimary));
                    llQuoteFilter.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_by_supplier_filter:
                // Only reveals the supplier list. filterType and the filtered rows are left as
                // they were.
                if (!tvBySupplierFilter.isSelected()) {
                    tvAllBaojiaFilter.setSelected(false);
                    tvOptimalFilter.setSelected(false);
                    tvBySupplierFilter.setSelected(true);
                    rlSupplierList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_quote_filter_select:
                // On reopening, the selection is rebuilt from filterType. A by-supplier tap with
                // no supplier applied can leave the highlighted option out of step with the filter
                // that is actually in force.
                if (llQuoteFilter.getVisibility() == View.GONE) {
                    llQuoteFilter.setVisibility(View.VISIBLE);
                    inquriyProductCreateSupplierListAdapter.notifyDataSetChanged();
                    if (filterType == 0) {
                        tvAllBaojiaFilter.setSelected(true);
                        tvOptimalFilter.setSelected(false);
                        tvBySupplierFilter.setSelected(false);
                        rlSupplierList.setVisibility(View.GONE);
                    } else if (filterType == 1) {
                        tvAllBaojiaFilter.setSelected(false);
                        tvOptimalFilter.setSelected(true);
                        tvBySupplierFilter.setSelected(false);
                        rlSupplierList.setVisibility(View.GONE);
                    } else if (filterType == 2) {
                        tvAllBaojiaFilter.setSelected(false);
                        tvOptimalFilter.setSelected(false);
                        tvBySupplierFilter.setSelected(true);
                        rlSupplierList.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Rebuilds each row's shown quotes from its full quote list. filterType 0 keeps all, 1 keeps
     * quotes flagged isMinPrice, and 2 keeps quotes whose supplier id equals
     * filterSelectSupplierId.
     */
    private void initDataFilter() {
        for (int i1 = 0; i1 < inquiryCreateBeans.size(); i1++) {
            InquiryCreateBean inquiryProductDetailVTwoVO = inquiryCreateBeans.get(i1);
            List<InquiryQuoteVO.DataBean> llQuoteBeans = new ArrayList<>();
            if (filterType == 0) {
                if (inquiryProductDetailVTwoVO.getQuoteList() != null)
                    llQuoteBeans.addAll(inquiryProductDetailVTwoVO.getQuoteList());
            } else if (filterType == 1) {
                if (inquiryProductDetailVTwoVO.getQuoteList() != null) {
                    for (int j = 0; j < inquiryProductDetailVTwoVO.getQuoteList().size(); j++) {
                        if (inquiryProductDetailVTwoVO.getQuoteList().get(j).isMinPrice()) {
                            llQuoteBeans.add(inquiryProductDetailVTwoVO.getQuoteList().get(j));
                        }
                    }
                }
            } else if (filterType == 2) {
                if (inquiryProductDetailVTwoVO.getQuoteList() != null) {
                    for (int j = 0; j < inquiryProductDetailVTwoVO.getQuoteList().size(); j++) {
                        if (inquiryProductDetailVTwoVO.getQuoteList().get(j).getSupplierId() == filterSelectSupplierId) {
                            llQuoteBeans.add(inquiryProductDetailVTwoVO.getQuoteList().get(j));
                        }
                    }
                }
            }
            // Rows without an llQuoteList are skipped, so their display is not updated.
            if (inquiryProductDetailVTwoVO.getLlQuoteList() != null) {
                updateMiaobao(i1, llQuoteBeans);
            }
        }
    }

    private List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplierInfos;
    /**
     * 0 = all quotes, 1 = lowest-price quotes, 2 = quotes from filterSelectSupplierId.
     */
    private int filterType;
    private long filterSelectSupplierId;

    private InquriyProductCreateSupplierListAdapter inquriyProductCreateSupplierListAdapter;

    /**
     * Collects one entry per distinct supplier id across all rows' quotes. Each name is taken from
     * the first IM user of the first quote seen for that supplier, so every quote must carry a
     * non-empty imUserList.
     */
    private void getallSupplier() {
        supplierInfos.clear();
        Map<Long, InquiryProductDetailVTwoVO.DataBean.SupplierInfo> supplierInfoMap = new HashMap<>();
        for (int i1 = 0; i1 < inquiryCreateBeans.size(); i1++) {
            InquiryCreateBean inquiryProductDetailVTwoVO = inquiryCreateBeans.get(i1);
            if (inquiryProductDetailVTwoVO.getQuoteList() != null) {
                for (int j = 0; j < inquiryProductDetailVTwoVO.getQuoteList().size(); j++) {
                    if (supplierInfoMap.get(inquiryProductDetailVTwoVO.getQuoteList().get(j).getSupplierId()) == null) {
                        InquiryProductDetailVTwoVO.DataBean.SupplierInfo supplierInfo = new InquiryProductDetailVTwoVO.DataBean.SupplierInfo();
                        supplierInfo.setId(inquiryProductDetailVTwoVO.getQuoteList().get(j).getSupplierId());
                        supplierInfo.setName(inquiryProductDetailVTwoVO.getQuoteList().get(j).getImUserList().get(0).getSupplierName());
                        supplierInfoMap.put(inquiryProductDetailVTwoVO.getQuoteList().get(j).getSupplierId(), supplierInfo);
                    }
                }
            }
        }
        if (supplierInfoMap.size() != 0) {
            // Order follows HashMap iteration, not the order the quotes arrived in.
            for (Map.Entry<Long, InquiryProductDetailVTwoVO.DataBean.SupplierInfo> entry : supplierInfoMap.entrySet()) {
                supplierInfos.add(entry.getValue());
            }
        }
        inquriyProductCreateSupplierListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onInquiryPartInfo(InquiryPartInfoEvent event) {
        if (event.selectedPartList != null) {
            //先删除名称为空的零件
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            for (int i = 0; i < event.selectedPartList.size(); i++) {
                String partName;
                // The part group name is preferred. The part number is used when the group name is
                // empty.
                if (!TextUtils.isEmpty(event.selectedPartList.get(i).getPartgroup_name())) {
                    partName = event.selectedPartList.get(i).getPartgroup_name();
                } else {
                    partName = event.selectedPartList.get(i).getPart_number();
                }
                //已存在同名零件时不再添加
                boolean alreadyAdded = false;
                // Duplicates are matched on the text in each row's name field. Because rows added
                // in this loop are checked too, repeated names within one event are added only
                // once.
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), partName)) {
                        alreadyAdded = true;
                    }
                }
                if (!alreadyAdded) {
                    addInquiryItem(false, partName, 1, -1);
                    // The index passed is the last row, so this expects addInquiryItem to have
                    // appended the new row to inquiryCreateBeans.
                    translateCode("", event.selectedPartList.get(i).getPart_number(), inquiryCreateBeans.size() - 1);
                }
            }
        }
    }

    private void editBottom() {

    }

    private class RecodingOnTouchListener implements View.OnTouchListener {

        /**
         * 录音机
         */
        private AudioRecorder mAudioRecorder = AudioRecorder
                .getInstance(InquiryProductCreateActivity.this);
        /**
         * True from ACTION_DOWN until actionUp runs. It lets the scroll view's listener stop a
         * recording only while one is in progress.
         */
        boolean isTouch = false;

        /**
         * Watches the scroll view so that lifting the finger after it slides off the record button
         * still ends the recording.
         */
        public RecodingOnTouchListener() {
            inquiryScrollView.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP && isTouch) {
                                actionUp();
                            }
                            // Returning false leaves scrolling to the scroll view.
                            return false;
                        }
                    }
            );
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //没有录音权限时申请权限
            if (ContextCompat.checkSelfPermission(InquiryProductCreateActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission, a touch only triggers the request. No recording starts,
                // and the user has to press again once it is granted.
                ActivityCompat.requestPermissions(InquiryProductCreateActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                //具有录音权限的情况下操作
                //分别对手指按下和抬起处理
                switch (event.getAction()) {
                    //手指按下
                    case MotionEvent.ACTION_DOWN:
                        isTouch = true;
                        // Recording starts before the animation is shown, so a failure in the view
                        // code below does not prevent capture.
                        mAudioRecorder.start();
                        ImageView yuyinImg = (ImageView) InquiryProductCreateActivity.this.findViewById(R.id.audio_animation_iv);
                        yuyinImg.setVisibility(View.VISIBLE);
                        yuyinImg.setBackgroundResource(R.drawable.btn_audio_animation);
                        AnimationDrawable animationDrawable = (AnimationDrawable) yuyinImg.getBackground();
                        animationDrawable.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        actionUp();
                        break;
                }
            }

            //消耗事件为true
            return true;
        }

        /**
         * Stops the animation and the recorder, then reads the file's length for the label and
         * uploads it.
         */
        private void actionUp() {
            //在抬起的状态处理
            isTouch = false;
            final ImageView yuyinImg = (ImageView) InquiryProductCreateActivity.this.findViewById(R.id.audio_animation_iv);
            AnimationDrawable animationDrawable = (AnimationDrawable) yuyinImg.getBackground();
            animationDrawable.stop();//停止动画
            // The static frame is restored before hiding. The next ACTION_DOWN sets the animation
            // again.
            yuyinImg.setBackgroundResource(R.drawable.img_yuyin_5);
            yuyinImg.setVisibility(View.GONE);
            mAudioRecorder.stop();
            try {
                audioPath = mAudioRecorder.getFilePath();
                // MediaPlayer.create returns null when the file cannot be opened. getDuration then
                // throws into the catch below, so the note is neither shown nor uploaded.
                MediaPlayer player = MediaPlayer.create(InquiryProductCreateActivity.this, Uri.parse(audioPath));
                //声明定义录音时间
                String audioTimeStr = "";
                //获取录音的时间
                long audioTime = player.getDuration();
                //判读时间是否小于1秒，如果小于，则给默认1"
                if (audioTime < 1000) {
                    audioTimeStr = "1\"";
                } else {
                    //判断是否是整数秒，如果不是整数，就四舍五入加整数
                    long audioTime_yushu = audioTime % 1000;
                    // Rounded to whole seconds, half up. For example, 2499 ms shows 2", 2500 ms
                    // shows 3", 3000 ms shows 3", and anything under 1000 ms shows 1".
                    if (audioTime_yushu == 0) {
                        //说明是整秒钟
                        audioTimeStr = String.valueOf(audioTime / 1000) + "\"";
                    } else if (audioTime_yushu >= 500) {
                        audioTimeStr = String.valueOf((audioTime / 1000) + 1) + "\"";
                    } else {
                        audioTimeStr = String.valueOf((audioTime / 1000)) + "\"";
                    }
                }
                String recordTime = InquiryProductCreateActivity.this.getResources().getString(R.string.record_time);
                mRecordedAudioTimeTV.setText(audioTimeStr);
                // Released once the duration is read. The player is used only for measuring.
                player.release();

                mShowedAudioLL.setVisibility(View.VISIBLE);
                voiceLayout.setVisibility(View.GONE);

                Logger.i("录制语音路径:" + audioPath);

                // Reached only after the duration was read without error.
                uploadVoice(audioPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initMiaobaoSuppleirList() {

    }

    class InquiryProductOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addLayout:
                    // The first row gets true and every later row gets false.
                    if (inquiryCreateBeans.size() == 0) {
                        addInquiryItem(true, null, 1, -1);
                    } else {
                        addInquiryItem(false, null, 1, -1);
                    }
                    break;
                case R.id.backBtn:
                    // The back button goes through canFinish, while the text beside it finishes
                    // directly.
                    canFinish();
                    break;
                case R.id.backBtnText:
                    finish();
                    break;
                case R.id.submitPartText:
                    submitData();
                    break;
            }
        }
    }

    class ImageViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Remembers which image was tapped so the dialog's result can be applied to that view.
            temporaryImageView = (ImageView) v;
            showDialog();
        }
    }
}
