/*
 * Shows a parts diagram beside its list of parts and keeps a basket of chosen parts, which arrives
 * as JSON in the launching intent and goes back as JSON when the screen closes. initUI reads the
 * intent extras, wires both adapters and the click listeners, and starts the diagram download with
 * Glide. initData fetches the part rows, groups them by detail id and merges their marker
 * rectangles. The image and the rows arrive independently, so each callback checks whether the
 * other has already finished before it auto-highlights the part named by partItemName. Tapping the
 * image or a list row highlights one part, and setPoint redraws its markers on the diagram. The
 * fields data, selectData, bitmap and lastSelect are shared by every listener and callback.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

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
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PartImageUrlUtil;
import net.velrotia.xmall.util.SignVinShowPartUtil;
import net.velrotia.xmall.view.InquiryPartDrawAnimationView;
import net.velrotia.xmall.vo.BaseShenzhenEpcVO;
import net.velrotia.xmall.vo.InquiryPartDrawShenzhenAllVO;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图示详情
 */
public class InquiryPartDrawImageActivity extends BaseActivity {
    /**
     * Passed as the request flag in initData.
     */
    private static final String TAG = InquiryPartDrawImageActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;

    @Bind(R.id.iv_part_location)
    PhotoView ivPartLocation;
    @Bind(R.id.tv_part_image_name)
    TextView tvPartImageName;
    @Bind(R.id.ll_part_list)
    ListView llPartList;
    @Bind(R.id.tv_title_btn)
    TextView tvTitleBtn;
    @Bind(R.id.ll_part_list_select)
    RecyclerView llPartListSelect;
    @Bind(R.id.ll_xunhuokuang_part)
    LinearLayout llXunhuokuangPart;
    @Bind(R.id.ll_xunhuokuang_empty)
    LinearLayout llXunhuokuangEmpty;
    @Bind(R.id.rl_xunhuokuang)
    RelativeLayout rlXunhuokuang;
    @Bind(R.id.tv_xunhuokuang_clear)
    TextView tvXunhuokuangClear;
    @Bind(R.id.tv_xunhuokuang_part)
    TextView tvXunhuokuangPart;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;


    private InquiryPartDrawImageAdapter inquiryPartDrawImageAdapter;
    private InquiryPartSelectAdapter inquiryPartDrawImageAdapterSelect;
    private ProgressDialog dialog;
    /**
     * Rows shown by the parts list, one per distinct detail id after grouping in initData. The
     * same list object is handed to the list adapter, so changes here become visible after
     * notifyDataSetChanged.
     */
    private List<InquiryPartDrawDetailVO> data = new ArrayList<InquiryPartDrawDetailVO>();
    private String facNumber, series_number, vin, modelyear, models, grp_id, brand_number, mainid, sub, imageid, imagename, partname, partItemName;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The basket. It is seeded from the intent, changed by the select toggle, remove and clear,
     * and serialized back by onSetResult.
     */
    private List<InquiryPartDrawShenzhenAllVO> selectData = new ArrayList<>();
    /**
     * The plain downloaded diagram. It stays null until Glide delivers it; setPoint draws markers
     * on a new bitmap built from it, and the tap handler measures against its size.
     */
    private Bitmap bitmap;
    /**
     * Index into data of the highlighted row, or -1 when no row has been highlighted. It lets each
     * new highlight clear the previous touch flag, so at most one row is touched.
     */
    private int lastSelect = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_part_draw_image);
        ButterKnife.bind(this);
        initUI();
        initData();
    }

    private void initUI() {

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        // Missing extras leave these fields null. initData puts most of them into the request map.
        facNumber = getIntent().getStringExtra("facNumber");
        series_number = getIntent().getStringExtra("seriesNumber");
        vin = getIntent().getStringExtra("vin");
        models = getIntent().getStringExtra("models");
        modelyear = getIntent().getStringExtra("modelyear");
        grp_id = getIntent().getStringExtra("grp_id");
        brand_number = getIntent().getStringExtra("brand_number");
        mainid = getIntent().getStringExtra("mainid");
        sub = getIntent().getStringExtra("sub");
        imageid = getIntent().getStringExtra("imageid");
        imagename = getIntent().getStringExtra("imagename");
        partname = getIntent().getStringExtra("partname");
        partItemName = getIntent().getStringExtra("partItemName");
        String selectDataStr = getIntent().getStringExtra("selectDataStr");
        // Gson returns null when the extra is missing, and the check below handles that case as
        // well as an empty array.
        List<InquiryPartDrawShenzhenAllVO> list = new Gson().fromJson(selectDataStr, new TypeToken<List<InquiryPartDrawShenzhenAllVO>>() {
        }.getType());
        if (list != null && list.size() != 0) {
            selectData.addAll(list);
        }
        tvPartImageName.setText(partname);
        // The first listener toggles a row in or out of the basket; the row index comes from the
        // view tag. The callback animates a marker flying toward the basket label.
        inquiryPartDrawImageAdapter = new InquiryPartDrawImageAdapter(true, InquiryPartDrawImageActivity.this, data, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                InquiryPartDrawDetailVO bean = inquiryPartDrawImageAdapter.getItem(index);
                // The flag is flipped first, so the branch below reads the new state: now selected
                // means add to the basket, otherwise remove.
                bean.setSelect(!bean.isSelect());

                if (bean.isSelect()) {
                    InquiryPartDrawShenzhenAllVO inquiryPartDrawShenzhenAllVO = new InquiryPartDrawShenzhenAllVO();
                    // A row without a group name falls back to its part number as the basket
                    // entry's group name.
                    if (TextUtils.isEmpty(bean.getPartgroup_name())) {
                        inquiryPartDrawShenzhenAllVO.setPartGroupName(bean.getPart_number());
                    } else {
                        inquiryPartDrawShenzhenAllVO.setPartGroupName(bean.getPartgroup_name());
                    }

                    inquiryPartDrawShenzhenAllVO.setPartGroupId(bean.getDetailid());
                    inquiryPartDrawShenzhenAllVO.setOem(bean.getPart_number());
                    // Builds the basket label. For example, an empty group name, part number A1
                    // and an empty Chinese name give "-(A1,-)".
                    inquiryPartDrawShenzhenAllVO.setImageShowName((TextUtils.isEmpty(bean.getPartgroup_name()) ? "-" : bean.getPartgroup_name()) + "(" + (bean.getPart_number()) + "," + (TextUtils.isEmpty(bean.getPart_name_cn()) ? "-" : bean.getPart_name_cn()) + ")");
                    selectData.add(inquiryPartDrawShenzhenAllVO);
                } else {
                    // A basket entry matches a row only when both the detail id and the part
                    // number are equal. Entries without a group id are never matched here.
                    for (int i = 0; i < selectData.size(); i++) {
                        InquiryPartDrawShenzhenAllVO inquiryPartDrawShenzhenAllVO = selectData.get(i);
                        if (!TextUtils.isEmpty(inquiryPartDrawShenzhenAllVO.getPartGroupId()) && inquiryPartDrawShenzhenAllVO.getPartGroupId().equals(bean.getDetailid()) && inquiryPartDrawShenzhenAllVO.getOem().equals(bean.getPart_number())) {
                            selectData.remove(inquiryPartDrawShenzhenAllVO);
                        }
                    }
                }
                // Both lists and the counter are refreshed, because the row's check state and the
                // basket contents changed together.
                subTotalShow();
                inquiryPartDrawImageAdapter.notifyDataSetChanged();
                inquiryPartDrawImageAdapterSelect.notifyDataSetChanged();
            }
        }, false, new InquiryPartDrawImageAdapter.FoodActionCallback() {
            @Override
            public void addAction(View addView, int pos) {
                // The overlay is added to the window's decor view so it can travel above the whole
                // layout. Start and end points are both window coordinates: the tapped view and
                // the basket label.
                InquiryPartDrawAnimationView anmationView1 = new InquiryPartDrawAnimationView(InquiryPartDrawImageActivity.this);
                int[] localtion = new int[2];
                addView.getLocationInWindow(localtion);
                Point startPoint = new Point(localtion[0], localtion[1]);
                anmationView1.setStartPosition(startPoint);
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                decorView.addView(anmationView1);
                int[] localtion2 = new int[2];
                tvXunhuokuangPart.getLocationInWindow(localtion2);
                final Point endPoint = new Point(localtion2[0], localtion2[1]);
                anmationView1.setEndPosition(endPoint);
                anmationView1.startBeizerAnimation();
            }
        });
        // The basket panel's list reads selectData directly through InquiryPartSelectAdapter.
        inquiryPartDrawImageAdapterSelect = new InquiryPartSelectAdapter();
        llPartListSelect.setLayoutManager(new LinearLayoutManager(this));
        llPartListSelect.setAdapter(inquiryPartDrawImageAdapterSelect);
        llPartList.setAdapter(inquiryPartDrawImageAdapter);
        llPartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previously touched row so only the tapped row keeps its highlight,
                // then redraws its markers on the diagram.
                if (lastSelect != -1) {
                    data.get(lastSelect).setTouch(false);
                }
                lastSelect = position;
                InquiryPartDrawDetailVO bean = data.get(position);
                bean.setTouch(true);
                inquiryPartDrawImageAdapter.notifyDataSetChanged();
                setPoint(bean);
            }
        });
        llXunhuokuangPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the basket panel does nothing while the basket is empty. Closing it
                // always works.
                if (rlXunhuokuang.getVisibility() == View.GONE) {
                    if (selectData.size() == 0) {
                    } else {
                        rlXunhuokuang.setVisibility(View.VISIBLE);
                    }
                } else {
                    rlXunhuokuang.setVisibility(View.GONE);
                }
            }
        });
        llXunhuokuangEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty area hides an open panel.
                if (rlXunhuokuang.getVisibility() == View.VISIBLE) {
                    rlXunhuokuang.setVisibility(View.GONE);
                }
            }
        });
        tvXunhuokuangClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unselects every basket entry and every row before emptying the basket. The panel
                // is then closed and the counter resets to zero.
                for (int i = 0; i < selectData.size(); i++) {
                    InquiryPartDrawShenzhenAllVO inquiryPartDrawShenzhenAllVO = selectData.get(i);
                    inquiryPartDrawShenzhenAllVO.setSelect(false);
                }
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelect(false);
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

        // Glide decodes the diagram to a Bitmap. The URL is built from imagename and facNumber.
        Glide.with(this).load(PartImageUrlUtil.getImage(this, imagename, facNumber)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                if (resource != null) {
                    ivPartLocation.setImageBitmap(resource);
                    bitmap = resource;
                    // If the rows arrived before the image, the first row whose group name equals
                    // partItemName is highlighted here. The labeled break stops at that first
                    // match, and onSuccess in initData covers the opposite order.
                    if (data.size() != 0) {
                        AA:
                        for (int i = 0; i < data.size(); i++) {
                            InquiryPartDrawDetailVO bean = data.get(i);
                            if (TextUtils.equals(bean.getPartgroup_name(), partItemName)) {
                                if (lastSelect != -1) {
                                    data.get(lastSelect).setTouch(false);
                                }
                                lastSelect = i;
                                bean.setTouch(true);
                                setPoint(bean);
                                break AA;
                            }
                        }
                        inquiryPartDrawImageAdapter.notifyDataSetChanged();
                    }
                }
            }
        });


        // Shows the count of the basket seeded from the intent before any user action.
        subTotalShow();

        // The back button, tvBack and the back key all leave through onSetResult, so the basket is
        // always returned.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onSetResult();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetResult();
            }
        });

        ivPartLocation.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // the image may not be loaded yet
                if (bitmap == null) {
                    return;
                }
                // Hit radius in bitmap pixels. It is 30 up to a longer side of 2000 and is then
                // scaled by whole thousands using integer division: 2000 gives 30, 2999 gives 60
                // and 3500 gives 90.
                int longerSide = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
                int radius = 30;
                if (longerSide > 2000) {
                    radius = 30 * (longerSide / 1000);
                }
                Logger.i("-------x---" + x + "----y-----" + y);
                // PhotoView reports the tap as fractions of the shown image. Multiplying by the
                // bitmap size puts the point in the same pixel space as the rectangle coordinates.
                float xPoint = x * bitmap.getWidth();
                float yPoint = y * bitmap.getHeight();
                Logger.i("x---" + xPoint + "----y-----" + yPoint);
                if (bitmap != null) {
                    for (int i = 0; i < inquiryPartDrawImageAdapter.getCount(); i++) {
                        InquiryPartDrawDetailVO bean = inquiryPartDrawImageAdapter.getItem(i);
                        if (bean.getPotsList() != null && bean.getPotsList().size() != 0) {
                            for (int j = 0; j < bean.getPotsList().size(); j++) {
                                // Each rectangle is hit-tested through its centre, with a square
                                // of half-width radius around it. The first matching row in
                                // adapter order wins, and the return below stops the search.
                                float x_1 = (bean.getPotsList().get(j).getPots_X1() + bean.getPotsList().get(j).getPots_X2()) / 2;
                                float y_1 = (bean.getPotsList().get(j).getPots_Y1() + bean.getPotsList().get(j).getPots_Y2()) / 2;

                                // The bounds are strict, so a tap exactly radius pixels from the
                                // centre misses.
                                if (xPoint > x_1 - radius && xPoint < x_1 + radius && yPoint > y_1 - radius && yPoint < y_1 + radius) {
                                    Logger.i("xPoint---" + x_1 + "----yPoint-----" + y_1 + "----radius---" + radius);
                                    Logger.i(new Gson().toJson(bean));
                                    // getItem returns rows from the same data list, so this clears
                                    // the old highlight as the list click handler does.
                                    if (lastSelect != -1) {
                                        inquiryPartDrawImageAdapter.getItem(lastSelect).setTouch(false);
                                    }
                                    bean.setTouch(true);
                                    inquiryPartDrawImageAdapter.notifyDataSetChanged();
                                    lastSelect = i;
                                    setPoint(bean);
                                    // Scrolls the parts list to the row that was hit on the image.
                                    llPartList.setSelection(i);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    private void setPoint(InquiryPartDrawDetailVO bean) {
        // Each rectangle is stamped by SignVinShowPartUtil.addSignIcon, and each result is fed
        // into the next call, so all of the part's rectangles end up on one bitmap. A row without
        // rectangles, or no image yet, falls back to the unmarked bitmap.
        if (bean.getPotsList() != null && bean.getPotsList().size() != 0 && bitmap != null) {
            Bitmap needDrawBitmap = Bitmap.createBitmap(bitmap);
            for (int j = 0; j < bean.getPotsList().size(); j++) {
                needDrawBitmap = SignVinShowPartUtil.addSignIcon(needDrawBitmap, bean.getPotsList().get(j).getPots_X1(), bean.getPotsList().get(j).getPots_X2(), bean.getPotsList().get(j).getPots_Y1(), bean.getPotsList().get(j).getPots_Y2());
            }
            ivPartLocation.setImageBitmap(needDrawBitmap);

        } else {
            ivPartLocation.setImageBitmap(bitmap);
        }

    }

    private void subTotalShow() {
        // The counter label shows the basket size, for example 3 entries give "询货框(3)".
        tvXunhuokuangPart.setText("询货框(" + selectData.size() + ")");

    }


    private void initData() {
        // The request body carries a "version" key and a "para" key. "para" holds the query fields
        // as JSON with its braces stripped.
        String url = String.format(ApiConstants.URL_HUATU_PEIJIAN_IMAGE_DETAIL, facNumber);
        Map<String, Object> params = new HashMap<>();
        params.put("version", "");

        Map<String, String> map = new HashMap<>();
        map.put("env", "RepairManInquery");
        map.put("vincode", vin);
        map.put("series", series_number);
        map.put("myear", modelyear);
        map.put("models", models);
        // An empty string is sent instead of null, which keeps the key, since Gson drops null map
        // entries by default. Fields such as vin are not guarded this way, so a missing one
        // disappears from the JSON.
        if (!TextUtils.isEmpty(mainid)) {
            map.put("main", mainid);
        } else {
            map.put("main", "");
        }
        if (!TextUtils.isEmpty(sub)) {
            map.put("sub", sub);
        } else {
            map.put("sub", "");
        }
        map.put("imageid", imageid);
        map.put("brandnumber", brand_number);
        map.put("grpid", grp_id);
        map.put("projectcode", "");
        map.put("areacode", "");
        map.put("companycode", "P00003");
        map.put("imgflg", "1");
        map.put("fac_number", facNumber);
        String json = new Gson().toJson(map);
        // Removes the braces and spaces the separators between entries, for example
        // {"a":"1","b":"2"} becomes "a":"1" , "b":"2". Entry order follows the HashMap, not the
        // order of the put calls.
        json = json.replaceAll("\",\"", "\" , \"").replaceAll("\\{", "").replaceAll("\\}", "");

        params.put("para", json);

        Logger.i(params.toString());

        new RestRequestOpenapi.Builder()
                .url(url)
                .method(3)
                .clazz(BaseShenzhenEpcVO.class)
                .paramJSON(params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseShenzhenEpcVO>() {
                    @Override
                    public void onStart() {
                        // The dialog opens here and is dismissed in onFinish.
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseShenzhenEpcVO baseShenzhenEpcVO) {
                        // Only status "1" with non-empty content fills the list. Any other
                        // response changes nothing and shows no message.
                        if (TextUtils.equals(baseShenzhenEpcVO.getStatus(), "1")) {
                            String content = baseShenzhenEpcVO.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                // The content is a gzip-compressed string. Once unzipped, it is a
                                // JSON array of detail rows, and a part may span several rows.
                                content = GZipUtils.unzipString(content);
                                List<InquiryPartDrawDetailVO> detailVOList = new Gson().fromJson(content, new TypeToken<List<InquiryPartDrawDetailVO>>() {
                                }.getType());


                                // Groups rows by detail id. The map holds the first row for each
                                // id, and keySet keeps first-seen order, which the HashMap does
                                // not. Rows with flag 0 are skipped.
                                Map<String, InquiryPartDrawDetailVO> map = new HashMap<String, InquiryPartDrawDetailVO>();
                                List<String> keySet = new ArrayList<>();
                                for (int i = 0; i < detailVOList.size(); i++) {
                                    if (detailVOList.get(i).getFlag() != 0) {
                                        if (map.get(detailVOList.get(i).getDetailid()) == null) {
                                            InquiryPartDrawDetailVO bean = detailVOList.get(i);
                                            List<InquiryPartDrawDetailVO.Pots> ponit = new ArrayList<InquiryPartDrawDetailVO.Pots>();
                                            String detailId = bean.getDetailid();
                                            try {
                                                float pots_X1 = 0, pots_X2 = 0, pots_Y1 = 0, pots_Y2 = 0;
                                                // A coordinate may hold a comma-separated list, and
                                                // then only its first value is used, for example
                                                // "12.5,40" gives 12.5. If parsing throws, that row
                                                // is dropped. When this happens to the first row of
                                                // an id, the id never enters the map, so the next
                                                // row with that id is treated as a new first row.
                                                if (bean.getPots_X1().split(",").length == 1 && bean.getPots_X2().split(",").length == 1 && bean.getPots_Y1().split(",").length == 1 && bean.getPots_Y2().split(",").length == 1) {
                                                     pots_X1 = Float.parseFloat(bean.getPots_X1());
                                                     pots_X2 = Float.parseFloat(bean.getPots_X2());
                                                     pots_Y1 = Float.parseFloat(bean.getPots_Y1());
                                                     pots_Y2 = Float.parseFloat(bean.getPots_Y2());
                                                } else {
                                                     pots_X1 = Float.parseFloat(bean.getPots_X1().split(",")[0]);
                                                     pots_X2 = Float.parseFloat(bean.getPots_X2().split(",")[0]);
                                                     pots_Y1 = Float.parseFloat(bean.getPots_Y1().split(",")[0]);
                                                     pots_Y2 = Float.parseFloat(bean.getPots_Y2().split(",")[0]);
                                                }

                                                // The first row's rectangle is kept only when all
                                                // four values are non-zero. The row itself is still
                                                // added, possibly with an empty rectangle list.
                                                if (pots_X1 != 0 && pots_X2 != 0 && pots_Y1 != 0 && pots_Y2 != 0) {
                                                    InquiryPartDrawDetailVO.Pots pots = new InquiryPartDrawDetailVO.Pots();
                                                    pots.setPots_X1(pots_X1);
                                                    pots.setPots_X2(pots_X2);
                                                    pots.setPots_Y1(pots_Y1);
                                                    pots.setPots_Y2(pots_Y2);
                                                    ponit.add(pots);
                                                }


                                                bean.setPotsList(ponit);
                                                map.put(detailId, bean);
                                                keySet.add(detailId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                float pots_X1 = 0, pots_X2 = 0, pots_Y1 = 0, pots_Y2 = 0;
                                                // Later rows with an id already in the map
                                                // contribute only one more rectangle to the stored
                                                // row, and no zero check is made here.
                                                if (detailVOList.get(i).getPots_X1().split(",").length == 1 && detailVOList.get(i).getPots_X2().split(",").length == 1 && detailVOList.get(i).getPots_Y1().split(",").length == 1 && detailVOList.get(i).getPots_Y2().split(",").length == 1) {
                                                    pots_X1 = Float.parseFloat(detailVOList.get(i).getPots_X1());
                                                    pots_X2 = Float.parseFloat(detailVOList.get(i).getPots_X2());
                                                    pots_Y1 = Float.parseFloat(detailVOList.get(i).getPots_Y1());
                                                    pots_Y2 = Float.parseFloat(detailVOList.get(i).getPots_Y2());
                                                } else {
                                                    pots_X1 = Float.parseFloat(detailVOList.get(i).getPots_X1().split(",")[0]);
                                                    pots_X2 = Float.parseFloat(detailVOList.get(i).getPots_X2().split(",")[0]);
                                                    pots_Y1 = Float.parseFloat(detailVOList.get(i).getPots_Y1().split(",")[0]);
                                                    pots_Y2 = Float.parseFloat(detailVOList.get(i).getPots_Y2().split(",")[0]);
                                                }

                                                InquiryPartDrawDetailVO.Pots pots = new InquiryPartDrawDetailVO.Pots();
                                                pots.setPots_X1(pots_X1);
                                                pots.setPots_X2(pots_X2);
                                                pots.setPots_Y1(pots_Y1);
                                                pots.setPots_Y2(pots_Y2);
                                                String detailId = detailVOList.get(i).getDetailid();
                                                // The stored row's rectangle list is created on
                                                // demand before the new rectangle is appended.
                                                if (map.get(detailId).getPotsList() == null) {
                                                    map.get(detailId).setPotsList(new ArrayList<InquiryPartDrawDetailVO.Pots>());
                                                }
                                                map.get(detailId).getPotsList().add(pots);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }


                                }
                                // Appends the grouped rows in first-seen order.
                                for (int i = 0; i < keySet.size(); i++) {
                                    data.add(map.get(keySet.get(i)));
                                }

                                // Marks rows that are already in the basket, using the same match
                                // on detail id and part number as the toggle, so rows seeded from
                                // the intent show as selected.
                                for (int i = 0; i < data.size(); i++) {
                                    InquiryPartDrawDetailVO bean = data.get(i);
                                    for (int j = 0; j < selectData.size(); j++) {
                                        InquiryPartDrawShenzhenAllVO inquiryPartDrawShenzhenAllVO = selectData.get(j);
                                        if (!TextUtils.isEmpty(inquiryPartDrawShenzhenAllVO.getPartGroupId()) && inquiryPartDrawShenzhenAllVO.getPartGroupId().equals(bean.getDetailid()) && inquiryPartDrawShenzhenAllVO.getOem().equals(bean.getPart_number())) {
                                            bean.setSelect(true);
                                        }
                                    }
                                }
                                // If the image is already loaded, this highlights the partItemName
                                // row, mirroring the Glide callback. Otherwise that callback does
                                // it when the image arrives.
                                if (bitmap != null) {
                                    A:
                                    for (int i = 0; i < data.size(); i++) {
                                        InquiryPartDrawDetailVO bean = data.get(i);
                                        if (TextUtils.equals(bean.getPartgroup_name(), partItemName)) {
                                            if (lastSelect != -1) {
                                                data.get(lastSelect).setTouch(false);
                                            }
                                            lastSelect = i;
                                            bean.setTouch(true);
                                             setPoint(bean);
                                             break A;

                                        }
                                    }
                                }
                                inquiryPartDrawImageAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // A request failure shows the exception message and leaves the list empty.
                        Toast.makeText(InquiryPartDrawImageActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... objs) {
                        // The dialog is dismissed here after the request finishes.
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
    }

    /**
     * 对返回键进行监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also returns the basket through onSetResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onSetResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onSetResult() {
        // The basket goes back as a JSON array under "result" with RESULT_OK, whether or not
        // anything changed.
        Intent intent = new Intent();
        intent.putExtra("result", new Gson().toJson(selectData));
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Binds the basket entries straight from selectData. Any code that changes that list must call
     * notifyDataSetChanged on this adapter.
     */
    class InquiryPartSelectAdapter extends RecyclerView.Adapter<InquiryPartSelectAdapter.MyViewHolder> {


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(InquiryPartDrawImageActivity.this).inflate(R.layout.item_part_by_draw_select, viewGroup, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
            // The label falls back from the show name to the group name and then to the neighbor
            // name, because entries coming from the intent may lack the show name that the toggle
            // sets.
            InquiryPartDrawShenzhenAllVO bean = selectData.get(position);
            if (!TextUtils.isEmpty(bean.getImageShowName())) {
                myViewHolder.selectedText.setText(bean.getImageShowName());
            } else if (!TextUtils.isEmpty(bean.getPartGroupName())) {
                myViewHolder.selectedText.setText(bean.getPartGroupName());
            } else {
                myViewHolder.selectedText.setText(bean.getNeighbor_name());
            }
            myViewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(position);
                }
            });


        }


        @Override
        public int getItemCount() {
            return selectData.size();
        }

        public void remove(int position) {
            // Unselects every row that matches the entry by detail id and part number, then drops
            // the entry and refreshes both lists and the counter.
            InquiryPartDrawShenzhenAllVO inquiryPartDrawShenzhenAllVO = selectData.get(position);
            for (int i = 0; i < data.size(); i++) {
                InquiryPartDrawDetailVO bean = data.get(i);
                if (!TextUtils.isEmpty(inquiryPartDrawShenzhenAllVO.getPartGroupId()) && inquiryPartDrawShenzhenAllVO.getPartGroupId().equals(bean.getDetailid()) && inquiryPartDrawShenzhenAllVO.getOem().equals(bean.getPart_number())) {
                    bean.setSelect(false);
                }
            }
            selectData.get(position).setSelect(false);
            selectData.remove(position);
            this.notifyDataSetChanged();
            inquiryPartDrawImageAdapter.notifyDataSetChanged();
            subTotalShow();
        }

        /**
         * Holds the label and delete button of one basket row.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView selectedText;
            ImageView deleteImg;

            public MyViewHolder(View view) {
                super(view);
                selectedText = (TextView) view.findViewById(R.id.selectedText);
                deleteImg = (ImageView) view.findViewById(R.id.deleteImg);
            }
        }
    }
}
