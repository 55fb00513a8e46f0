package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryCreatePlateAdapter;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomMyDialog;
import net.velrotia.xmall.vo.InquiryCreatePlateSelectVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

public class InquiryCreateVTwoActivity extends BaseNetActivity {

    private Context context;

    @Bind(R.id.itemLayout)
    LinearLayout itemLayout;
    @Bind(R.id.supplierLayout)
    LinearLayout supplierLayout;
    @Bind(R.id.tv_vehicle_show)
    TextView tvVehicleShow;
    @Bind(R.id.tv_total_sub)
    TextView tvTotalSub;
    @Bind(R.id.tv_total_sub_price)
    TextView tvTotalSubPrice;
    @Bind(R.id.tv_total_sub_item)
    TextView tvTotalSubItem;

    @Bind(R.id.rl_inquiry_normal)
    RelativeLayout rlInquiryNormal;
    @Bind(R.id.rl_inquiry_quick)
    RelativeLayout rlInquiryQuick;
    @Bind(R.id.ll_normal_inquiry)
    LinearLayout llNormalInquiry;
    @Bind(R.id.ll_quick_inquiry)
    LinearLayout llQuickInquiry;
    @Bind(R.id.audioPlayAnimationIV)
    ImageView audioPlayAnimationIV;
    @Bind(R.id.audioRecordLL)
    RelativeLayout audioRecordLL;
    @Bind(R.id.voiceLayout)
    LinearLayout voiceLayout;
    @Bind(R.id.showedAudioLL)
    LinearLayout showedAudioLL;
    @Bind(R.id.deleteAudioIV)
    ImageView deleteAudioIV;
    @Bind(R.id.et_search_palte)
    AutoCompleteTextView etSearchPalte;
    @Bind(R.id.et_search_vin)
    EditText etSearchVin;
    @Bind(R.id.iv_vin_search)
    ImageView ivVinSearch;
    @Bind(R.id.createDescriptionTextQuick)
    EditText createDescriptionTextQuick;
    @Bind(R.id.iv_mingpai)
    ImageView ivMingpai;
    @Bind(R.id.iv_mingpai_close)
    ImageView ivMingpaiClose;
    @Bind(R.id.iv_vin)
    ImageView ivVin;
    @Bind(R.id.ll_vin_img)
    LinearLayout llVinImg;
    @Bind(R.id.penImg)
    ImageView penImg;
    @Bind(R.id.inquiryTab)
    TabLayout inquiryTab;
    @Bind(R.id.tv_plate_province_cn)
    TextView tvPlateProvinceCn;
    @Bind(R.id.tv_plate_province_en)
    TextView tvPlateProvinceEn;

    LinearLayout mShowedAudioLL;
    //手机录音生成的音频地址
    private String audioPath;
    private String audioUrl;
    ArrayList<String> carPrefixList;
    ArrayList<String> numPrefixList;
    /**
     * When true, a VIN edit at the end of the text clears the vehicle, items and images from the
     * last lookup.
     */
    private boolean isAnalysis = false;//当前是否解析成功
    private String vinSource;//如何获取的Vin码
    private boolean isNoSupplier = false;
    private ProgressDialog pd;
    private ProgressDialog dialog;
    private String userId;
    private InputMethodManager imm;
    private List<String> titleList = Arrays.asList("精准询", "快速询");
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();
    VinSearchResultVTwoVO.DataBean searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();
    private String strSubSSSS = "      4S店价 %1$s";
    private String strSubPrice = "参考价格 %1$s";
    /**
     * Two fixed decimals with at least one integer digit: 0 gives "0.00" and 3.5 gives "3.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private String priceStr;
    private String vinStr;
    private String vehicleMakeId;
    private String vehicleMakeName;
    private String vehicleModelId;
    private String vehicleModelName;
    private String vehicleName;
    private boolean isNormalInquiry = true;
    private boolean isNotRequestPlate = false;

    /**
     * Records which image was tapped before the dialog is shown.
     */
    class ImageViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            temporaryImageView = (ImageView) v;
            showDialog();
        }
    }

    private InquiryCreatePlateAdapter inquiryCreatePlateAdapter;
    private List<String> plateData = new ArrayList<>();
    private List<InquiryCreatePlateSelectVO.DataBean.VehicleInfoListBean> vehicleInfoListBeans = new ArrayList<>();

    private void initUI() {
        createDescriptionTextQuick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The pen hint icon shows only while the quick description is empty.
                if (s.length() != 0) {
                    penImg.setVisibility(View.GONE);
                } else {
                    penImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns once the text reaches 255 characters. Nothing here truncates the
                // input.
                if (s.length() >= 255) {
                    showToast("最多输入255个字");
                }
            }
        });
        // The cursor stays hidden until the field is first touched. onTouch returns false, so the
        // normal touch handling (focus, cursor placement) still runs.
        etSearchPalte.clearFocus();
        etSearchPalte.setCursorVisible(false);
        etSearchPalte.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    etSearchPalte.setCursorVisible(true);
                }
                return false;
            }
        });
        etSearchVin.setCursorVisible(false);
        etSearchVin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    etSearchVin.setCursorVisible(true);
                }
                return false;
            }
        });

        etSearchVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The cursor position is read before the rewrite, because setText moves the
                // cursor. It is clamped to the new length below, since removing spaces can make
                // the text shorter than the old position.
                int selectEnd = etSearchVin.getSelectionStart();
                // The watcher is detached before rewriting the text, because setText from inside
                // onTextChanged would call this method again and recurse without end.
                etSearchVin.removeTextChangedListener(this);
                String string = charSequence.toString().replace(" ", "").toUpperCase();
                etSearchVin.setText(string);
                if (string.length() != 0) {
                    if (selectEnd >= string.length()) {
                        etSearchVin.setSelection(string.length());
                    } else {
                        etSearchVin.setSelection(selectEnd);
                    }
                }
                // Reattach only after the cleaned text and selection are in place, so later user
                // edits are seen again.
                etSearchVin.addTextChangedListener(this);
                // Vin码改动后，清除上次解析的结果
                if (selectEnd == string.length() && isAnalysis) {
                    isAnalysis = false;
                    vinSource = "";
                    isNoSupplier = false;
                    // 隐藏回显车型
                    tvVehicleShow.setVisibility(View.GONE);
                    tvVehicleShow.setText("");
                    vehicleMakeId = "";
                    vehicleMakeName = "";
                    vehicleModelId = "";
                    vehicleModelName = "";
                    vehicleName = "";
                    searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();
                    itemLayout.removeAllViews();
                    inquiryCreateBeans.clear();
                    supplierLayout.setVisibility(View.GONE);
                    llVinImg.setVisibility(View.GONE);
                    ivMingpaiClose.setVisibility(View.GONE); // 隐藏名牌图片的关闭按钮
                    ivMingpai.setImageResource(R.drawable.icon_upload_mingpai);
                    ivMingpai.setTag(null); // 清除名牌图片的标记
                    ivVin.setImageResource(R.drawable.icon_vin_select_img); // 重置Vin图片
                    ivVin.setTag(null); // 清除Vin图片的标记
                }
                // Vin码有效时，更换Vin码搜索图标
                if (checkVin(string)) {
                    ivVinSearch.setImageResource(R.drawable.icon_xunhuo_sousuo_press);
                } else {
                    ivVinSearch.setImageResource(R.drawable.icon_xunhuo_sousuo);
                }
                // Any VIN change resets the totals to zero, and the count to 0 items, whether or
                // not a lookup result was cleared. priceStr must already be loaded, or
                // String.format fails.
                tvTotalSub.setText(String.format(strSubSSSS, String.format(priceStr, df.format(0))));
                // With df this shows the price range as "(0.00~0.00)" inside the priceStr pattern.
                tvTotalSubPrice.setText(String.format(strSubPrice, String.format(priceStr, "(" + df.format(0) + "~" + df.format(0) + ")")));
                tvTotalSubItem.setText("合计 0件");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ivVinSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchVin();
            }
        });
        this.context = this;
        // This must run before the vinStr extra is applied below, because setText there fires the
        // VIN watcher, which formats with priceStr.
        priceStr = getResources().getString(R.string.price);
        // 初始化加载数据的dialog
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // If no user id has been stored, this becomes "0".
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        inquiryTab.addTab(inquiryTab.newTab().setText(titleList.get(0)));
        inquiryTab.addTab(inquiryTab.newTab().setText(titleList.get(1)));
        rlInquiryNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog appears only when switching away from the current mode.
                // Tapping the active mode does nothing.
                if (!isNormalInquiry) {
                    CustomMyDialog.Builder builder = new CustomMyDialog.Builder(InquiryCreateVTwoActivity.this);
                    builder.setMessage("确定要切换成普通询吗？");
                    // Here the positive button is cancel and the negative button carries the
                    // switch.
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Only this button switches the mode.
                    builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            qiehuanPutongxun();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        rlInquiryQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNormalInquiry) {
                    CustomMyDialog.Builder builder = new CustomMyDialog.Builder(InquiryCreateVTwoActivity.this);
                    builder.setMessage("确定要切换成快速询吗？");
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            qiehuanKuaisuxun();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        inquiryTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Precise mode recomputes the totals from the entered items. Quick mode always
                // shows zero prices and one item.
                if (tab.getPosition() == 0) {
                    isNormalInquiry = true;
                    llNormalInquiry.setVisibility(View.VISIBLE);
                    llQuickInquiry.setVisibility(View.GONE);
                    editPriceShow();
                    editPartNum();
                } else if (tab.getPosition() == 1) {
                    isNormalInquiry = false;
                    llNormalInquiry.setVisibility(View.GONE);
                    llQuickInquiry.setVisibility(View.VISIBLE);
                    tvTotalSub.setText(String.format(strSubSSSS, String.format(priceStr, df.format(0))));
                    tvTotalSubPrice.setText(String.format(strSubPrice, String.format(priceStr, "(" + df.format(0) + "~" + df.format(0) + ")")));
                    tvTotalSubItem.setText("合计 1件");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        audioPlayAnimationIV = (ImageView) findViewById(R.id.audioPlayAnimationIV);
        mShowedAudioLL = (LinearLayout) findViewById(R.id.showedAudioLL);

        audioRecordLL = (RelativeLayout) findViewById(R.id.audioRecordLL);
        audioRecordLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrStopAudio();
            }
        });
        voiceLayout.setOnTouchListener(new RecodingOnTouchListener());
        deleteAudioIV = (ImageView) findViewById(R.id.deleteAudioIV);
        deleteAudioIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting a recording clears both the local file path and the uploaded address,
                // then restores the record button.
                audioPath = null;
                audioUrl = "";
                mShowedAudioLL.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
            }
        });

        inquiryCreatePlateAdapter = new InquiryCreatePlateAdapter(InquiryCreateVTwoActivity.this, plateData, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is a row index that is used for both plateData and vehicleInfoListBeans,
                // so the two lists must stay the same length and order.
                int tag = (int) v.getTag();
                // The first character of the chosen plate goes to the province label, the second
                // to the letter label, and the rest to the field. For example, "京A12345" gives
                // "京", "A" and "12345". A plate shorter than two characters would throw here.
                tvPlateProvinceCn.setText(String.valueOf(plateData.get(tag).charAt(0)));
                tvPlateProvinceEn.setText(String.valueOf(plateData.get(tag).charAt(1)));
                // The flag is raised around this programmatic setText so the plate watcher does
                // not start another lookup. It must be lowered afterwards, or typed input would
                // stop triggering lookups.
                isNotRequestPlate = true;
                etSearchPalte.setText(plateData.get(tag).substring(2, plateData.get(tag).length()));
                isNotRequestPlate = false;
                etSearchPalte.dismissDropDown();
                etSearchPalte.clearFocus();
                etSearchPalte.setCursorVisible(false);
                imm.hideSoftInputFromWindow(etSearchPalte.getWindowToken(), 0);
                // Putting the vehicle's VIN in the field fires the VIN watcher before searchVin
                // runs.
                if (!TextUtils.isEmpty(vehicleInfoListBeans.get(tag).getVin())) {
                    etSearchVin.setText(vehicleInfoListBeans.get(tag).getVin());
                    searchVin();
                }
            }
        });
        etSearchPalte.setAdapter(inquiryCreatePlateAdapter);
        // Suggestions drop down after a single character.
        etSearchPalte.setThreshold(1);
        String vehicleAbbrFirst = PreferenceUtil.getInstance(InquiryCreateVTwoActivity.this).get().getString("vehicleAbbr", "");
        String vehiclePrefix = PreferenceUtil.getInstance(InquiryCreateVTwoActivity.this).get().getString("vehiclePrefix", "");
        // The saved letter prefix is applied only when a saved province exists.
        if (!TextUtils.isEmpty(vehicleAbbrFirst)) {
            tvPlateProvinceCn.setText(vehicleAbbrFirst);
            if (!TextUtils.isEmpty(vehiclePrefix)) {
                tvPlateProvinceEn.setText(vehiclePrefix);
            }
        }
        //车牌号呼出联动
        etSearchPalte.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int selectEnd = etSearchPalte.getSelectionStart();
                etSearchPalte.removeTextChangedListener(this);
                String string = s.toString().replace(" ", "").toUpperCase();
                etSearchPalte.setText(string);
                if (string.length() != 0) {
                    if (selectEnd >= string.length()) {
                        etSearchPalte.setSelection(string.length());
                    } else {
                        etSearchPalte.setSelection(selectEnd);
                    }
                }
                etSearchPalte.addTextChangedListener(this);
                // Lookups use the text from this callback's CharSequence. They are skipped while a
                // suggestion is being applied.
                if (!isNotRequestPlate) {
                    initPlateData(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvPlateProvinceCn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogWheel();
            }
        });
        tvPlateProvinceEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogWheel();
            }
        });

        String[] car = getResources().getStringArray(R.array.car_prefix);
        carPrefixList = new ArrayList<>(Arrays.asList(car));

        String[] number = getResources().getStringArray(R.array.number_prefix);
        numPrefixList = new ArrayList<>(Arrays.asList(number));
        ivMingpaiClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMingpaiClose.setVisibility(View.GONE);
                // Clearing the tag marks that no nameplate image is selected, as is done on a VIN
                // change.
                ivMingpai.setImageResource(R.drawable.icon_upload_mingpai);
                ivMingpai.setTag(null);
            }
        });

        // A VIN passed in the intent fills the field (the watcher normalizes it) and starts a
        // lookup right away.
        vinStr = getIntent().getStringExtra("vinStr");
        if (!TextUtils.isEmpty(vinStr)) {
            etSearchVin.setText(vinStr);
            searchVin();
        }

        ivMingpai.setOnClickListener(new ImageViewOnClickListener());
    }

}
