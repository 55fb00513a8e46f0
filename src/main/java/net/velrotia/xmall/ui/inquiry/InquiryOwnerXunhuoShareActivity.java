/*
 * Shows an inquiry loaded from the server as an editable list of parts, lets the user adjust each
 * part, then saves the edited form and shares a link to it through WeChat. onCreate binds the
 * views, reads the inquiry id, and then starts two independent requests. The detail request fills
 * the header fields and builds one row per item, and the quality request fills qualityStrs for the
 * multi-choice picker. Rows are kept both in itemLayout and in viewHolders, and every count change
 * or delete recomputes the summary line. Tapping the share image turns the header and all rows
 * into JSON and posts it, and only a successful response opens the WeChat share.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.WXUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.InquiryOwnerXunhuoModel;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;
import net.velrotia.xmall.vo.InquiryQualityVO;

/**
 * 货主对于寻货分享页面
 */
public class InquiryOwnerXunhuoShareActivity extends BaseActivity {
    /**
     * Passed as the request flag to all three requests built in this class.
     */
    private static final String TAG = InquiryOwnerXunhuoShareActivity.class.getSimpleName();
    /**
     * Edge length in pixels of the square thumbnail attached to the WeChat message.
     */
    private static final int THUMB_SIZE = 150;
    private String inquiryId;
    private ProgressDialog dialog;
    /**
     * Stays empty unless the detail response carries a non-empty description; it is saved as the
     * remark and appended to the summary line.
     */
    private String inquiryDescription = "";
    /**
     * Rebuilt each time the quality picker opens, together with the dialog below.
     */
    private MaterialDialog.Builder mBuilder;
    private MaterialDialog mMaterialDialog;

    /**
     * Formats the inquiry creation time as year-month-day for tvInquiryDate, and that text is also
     * what gets saved as the car time.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Quality names from the quality request; null until that request succeeds, and the picker
     * does not open while it is null.
     */
    private String[] qualityStrs;
    /**
     * Filled from the detail response and used only in the share title.
     */
    private String garageName = "";
    /**
     * One holder per visible part row, in the same order as itemLayout's children; the save
     * payload and the totals are read from this list, not from the layout.
     */
    private List<ViewHolder> viewHolders = new ArrayList<>();
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.iv_baojiadan_share)
    ImageView ivBaojiadanShare;
    @Bind(R.id.tv_garage)
    TextView tvGarage;
    @Bind(R.id.tv_member)
    TextView tvMember;
    @Bind(R.id.tv_Phone)
    TextView tvPhone;
    @Bind(R.id.tv_vehicle)
    TextView tvVehicle;
    @Bind(R.id.tv_inquiry_date)
    TextView tvInquiryDate;
    @Bind(R.id.tv_inquiry_address)
    TextView tvInquiryAddress;
    @Bind(R.id.tv_num)
    TextView tvNum;
    @Bind(R.id.itemLayout)
    LinearLayout itemLayout;
    @Bind(R.id.tv_vin)
    TextView tvVin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_owner_xunhuo_share);
        ButterKnife.bind(this);

        initBackBtn();

        // initUI must run before initData because the detail URL is built from inquiryId, which
        // initUI reads from the intent.
        initUI();

        // Also creates the progress dialog that the save request's callbacks reuse later.
        initData();

        // Runs alongside the detail request, so rows can exist before the qualities arrive; the
        // quality row's click handler checks for null for this reason.
        initQualityData();

    }

    private void initUI() {
        // The launching intent is expected to carry the inquiry id under this key; it feeds both
        // the detail URL and the businessId of the save.
        inquiryId = getIntent().getStringExtra("inquiryId");
        ivBaojiadanShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交数据
                InquiryOwnerXunhuoModel model = new InquiryOwnerXunhuoModel();

                // Header fields are read back from the displayed text rather than from the
                // response, so whatever the views show is what gets saved.
                model.setCarVin(tvVin.getText().toString());
                model.setCarType(tvVehicle.getText().toString());
                model.setCarTime(tvInquiryDate.getText().toString());
                model.setCarUnit(tvGarage.getText().toString());
                model.setCarPeople(tvMember.getText().toString());
                model.setCarPhone(tvPhone.getText().toString());
                model.setCarAddress(tvInquiryAddress.getText().toString());

                model.setRemark(inquiryDescription);

                InquiryOwnerXunhuoModel.PartBean partBean;
                Map<String, InquiryOwnerXunhuoModel.PartBean> partBeanMap = new HashMap<>();
                for (int i = 0; i < viewHolders.size(); i++) {
                    ViewHolder vh = viewHolders.get(i);
                    partBean = new InquiryOwnerXunhuoModel.PartBean();
                    partBean.setName(vh.etPartName.getText().toString());
                    partBean.setCount(vh.textNum.getText().toString());
                    partBean.setQualityText(vh.tvPartQualityName.getText().toString());
                    partBean.setDescription(vh.etPartDescription.getText().toString());
                    partBean.setOem(vh.tvPartNum.getText().toString());
                    partBean.setPartGroupName(vh.tvPartGroupname.getText().toString());
                    // Keys are 1-based positions in the current row order, so rows are renumbered
                    // after a delete; for example, deleting the first of three rows sends keys 1
                    // and 2.
                    partBeanMap.put(String.valueOf(i + 1), partBean);
                }

                model.setPart(partBeanMap);

                // Gson serialises the whole model, including the part map, into the single content
                // string.
                String data = new Gson().toJson(model);

                saveData(data);

            }
        });
    }

    private void saveData(String data) {
        String url = "https://www.partsmall.example/api/enquiry/editOwnerQuotation.jhtml";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The edited form travels as the content value, tied to this inquiry through businessId.
        paramMap.put("id", "");
        paramMap.put("type", "InquireOrder");
        paramMap.put("businessId", inquiryId);
        paramMap.put("content", data);
        url = String.format(url);
        new RestRequest.Builder<BaseVO>()
                .url(url).method(3)
                .paramJSON(paramMap).clazz(BaseVO.class).flag(TAG)
                .setContext(InquiryOwnerXunhuoShareActivity.this)
                .build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                // The dialog is created in initData, which onCreate runs before any share tap is
                // possible.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                // Sharing starts only after the server accepts the save; the description counts
                // the current rows, so three rows give an item count of 3.
                if (baseVO.isSuccess()) {
                    String title = garageName + "询货单";
                    String description = "询货项目数：" + viewHolders.size();
                    // The shared link identifies the inquiry by the same id that was sent as
                    // businessId.
                    String url = "https://www.partsmall.example/icar/wechat/InquiryShare.html?businessId=" + inquiryId;
                    weixinShare(title, description, url);
                } else {
                    showToast(baseVO.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {

                showToast(e.getMessage());
            }

            @Override
            public void onFinish(Object... objects) {

                // Hides the progress dialog that onStart showed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void weixinShare(String title, String description, String url) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Without the WeChat app nothing is sent, and the user only sees a toast.
        if (!api.isWXAppInstalled()) {
            showToast("请安装微信");
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // A bundled drawable is scaled to a THUMB_SIZE square with filtering and then converted to
        // bytes by WXUtil, which receives the flag as given.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.pic_caigoudan);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Targets a chat session rather than moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());

        api.sendReq(req);
    }

    private void initData() {
        // Created here so that both this request and the later save request can show it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        String url = "https://www.partsmall.example/api/enquiry/detail/%1$s.jhtml";
        url = String.format(url, inquiryId);
        new RestRequest.Builder<InquiryProductDetailVTwoVO>()
                .url(url).method(1)
                .clazz(InquiryProductDetailVTwoVO.class).flag(TAG)
                .setContext(InquiryOwnerXunhuoShareActivity.this)
                .build().request(new RestCallback<InquiryProductDetailVTwoVO>() {
            @Override
            public void onStart() {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(InquiryProductDetailVTwoVO baseVO) {
                if (baseVO.isSuccess()) {
                    tvInquiryAddress.setText(baseVO.getData().getGarageAddress());

                    // The vehicle and VIN views are hidden when the response leaves those fields
                    // empty.
                    if (!TextUtils.isEmpty(baseVO.getData().getVehicleName())) {
                        tvVehicle.setText(baseVO.getData().getVehicleName());
                        tvVehicle.setVisibility(View.VISIBLE);
                    } else {
                        tvVehicle.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(baseVO.getData().getVin())) {
                        tvVin.setText(baseVO.getData().getVin());
                        tvVin.setVisibility(View.VISIBLE);
                    } else {
                        tvVin.setVisibility(View.GONE);
                    }

                    // A zero creation time counts as missing and leaves the date view untouched;
                    // any other value is read as epoch milliseconds by Date.
                    if (baseVO.getData().getCreateDate() != 0) {
                        tvInquiryDate.setText(simpleDateFormat.format(new Date(baseVO.getData().getCreateDate())));
                    }
                    tvMember.setText(baseVO.getData().getContactUser());
                    tvPhone.setText(baseVO.getData().getContactUserPhone());
                    tvGarage.setText(baseVO.getData().getGarageName());
                    // Kept separately from the text view for use in the share title.
                    garageName = baseVO.getData().getGarageName();

                    if (!TextUtils.isEmpty(baseVO.getData().getDescription())) {
                        inquiryDescription = baseVO.getData().getDescription();
                    }
                    // Each item becomes one row through addItemView, appended after any rows
                    // already present.
                    for (int i = 0; i < baseVO.getData().getItems().size(); i++) {
                        addItemView(baseVO.getData().getItems().get(i));
                    }

                    // The summary is computed once after all rows are added, not once per row.
                    cualTotal();


                } else {
                    showToast(baseVO.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {

                showToast(e.getMessage());
            }

            @Override
            public void onFinish(Object... objects) {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void addItemView(InquiryProductDetailVTwoVO.DataBean.ItemsBean itemsBean) {
        final View view = getLayoutInflater().inflate(R.layout.layout_inquiry_owner_xunhuo_share_item, null);
        final ViewHolder viewHolder = new ViewHolder(view);
        // A null item still yields a blank row whose buttons work.
        if (itemsBean != null) {
            if (!TextUtils.isEmpty(itemsBean.getName())) {
                viewHolder.etPartName.setText(itemsBean.getName());
            }

            viewHolder.tvPartQualityName.setText(itemsBean.getQualityText());
            viewHolder.tvPartGroupname.setText(itemsBean.getPartGroupName());

            // The count is held only as text; the plus and minus handlers and cualTotal parse it
            // back with Integer.parseInt, so it must stay a plain integer.
            viewHolder.textNum.setText(String.valueOf(itemsBean.getAmount()));
            // The description and OEM are set to empty text when missing, so a row never keeps
            // whatever its layout preset.
            if (!TextUtils.isEmpty(itemsBean.getDescription())) {
                viewHolder.etPartDescription.setText(String.valueOf(itemsBean.getDescription()));
            } else {
                viewHolder.etPartDescription.setText("");
            }

            if (!TextUtils.isEmpty(itemsBean.getOem())) {
                viewHolder.tvPartNum.setText(itemsBean.getOem());
            } else {
                viewHolder.tvPartNum.setText("");
            }

        }
        viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Increments the displayed count, for example 2 becomes 3, and then refreshes the
                // summary.
                int num = Integer.parseInt(viewHolder.textNum.getText().toString());
                viewHolder.textNum.setText(String.valueOf(num + 1));

                cualTotal();
            }
        });

        viewHolder.minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int num = Integer.parseInt(viewHolder.textNum.getText().toString());
                // This button never takes a count below 1; at 1 the user gets a toast and nothing
                // changes.
                if (num > 1) {

                    viewHolder.textNum.setText(String.valueOf(num - 1));
                    cualTotal();
                } else {
                    showToast("不能再小了");

                }

            }
        });

        viewHolder.ivDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the row from both the list and the layout keeps them in step, so the
                // summary and the save payload then leave this row out.
                viewHolders.remove(viewHolder);
                itemLayout.removeView(viewHolder.rootView);
                cualTotal();
            }
        });

        viewHolder.rlPartQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the quality list has loaded, tapping here does nothing.
                if (qualityStrs != null) {
                    mutiChoise(viewHolder.tvPartQualityName.getText().toString(), viewHolder.tvPartQualityName);
                }

            }
        });
        // Adding the row to both the list and the layout keeps their orders matching.
        viewHolders.add(viewHolder);
        itemLayout.addView(view);
    }

    /**
     * Sums the parsed counts of all rows and writes the summary; for example, rows with counts 2
     * and 3 give x2项, then x5个, then the description.
     */
    private void cualTotal() {
        int num = 0;
        for (int i = 0; i < viewHolders.size(); i++) {
            num += Integer.parseInt(viewHolders.get(i).textNum.getText().toString());
        }

        String text = "x" + viewHolders.size() + "项" + "    x" + num + "个" + "    " + inquiryDescription;
        tvNum.setText(text);
    }

    /**
     * Builds and shows a multi-choice quality dialog for one row, pre-checks the names already in
     * checkedStr, and writes the choice back into textView as comma-joined text.
     */
    private void mutiChoise(String checkedStr, final TextView textView) {
        mBuilder = new MaterialDialog.Builder(InquiryOwnerXunhuoShareActivity.this);
        mBuilder.title("选择品质");
        mBuilder.titleGravity(GravityEnum.CENTER);
        mBuilder.titleColor(Color.parseColor("#666666"));
        mBuilder.items(qualityStrs);
        // Auto-dismiss is off, so the selection callback closes the dialog itself in both of its
        // branches.
        mBuilder.autoDismiss(false);
        mBuilder.widgetColor(Color.RED);
        mBuilder.positiveText("确定");
        mBuilder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
            }
        });
        Integer[] checkedSet = null;

        // pre-select the qualities already shown in the text view
        String[] checkItems = checkedStr.split(",");
        // Each comma-separated name is matched against every quality name to collect indices; for
        // example, checkedStr A,C with qualities A,B,C pre-checks 0 and 2, and names not in the
        // list are ignored.
        if (checkItems != null && checkItems.length != 0) {
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < checkItems.length; i++) {
                for (int j = 0; j < qualityStrs.length; j++) {
                    if (TextUtils.equals(checkItems[i], qualityStrs[j])) {
                        list.add(j);
                    }
                }
            }
            // The indices are copied into a boxed Integer array because that is the type the
            // builder accepts for pre-checked items.
            checkedSet = new Integer[list.size()];
            for (int i = 0; i < list.size(); i++) {
                checkedSet[i] = list.get(i);
            }
        }

        mBuilder.itemsCallbackMultiChoice(checkedSet, new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                // The chosen names are joined with commas and the trailing comma is cut off, so A
                // and C give A,C; when nothing is chosen, the text is cleared.
                if (text != null && text.length != 0) {
                    String str = "";
                    for (int i = 0; i < text.length; i++) {
                        str += text[i] + ",";
                    }
                    str = str.substring(0, str.length() - 1);
                    textView.setText(str);

                    dialog.dismiss();

                } else {
                    textView.setText("");
                    dialog.dismiss();
                }
                return false;
            }
        });
        mMaterialDialog = mBuilder.build();

        mMaterialDialog.show();
    }

    /**
     * Holds the views of one part row; rootView keeps the inflated row so the delete handler can
     * remove it from itemLayout.
     */
    static class ViewHolder {
        View rootView;
        @Bind(R.id.iv_delete_img)
        ImageView ivDeleteImg;
        @Bind(R.id.et_part_name)
        EditText etPartName;
        @Bind(R.id.rl_part_quality)
        RelativeLayout rlPartQuality;
        @Bind(R.id.tv_part_quality_name)
        TextView tvPartQualityName;
        @Bind(R.id.tv_part_groupname)
        TextView tvPartGroupname;
        @Bind(R.id.iv_quality_arrow_img)
        ImageView ivQualityArrowImg;
        @Bind(R.id.et_part_description)
        EditText etPartDescription;
        @Bind(R.id.tv_part_num)
        TextView tvPartNum;
        @Bind(R.id.minusLayout)
        LinearLayout minusLayout;
        @Bind(R.id.addLayout)
        LinearLayout addLayout;
        @Bind(R.id.textNum)
        TextView textNum;

        ViewHolder(View view) {
            rootView = view;
            // Binds the annotated fields to views found inside this row only.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 获取品质
     */
    private void initQualityData() {
        // Fetches the quality names once; if the request fails or the response is unsuccessful,
        // qualityStrs stays null and the picker stays unavailable.
        String url = "https://www.partsmall.example/api/enquiry/qualities.jhtml";
        new RestRequest.Builder<InquiryQualityVO>()
                .url(url).method(1)
                .clazz(InquiryQualityVO.class).flag(TAG)
                .setContext(InquiryOwnerXunhuoShareActivity.this)
                .build().request(new RestCallback<InquiryQualityVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(InquiryQualityVO baseVO) {
                if (baseVO.isSuccess()) {
                    // The array is sized to the response list and filled with each entry's text in
                    // order, which sets the index order used when pre-checking.
                    qualityStrs = new String[baseVO.getData().size()];
                    for (int i = 0; i < baseVO.getData().size(); i++) {
                        qualityStrs[i] = baseVO.getData().get(i).getText();
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onFinish(Object... objects) {

            }
        });
    }
}
