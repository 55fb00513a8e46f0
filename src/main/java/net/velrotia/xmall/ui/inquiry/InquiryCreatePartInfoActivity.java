/*
 * Shows the diagram images of one vehicle part group, lists the parts drawn on the current image,
 * and lets the user collect parts into an inquiry selection that is posted on the event bus.
 * onCreate reads the intent extras in initUI, then getJiegouImageData fetches the list of images
 * for the group, builds one indicator dot per image and calls showImage. showImage loads the
 * current image bitmap with Glide and calls initData, which fetches the part rows for that image
 * and merges them into one entry per detail id with its hotspot rectangles. Tapping a list row or
 * a hotspot on the picture marks that part as touched and redraws the picture with markers through
 * setPoint. The lists data and selectData, the index lastSelect, the loaded bitmap, imageVOList
 * and imagePosition are shared by all of these callbacks.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.constant.ApiConstants;
import net.velrotia.chaim.vo.InquiryPartDrawDetailVO;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequestOpenapi;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryPartDrawImageAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryPartInfoEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PartImageUrlUtil;
import net.velrotia.xmall.util.SignVinShowPartUtil;
import net.velrotia.xmall.vo.BaseShenzhenEpcVO;
import net.velrotia.xmall.vo.InquiryPartDrawShenzhenImageVO;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Hosts two lists built on the same adapter class: the parts of the current image and the parts
 * chosen for the inquiry.
 */
public class InquiryCreatePartInfoActivity extends BaseActivity {
    private static final String TAG = InquiryCreatePartInfoActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.tv_title_btn)
    TextView tvTitleBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.iv_part_location)
    PhotoView ivPartLocation;
    @Bind(R.id.ll_part_list)
    ListView llPartList;
    @Bind(R.id.tv_sub_add)
    TextView tvSubAdd;
    @Bind(R.id.ll_part_list_select)
    ListView llPartListSelect;
    @Bind(R.id.tv_xunhuokuang_part)
    TextView tvXunhuokuangPart;
    @Bind(R.id.ll_xunhuokuang_part)
    LinearLayout llXunhuokuangPart;
    @Bind(R.id.ll_xunhuokuang_empty)
    LinearLayout llXunhuokuangEmpty;
    @Bind(R.id.rl_xunhuokuang)
    RelativeLayout rlXunhuokuang;
    @Bind(R.id.tv_xunhuokuang_clear)
    TextView tvXunhuokuangClear;

    /**
     * Adapter for the full part list of the current image, backed by data.
     */
    private InquiryPartDrawImageAdapter inquiryPartDrawImageAdapter;
    /**
     * Adapter for the chosen parts, backed by selectData and shown inside the inquiry box panel.
     */
    private InquiryPartDrawImageAdapter inquiryPartDrawImageAdapterSelect;
    /**
     * Parts of the current image, one entry per distinct detail id in the order first seen;
     * cleared and rebuilt on every successful initData response.
     */
    private List<InquiryPartDrawDetailVO> data = new ArrayList<InquiryPartDrawDetailVO>();
    /**
     * Parts whose select flag is on. Items are added and removed from the adapters' own items, and
     * List.remove matches by equals. initData never clears this list, so a selection survives
     * switching to another image.
     */
    private List<InquiryPartDrawDetailVO> selectData = new ArrayList<InquiryPartDrawDetailVO>();
    /**
     * Shown at the start of initData and dismissed in its onFinish callback.
     */
    private ProgressDialog dialog;
    /**
     * Defaults to true when the extra is absent. It controls whether the inquiry box entry is
     * visible and is passed to both adapters.
     */
    private boolean isShowBtn;
    /**
     * Index into data of the part currently marked as touched, or -1 for none. It is reset to -1
     * on each initData response, because the indexes of the old list no longer apply.
     */
    private int lastSelect = -1;
    private String facNumber;
    private String vin;
    private String fac_type;
    private String fac_number;
    private String series_number;
    private String seriesNumber;
    private String models;
    private String modelyear;
    private String grp_id;
    private String brand_number;
    private String partGroupId;
    private String partNumber;
    private String pn;
    /**
     * Last image delivered by Glide, without markers. setPoint starts from it on every call, and
     * the photo tap handler uses its size to turn tap fractions into pixels.
     */
    private Bitmap bitmap;
    /**
     * Images of the part group from getJiegouImageData. It stays null until that request succeeds,
     * and showImage does nothing while it is null.
     */
    private List<InquiryPartDrawShenzhenImageVO> imageVOList;
    /**
     * Index of the displayed entry in imageVOList. It is also the id of the indicator dot to
     * check, because the dots are given ids 0 to n-1.
     */
    private int imagePosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_create_part_info);
        initBackBtn();
        ButterKnife.bind(this);
        initUI();
        getJiegouImageData(partGroupId);
    }

    @OnClick({R.id.iv_switch_left, R.id.iv_switch_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_switch_left:
                imagePosition--;
                showImage();
                initData();
                break;
            case R.id.iv_switch_right:
                imagePosition++;
                showImage();
                initData();
                break;

        }
    }

    /**
     * Reads every request parameter from the intent, builds both adapters, and wires the list,
     * panel, clear, submit and photo tap handlers.
     */
    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        Intent intent = getIntent();
        isShowBtn = intent.getBooleanExtra("isShowBtn", true);
        // facNumber and fac_number come from two separate extras. facNumber goes into the
        // manufacturerId parameter and the image URL, and fac_number goes into the image list
        // request.
        facNumber = intent.getStringExtra("facNumber");
        seriesNumber = intent.getStringExtra("seriesNumber");
        vin = intent.getStringExtra("vin");
        fac_type = intent.getStringExtra("fac_type");
        fac_number = intent.getStringExtra("fac_number");
        series_number = intent.getStringExtra("series_number");
        models = intent.getStringExtra("models");
        modelyear = intent.getStringExtra("modelyear");
        grp_id = intent.getStringExtra("grp_id");
        brand_number = intent.getStringExtra("brand_number");
        partGroupId = intent.getStringExtra("partGroupId");
        partNumber = intent.getStringExtra("partNumber");
        pn = intent.getStringExtra("pn");
        if (isShowBtn) {
            llXunhuokuangPart.setVisibility(View.VISIBLE);
        } else {
            llXunhuokuangPart.setVisibility(View.GONE);
        }
        // The adapter's click listener finds the item through the Integer position stored in the
        // view's tag. It flips the item's select flag and adds it to or removes it from selectData
        // to match, then refreshes the count label.
        inquiryPartDrawImageAdapter = new InquiryPartDrawImageAdapter(isShowBtn, this, data, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InquiryPartDrawDetailVO inquiryPartDrawDetailVO = inquiryPartDrawImageAdapter.getItem((Integer) v.getTag());
                inquiryPartDrawDetailVO.setSelect(!inquiryPartDrawDetailVO.isSelect());
                if (inquiryPartDrawDetailVO.isSelect()) {
                    selectData.add(inquiryPartDrawDetailVO);
                } else {
                    selectData.remove(inquiryPartDrawDetailVO);
                }
                subTotalShow();
                inquiryPartDrawImageAdapter.notifyDataSetChanged();
            }
        }, false, new InquiryPartDrawImageAdapter.FoodActionCallback() {
            @Override
            public void addAction(View view, int position) {

            }
        });
        llPartList.setAdapter(inquiryPartDrawImageAdapter);
        // A click here on an already selected item turns its flag off and removes it from
        // selectData. The main adapter is also refreshed so that its row shows the change.
        inquiryPartDrawImageAdapterSelect = new InquiryPartDrawImageAdapter(isShowBtn, this, selectData, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InquiryPartDrawDetailVO inquiryPartDrawDetailVO = inquiryPartDrawImageAdapterSelect.getItem((Integer) v.getTag());
                inquiryPartDrawDetailVO.setSelect(!inquiryPartDrawDetailVO.isSelect());
                if (inquiryPartDrawDetailVO.isSelect()) {
                    selectData.add(inquiryPartDrawDetailVO);
                } else {
                    selectData.remove(inquiryPartDrawDetailVO);
                }
                subTotalShow();
                inquiryPartDrawImageAdapter.notifyDataSetChanged();
                inquiryPartDrawImageAdapterSelect.notifyDataSetChanged();
            }
        }, true, new InquiryPartDrawImageAdapter.FoodActionCallback() {
            @Override
            public void addAction(View view, int position) {

            }
        });
        llPartListSelect.setAdapter(inquiryPartDrawImageAdapterSelect);

        // Moves the touched mark to the tapped row and redraws the markers. For example, tapping
        // row 3 while lastSelect is 1 sets data[1] to untouched and data[3] to touched, and
        // lastSelect becomes 3.
        llPartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (lastSelect != -1) {
                    data.get(lastSelect).setTouch(false);
                }
                lastSelect = position;
                final InquiryPartDrawDetailVO item = data.get(position);
                item.setTouch(true);
                inquiryPartDrawImageAdapter.notifyDataSetChanged();

                setPoint(item);
            }

        });
        // Toggles the inquiry box panel. The panel opens only when at least one part is selected
        // and always closes when it is already open.
        llXunhuokuangPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlXunhuokuang.getVisibility() == View.GONE) {
                    if (selectData.size() != 0) {
                        rlXunhuokuang.setVisibility(View.VISIBLE);
                    }
                } else {
                    rlXunhuokuang.setVisibility(View.GONE);
                }

            }
        });
        // A tap on the empty area around the panel closes it.
        llXunhuokuangEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlXunhuokuang.getVisibility() == View.VISIBLE) {
                    rlXunhuokuang.setVisibility(View.GONE);
                }
            }
        });
        // Select flags are reset before the list is cleared, so the rows in the main list stop
        // showing as selected once it is refreshed.
        tvXunhuokuangClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int m = 0; m < selectData.size(); m++) {
                    selectData.get(m).setSelect(false);
                }
                selectData.clear();
                inquiryPartDrawImageAdapterSelect.notifyDataSetChanged();
                inquiryPartDrawImageAdapter.notifyDataSetChanged();
                if (rlXunhuokuang.getVisibility() == View.VISIBLE) {
                    rlXunhuokuang.setVisibility(View.GONE);
                }
                subTotalShow();
            }
        });
        // Submitting posts an InquiryPartInfoEvent built from selectData and closes the screen.
        // With nothing selected, it only shows a toast and stays.
        tvSubAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectData.size() != 0) {
                    BusProvider.getInstance().post(new InquiryPartInfoEvent(selectData));
                    finish();
                } else {
                    showToast("请选择配件");
                }
            }
        });
        // PhotoView reports x and y as fractions of the displayed photo. Multiplying them by the
        // bitmap's width and height gives pixel coordinates in the same space as the hotspot
        // rectangles.
        ivPartLocation.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                int i;
                if ((bitmap.getWidth() > bitmap.getHeight())) {
                    i = bitmap.getWidth();
                } else {
                    i = bitmap.getHeight();
                }
                // Hit radius in bitmap pixels is 30 by default, and scales for images whose longer
                // side is over 2000 pixels. The division is integer division, so a longer side of
                // 2500 gives 2 * 30 = 60 and one of 3999 gives 90.
                int radius = 30;
                if (i > 2000) {
                    radius = i / 1000 * 30;
                }
                Logger.i("-------x---" + x + "----y-----" + y);
                float xPoint = x * bitmap.getWidth();
                float yPoint = y * bitmap.getHeight();

                Logger.i("x---" + xPoint + "----y-----" + yPoint);
                if (bitmap != null) {
                    // Tests each hotspot of each listed part against a square of half-side radius
                    // around the hotspot centre. The first hit wins and ends the handler.
                    for (int i1 = 0; i1 < inquiryPartDrawImageAdapter.getCount(); i1++) {
                        InquiryPartDrawDetailVO inquiryPartDrawDetailVO = inquiryPartDrawImageAdapter.getItem(i1);
                        if (inquiryPartDrawDetailVO.getPotsList() != null && inquiryPartDrawDetailVO.getPotsList().size() != 0) {

                            for (int j = 0; j < inquiryPartDrawDetailVO.getPotsList().size(); j++) {


                                // The centre is the midpoint of the rectangle. For example, X1 100
                                // and X2 140 give 120, so on a 1000-pixel-wide image a tap at x
                                // 0.1 gives 100 and lies inside 120 ± 30.
                                float xPoint2 = (inquiryPartDrawDetailVO.getPotsList().get(j).getPots_X1() + inquiryPartDrawDetailVO.getPotsList().get(j).getPots_X2()) / 2f;
                                float yPoint2 = (inquiryPartDrawDetailVO.getPotsList().get(j).getPots_Y1() + inquiryPartDrawDetailVO.getPotsList().get(j).getPots_Y2()) / 2f;
                                if (xPoint > xPoint2 - radius && xPoint < xPoint2 + radius
                                        && yPoint > yPoint2 - radius && yPoint < yPoint2 + radius) {
                                    Logger.i("xPoint---" + xPoint2 + "----yPoint-----" + yPoint2 + "----radius---" + radius);
                                    Logger.i(new Gson().toJson(inquiryPartDrawDetailVO));
                                    if (lastSelect != -1) {
                                        inquiryPartDrawImageAdapter.getItem(lastSelect).setTouch(false);
                                    }
                                    inquiryPartDrawDetailVO.setTouch(true);
                                    inquiryPartDrawImageAdapter.notifyDataSetChanged();
                                    lastSelect = i1;
                                    setPoint(inquiryPartDrawDetailVO);
                                    // Scrolls the part list so that the matching row comes into
                                    // view.
                                    llPartList.setSelection(i1);
                                    return;


                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Draws a marker for each hotspot of the part onto a bitmap made from the loaded image. Each
     * addSignIcon call receives the previous result, so every hotspot ends up on one picture. The
     * plain image is shown instead when the part has no hotspots, and the early return keeps that
     * fallback from overwriting the marked picture.
     */
    private void setPoint(InquiryPartDrawDetailVO item) {
        if (item.getPotsList() != null && item.getPotsList().size() != 0) {
            if (bitmap != null) {
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap);

                for (int j = 0; j < item.getPotsList().size(); j++) {
                    bitmap2 = SignVinShowPartUtil.addSignIcon(bitmap2, item.getPotsList().get(j).getPots_X1(),
                            item.getPotsList().get(j).getPots_X2(),
                            item.getPotsList().get(j).getPots_Y1(),
                            item.getPotsList().get(j).getPots_Y2());
                }
                ivPartLocation.setImageBitmap(bitmap2);
                return;
            }
        }
        ivPartLocation.setImageBitmap(bitmap);
    }

    /**
     * Updates the inquiry box label with the number of selected parts.
     */
    private void subTotalShow() {

        tvXunhuokuangPart.setText("询货框(" + selectData.size() + ")");

    }

    /**
     * Requests the list of diagram images for the part group and, on success, builds the indicator
     * dots and shows the first image.
     */
    private void getJiegouImageData(String partgroupID) {
        String url = ApiConstants.URL_HUATU_PEIJIAN_IMAGE;
        Map<String, String> params = new HashMap<>();

        params.put("manufacturerId", facNumber);
        params.put("version", "7.0.2018.0309");
        Map<String, String> para = new HashMap<>();

        para.put("vincode", vin);
        para.put("fac_type", fac_type);
        para.put("fac_number", fac_number);
        para.put("series_number", series_number);
        para.put("models", models);
        para.put("modelyear", modelyear);
        para.put("partgroupID", partgroupID);
        para.put("grp_id", grp_id);
        para.put("brand_number", brand_number);
        para.put("horflag", "1");
        para.put("sys_id", "");
        para.put("subsys_id", "");
        para.put("partNumber", partNumber);
        // The inner map is sent as JSON with its commas padded by spaces and its braces removed.
        // For example, {"a":"1","b":"2"} becomes "a":"1" , "b":"2".
        params.put("para", new Gson().toJson(para).replaceAll(",", " , ").replaceAll("\\{", "").replaceAll("\\}", ""));
        Logger.i(params.toString());
        new RestRequestOpenapi.Builder<BaseShenzhenEpcVO>()
                .url(url)
                .method(3)
                .clazz(BaseShenzhenEpcVO.class)
                .paramJSON(params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseShenzhenEpcVO>() {
                    @Override
                    public void onSuccess(BaseShenzhenEpcVO baseBody) {
                        // Only status "1" with non-empty content is used. The content is
                        // decompressed with GZipUtils and parsed by Gson as a list of image
                        // entries.
                        if (TextUtils.equals(baseBody.getStatus(), "1")) {
                            String content = baseBody.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                String img = GZipUtils.unzipString(content);
                                Gson gson = new Gson();
                                imageVOList = gson.fromJson(img,
                                        new TypeToken<List<InquiryPartDrawShenzhenImageVO>>() {
                                        }.getType());

                                // When the image list is empty, no dots are built and showImage is
                                // not called, so no picture or part list appears.
                                if (imageVOList.size() != 0) {
                                    // Dot size in pixels depends on screen density: 12 on hdpi, 15
                                    // on xhdpi and 25 on any other density.
                                    int densityDpi = InquiryCreatePartInfoActivity.this.getResources().getDisplayMetrics().densityDpi;
                                    int dotSize;
                                    if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
                                        dotSize = 12;
                                    } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                                        dotSize = 15;
                                    } else {
                                        dotSize = 25;
                                    }
                                    LayoutInflater mInflater = LayoutInflater.from(InquiryCreatePartInfoActivity.this);
                                    // Removes any earlier dots so that a repeated response does
                                    // not add them twice.
                                    dotsGroup.removeAllViews();

                                    int size = imageVOList.size();
                                    for (int i = 0; i < size; i++) {
                                        RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.layout_dot_inquiry, null);
                                        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(dotSize, dotSize);
                                        layoutParams.leftMargin = 7;
                                        layoutParams.rightMargin = 7;
                                        // Each dot's id is its image index, which lets showImage
                                        // check the dot for imagePosition directly.
                                        radioButton.setId(i);
                                        radioButton.setLayoutParams(layoutParams);
                                        // The dots only show the position and cannot be tapped to
                                        // change the image.
                                        radioButton.setEnabled(false);
                                        dotsGroup.addView(radioButton);
                                    }
                                    showImage();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(InquiryCreatePartInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * These views are bound by the same ButterKnife.bind call in onCreate as the fields at the
     * top.
     */
    @Bind(R.id.dotsGroup)
    RadioGroup dotsGroup;
    @Bind(R.id.iv_switch_left)
    ImageView ivSwitchLeft;
    @Bind(R.id.iv_switch_right)
    ImageView ivSwitchRight;
    @Bind(R.id.tv_part_image_name)
    TextView tvPartImageName;

    /**
     * Updates the dot, arrows and title for imagePosition, starts loading its picture and requests
     * its part list. With 3 images, position 1 shows both arrows, position 2 hides the right
     * arrow, and a single image hides both.
     */
    private void showImage() {
        if (imageVOList != null) {
            dotsGroup.check(imagePosition);
            if (imageVOList.size() == 1) {
                ivSwitchLeft.setVisibility(View.GONE);

                ivSwitchRight.setVisibility(View.GONE);

            } else {
                if (imagePosition == 0) {
                    ivSwitchLeft.setVisibility(View.GONE);
                } else {
                    ivSwitchLeft.setVisibility(View.VISIBLE);
                }
                if (imagePosition == imageVOList.size() - 1) {
                    ivSwitchRight.setVisibility(View.GONE);
                } else {
                    ivSwitchRight.setVisibility(View.VISIBLE);
                }
            }
            tvPartImageName.setText(imageVOList.get(imagePosition).getPartgroup_name());

            // Glide refuses to start a load for a destroyed activity, so a late request response
            // on a closed screen skips the load and the detail request.
            if (!isDestroyed()) {
                // The image URL is built from the image name and facNumber. The loaded bitmap is
                // shown at once and kept in bitmap for setPoint and tap hit tests.
                Glide.with(this).load(PartImageUrlUtil.getImage(this, imageVOList.get(imagePosition).getImage_name(), facNumber)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap2, GlideAnimation glideAnimation) {
                        if (bitmap2 != null) {
                            ivPartLocation.setImageBitmap(bitmap2);
                            bitmap = bitmap2;
                        }
                    }

                });


                // The detail request starts without waiting for Glide, so when it answers, bitmap
                // may still be null or hold the previous image.
                initData();
            }
        }


    }

    /**
     * Requests the parts drawn on the current image, identified by its main number, sub number and
     * image id.
     */
    private void initData() {
        dialog.show();
        // The detail URL is a format string filled with facNumber.
        String url = String.format(ApiConstants.URL_HUATU_PEIJIAN_IMAGE_DETAIL, facNumber);
        Map<String, String> params = new HashMap<>();
        params.put("manufacturerId", facNumber);
        params.put("version", "7.0.2018.0309");
        Map<String, String> para = new HashMap<>();
        para.put("env", "RepairManInquery");
        para.put("vincode", vin);
        para.put("series", series_number);

        para.put("myear", modelyear);
        para.put("models", models);
        para.put("main", imageVOList.get(imagePosition).getMain_number());
        para.put("sub", imageVOList.get(imagePosition).getSub_number());
        para.put("imageid", imageVOList.get(imagePosition).getImage_id());
        para.put("brandnumber", brand_number);
        para.put("grpid", grp_id);
        para.put("projectcode", "");
        para.put("areacode", "");
        para.put("companycode", "P00003");
        para.put("imgflg", "1");
        para.put("fac_number", facNumber);
        // The inner map is flattened the same way as in getJiegouImageData.
        params.put("para", new Gson().toJson(para).replaceAll(",", " , ").replaceAll("\\{", "").replaceAll("\\}", ""));
        Logger.i(params.toString());
        new RestRequestOpenapi.Builder<BaseShenzhenEpcVO>()
                .url(url)
                .method(3)
                .clazz(BaseShenzhenEpcVO.class)

                .paramJSON(params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseShenzhenEpcVO>() {
                    @Override
                    public void onSuccess(BaseShenzhenEpcVO result) {
                        // The old list and its touched index are dropped before the status is
                        // checked. A status other than "1" therefore leaves the part list empty.
                        data.clear();
                        lastSelect = -1;
                        if (TextUtils.equals(result.getStatus(), "1")) {
                            String content = result.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                String data1 = GZipUtils.unzipString(content);
                                Gson gson = new Gson();
                                List<InquiryPartDrawDetailVO> data2 = gson.fromJson(data1,
                                        new TypeToken<List<InquiryPartDrawDetailVO>>() {
                                        }.getType());
                                // Rows are merged by detail id, and rows with flag 0 are skipped.
                                // The first row for an id becomes the list entry and gets a
                                // hotspot only if all four coordinates are non-zero. Later rows
                                // with that id add their rectangle to the first entry's list
                                // without that check.
                                Map<String, InquiryPartDrawDetailVO> inquiryPartDrawDetailVOHashMap = new HashMap<>();
                                // Keeps the detail ids in first-seen order, because a HashMap does
                                // not keep insertion order. For example, rows A(10,20,30,40),
                                // A(50,60,70,80) and B(0,5,5,5) give data [A with two hotspots, B
                                // with none].
                                List<String> detailList = new ArrayList<>();
                                for (int i = 0; i < data2.size(); i++) {
                                    if (data2.get(i).getFlag() != 0) {
                                        InquiryPartDrawDetailVO inquiryPartDrawDetailVO = data2.get(i);
                                        String detailid = inquiryPartDrawDetailVO.getDetailid();
                                        if (inquiryPartDrawDetailVOHashMap.get(detailid) == null) {
                                            List<InquiryPartDrawDetailVO.Pots> potsList = new ArrayList<>();
                                            try {
                                                float pots_X1 = Float.parseFloat(inquiryPartDrawDetailVO.getPots_X1());
                                                float pots_X2 = Float.parseFloat(inquiryPartDrawDetailVO.getPots_X2());
                                                float pots_Y1 = Float.parseFloat(inquiryPartDrawDetailVO.getPots_Y1());
                                                float pots_Y2 = Float.parseFloat(inquiryPartDrawDetailVO.getPots_Y2());
                                                if (pots_X1 != 0 && pots_X2 != 0 && pots_Y1 != 0 && pots_Y2 != 0) {
                                                    InquiryPartDrawDetailVO.Pots pots = new InquiryPartDrawDetailVO.Pots();
                                                    pots.setPots_X1(pots_X1);
                                                    pots.setPots_X2(pots_X2);
                                                    pots.setPots_Y1(pots_Y1);
                                                    pots.setPots_Y2(pots_Y2);
                                                    potsList.add(pots);
                                                }
                                                inquiryPartDrawDetailVO.setPotsList(potsList);
                                                inquiryPartDrawDetailVOHashMap.put(detailid, inquiryPartDrawDetailVO);
                                                detailList.add(detailid);
                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                float pots_X1 = Float.parseFloat(inquiryPartDrawDetailVO.getPots_X1());
                                                float pots_X2 = Float.parseFloat(inquiryPartDrawDetailVO.getPots_X2());
                                                float pots_Y1 = Float.parseFloat(inquiryPartDrawDetailVO.getPots_Y1());
                                                float pots_Y2 = Float.parseFloat(inquiryPartDrawDetailVO.getPots_Y2());
                                                InquiryPartDrawDetailVO.Pots pots = new InquiryPartDrawDetailVO.Pots();
                                                pots.setPots_X1(pots_X1);
                                                pots.setPots_X2(pots_X2);
                                                pots.setPots_Y1(pots_Y1);
                                                pots.setPots_Y2(pots_Y2);
                                                if (inquiryPartDrawDetailVOHashMap.get(detailid).getPotsList() == null) {
                                                    inquiryPartDrawDetailVOHashMap.get(detailid).setPotsList(new ArrayList<InquiryPartDrawDetailVO.Pots>());
                                                }
                                                inquiryPartDrawDetailVOHashMap.get(detailid).getPotsList().add(pots);

                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }

                                        }
                                    }

                                }

                                for (int i = 0; i < detailList.size(); i++) {
                                    data.add(inquiryPartDrawDetailVOHashMap.get(detailList.get(i)));
                                }
                            }
                        }
                        // Every part whose part number equals pn is marked as touched. Markers are
                        // drawn and lastSelect is set only when the image has already loaded. If
                        // several parts match, the last match's markers stay shown.
                        inquiryPartDrawImageAdapter.notifyDataSetChanged();
                        if (data.size() != 0) {
                            for (int j = 0; j < data.size(); j++) {
                                if (data.get(j).getPart_number().equals(pn)) {
                                    data.get(j).setTouch(true);
                                    if (bitmap != null) {
                                        setPoint(data.get(j));
                                        lastSelect = j;
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(InquiryCreatePartInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

}
