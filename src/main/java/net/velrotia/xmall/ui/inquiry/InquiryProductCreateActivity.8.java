package net.velrotia.xmall.ui.inquiry;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryByCategorySelectedFinishEvent;
import net.velrotia.xmall.otto.event.InquiryByDrawSelectedFinishEvent;
import net.velrotia.xmall.otto.event.InquiryEditPartFinishEvent;
import net.velrotia.xmall.otto.event.InquiryPartByDrawEvent;
import net.velrotia.xmall.otto.event.InquiryProductAddCarEvent;
import net.velrotia.xmall.otto.event.InquiryQualitySelectEvent;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.InquiryCategoryItemVO;
import net.velrotia.xmall.vo.InquiryEditPartVO;
import net.velrotia.xmall.vo.InquiryShiwuVO;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;
import net.velrotia.xmall.vo.InquiryUsersVO;
import net.velrotia.xmall.vo.InquiryZhuangpeiVO;

/**
 * 询价下单界面
 */
public class InquiryProductCreateActivity extends BaseNetActivity {
    private static final String TAG;
    private ProgressDialog dialog;

    private Context context;

    private RelativeLayout enquirySelectMemberRL;
    private TextView enquirySelectMemberTv;

    /**
     * Row order in this list is what event positions and translateCode indices refer to.
     */
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<InquiryCreateBean>();
    private List<InquiryCategoryItemVO.DataBean> categorySelectList;
    private InquiryEditPartVO inquiryEditPartVO;

    @Bind(R.id.tv_part_by_category)
    TextView tvPartByCategory;
    @Bind(R.id.tv_part_by_edit_find)
    TextView tvPartByEditFind;
    @Bind(R.id.tv_part_num_item)
    TextView tvPartNumItem; //品类 根据导购选择及编辑找配件 选择件数

    private String vin = "";
    private String userId;
    private String contactUserId;
    private String vehicleName;

    /**
     * Total part count, raised each time a selection repeats an existing row.
     */
    private int parNum = 0;

    /**
     * Distinct part names chosen through the edit flow, used for the count label.
     */
    Set<String> partNameSet;

    /*查看实物*/
    private void getShiwuImg(InquiryTranslateDataVO.TranslateResultListBean translateResultBean) {
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("garageUserId", userId);
        jsonParams.put("facNumber", translateResultBean.getFacNumber());
        jsonParams.put("brandNumber", translateResultBean.getBrandNumber());
        jsonParams.put("partNumber", translateResultBean.getPartNo());
        Logger.i(jsonParams.toString());
        new RestRequest.Builder<InquiryShiwuVO>().url("https://www.partsmall.example/api/epc/part/realImage.jhtml")
                .method(3).clazz(InquiryShiwuVO.class)
                .flag(TAG).paramJSON(jsonParams).setContext(this).build().request(new RestCallback<InquiryShiwuVO>() {
            @Override
            public void onStart() {
                // Both image lookups share the one progress dialog. It is shown when a request
                // starts and dismissed when it finishes, whether the request succeeded or failed.
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryShiwuVO inquiryShiwuVO) {
                if (inquiryShiwuVO.isSuccess()) {
                    // Only the first data entry's images are shown. An empty result exits quietly,
                    // without a toast.
                    if (inquiryShiwuVO.getData() == null || inquiryShiwuVO.getData().size() == 0) return;
                    if (inquiryShiwuVO.getData().get(0).getImageUrl().size() == 0) {
                        return;
                    } else {
                        // The URLs are copied into a CharSequence list because
                        // putCharSequenceArrayListExtra accepts only that element type.
                        ArrayList<CharSequence> imgList = new ArrayList<>();
                        for (int i = 0; i < inquiryShiwuVO.getData().get(0).getImageUrl().size(); i++) {
                            imgList.add(inquiryShiwuVO.getData().get(0).getImageUrl().get(i));
                        }
                        Intent startImgIntent = new Intent(context, ImagePagerActivity.class);
                        startImgIntent.putCharSequenceArrayListExtra("imgList", imgList);
                        startImgIntent.putExtra("image_is_show_indicator", true);
                        startActivity(startImgIntent);
                    }
                } else {
                    Toast.makeText(context, inquiryShiwuVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                // The dismiss call is guarded because the dialog may already be closed by the time
                // a request finishes.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /*查看装配*/
    private void getZhuangpeiImg(InquiryTranslateDataVO.TranslateResultListBean translateResultBean) {
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("garageUserId", userId);
        jsonParams.put("facNumber", translateResultBean.getFacNumber());
        jsonParams.put("seriesNumber", translateResultBean.getSeriesNumber());
        jsonParams.put("imageNumber", translateResultBean.getImageNumber());
        jsonParams.put("pageNumber", translateResultBean.getPageNumber());
        jsonParams.put("potsNumber", translateResultBean.getPotsNumber());
        net.velrotia.library.logger.Logger.i(jsonParams.toString());
        new RestRequest.Builder<InquiryZhuangpeiVO>().url("https://www.partsmall.example/api/epc/part/assemblyImage.jhtml")
                .method(3).clazz(InquiryZhuangpeiVO.class).flag(TAG)
                .paramJSON(jsonParams).setContext(this).build().request(new RestCallback<InquiryZhuangpeiVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryZhuangpeiVO inquiryZhuangpeiVO) {
                if (inquiryZhuangpeiVO.isSuccess()) {
                    // The image URL and all four pot coordinates must be non-empty before they are
                    // parsed. Otherwise nothing opens and no message is shown.
                    if (TextUtils.isEmpty(inquiryZhuangpeiVO.getData().getImageUrl()) ||
                            TextUtils.isEmpty(inquiryZhuangpeiVO.getData().getPotsX1())
                            || TextUtils.isEmpty(inquiryZhuangpeiVO.getData().getPotsX2()) ||
                            TextUtils.isEmpty(inquiryZhuangpeiVO.getData().getPotsY1())
                            || TextUtils.isEmpty(inquiryZhuangpeiVO.getData().getPotsY2())) {
                        return;
                    }
                    Intent intent = new Intent(context, InquiryAssemblyImageActivity.class);
                    // Coordinates arrive as strings and are passed on as doubles. Non-numeric text
                    // throws NumberFormatException here.
                    intent.putExtra("x1", Double.parseDouble(inquiryZhuangpeiVO.getData().getPotsX1()));
                    intent.putExtra("x2", Double.parseDouble(inquiryZhuangpeiVO.getData().getPotsX2()));
                    intent.putExtra("y1", Double.parseDouble(inquiryZhuangpeiVO.getData().getPotsY1()));
                    intent.putExtra("y2", Double.parseDouble(inquiryZhuangpeiVO.getData().getPotsY2()));
                    intent.putExtra("img", inquiryZhuangpeiVO.getData().getImageUrl());
                    intent.putExtra("potsNumber", inquiryZhuangpeiVO.getData().getPotsNumber());
                    intent.putExtra("oem", translateResultBean.getPartNo());
                    intent.putExtra("vin", vin);
                    intent.putExtra("carModel", vehicleName);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, inquiryZhuangpeiVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /*品质选择结束*/
    @Subscribe
    public void onInquiryQualitySelect(InquiryQualitySelectEvent inquiryQualitySelectEvent) {
        // The event position is treated as one greater than the list index. Position 1 updates
        // inquiryCreateBeans.get(0). A position of 0 would throw IndexOutOfBoundsException.
        inquiryCreateBeans.get(inquiryQualitySelectEvent.position - 1).setQualityCodeList(inquiryQualitySelectEvent
                .selectQualitys);
        inquiryCreateBeans.get(inquiryQualitySelectEvent.position - 1).getTv_quality_name()
                .setText(inquiryQualitySelectEvent.selectNames);
    }
    /*加购物车*/
    @Subscribe
    public void onInquiryProductAddCar(InquiryProductAddCarEvent inquiryProductAddCarEvent) {
        // Unlike the quality event, this position is used as the list index directly. The index
        // selects the quote entry inside that row's translated data, which must already be loaded.
        inquiryCreateBeans.get(inquiryProductAddCarEvent.position).getInquiryTranslateDataVO().getImdQuoteList().get
                (inquiryProductAddCarEvent.index).setCarted(true);
    }

    /*根据编辑找配件结束后*/
    @Subscribe
    public void onInquiryEditPartFinish(InquiryEditPartFinishEvent inquiryEditPartFinishEvent) {
        this.inquiryEditPartVO = inquiryEditPartFinishEvent.inquiryEditPartVO;
        //剔除一次空数据
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            // Rows with an empty part name are removed before new parts are merged, so blank rows
            // are not matched or kept.
            if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                deleteItem(i);
            }
        }
        //开始添加数据
        for (int i = 0; i < inquiryEditPartVO.getItems().size(); i++) {
            if (inquiryEditPartVO.getItems().get(i).isCheck()) {
                partNameSet.add(inquiryEditPartVO.getItems().get(i).getName());
                boolean isContain = false;
                // The inner loop does not stop at the first match, so every row with an equal name
                // gets its count raised.
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(),
                            inquiryEditPartVO.getItems().get(i).getName())) {
                        // The count view must hold a plain integer, or parseInt throws
                        // NumberFormatException. For example, "1" becomes "2".
                        inquiryCreateBeans.get(j).getTextNum().setText(
                                String.valueOf(Integer.parseInt(
                                        inquiryCreateBeans.get(j).getTextNum().getText().toString()) + 1)
                        );
                        // parNum goes up by one for each matched duplicate. The part count and
                        // price display are then refreshed right away, once per match.
                        parNum++;
                        editPartNum();
                        editPriceShow();
                        isContain = true;
                    }
                }
                if (!isContain) {
                    // The first argument is true only when no rows exist. An event that starts
                    // from an empty list therefore adds its first row differently from the rest.
                    if (inquiryCreateBeans.size() != 0) {
                        addInquiryItem(false, inquiryEditPartVO.getItems().get(i).getName(),
                                inquiryEditPartVO.getItems().get(i).getAmount(), -1);
                    } else {
                        addInquiryItem(true, inquiryEditPartVO.getItems().get(i).getName(),
                                inquiryEditPartVO.getItems().get(i).getAmount(), -1);
                    }
                    //有OEM号时按OEM号翻译 否则按名称翻译
                    if (!TextUtils.isEmpty(inquiryEditPartVO.getItems().get(i).getOem())) {
                        // The last index is passed because the new row is expected to be the final
                        // entry once addInquiryItem returns. If rows were inserted anywhere else,
                        // the translation result would land on the wrong row.
                        translateCode("", inquiryEditPartVO.getItems().get(i).getOem(), inquiryCreateBeans.size() - 1);
                    } else {
                        translateCode("", inquiryEditPartVO.getItems().get(i).getName(), inquiryCreateBeans.size() - 1);
                    }
                } else {
                    editPriceShow();
                }
            }
        }
        // partNameSet collects the checked names from every edit event handled here, so a repeated
        // name counts once. The count label is shown and the edit-find prompt is hidden only while
        // the set is non-empty.
        if (partNameSet.size() != 0) {
            tvPartNumItem.setText(String.valueOf(partNameSet.size()));
            tvPartByEditFind.setVisibility(View.GONE);
        } else {
            tvPartNumItem.setText("");
            tvPartByEditFind.setVisibility(View.VISIBLE);
        }
    }

    /*品类选择结束*/
    @Subscribe
    public void onInquiryByCategorySelectedFinish(InquiryByCategorySelectedFinishEvent inquiryByCategorySelectedFinishEvent) {
        // An empty selection changes nothing. The existing rows, the label and categorySelectList
        // all stay as they were.
        if (inquiryByCategorySelectedFinishEvent.getItemListBean().size() != 0) {
            //剔除一次空数据
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            //开始添加数据
            String showNames = "";
            for (int i = 0; i < inquiryByCategorySelectedFinishEvent.getItemListBean().size(); i++) {
                boolean isContain = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), inquiryByCategorySelectedFinishEvent
                            .getItemListBean().get(i).getPartgroup_name())) {
                        inquiryCreateBeans.get(j).getTextNum().setText(
                                String.valueOf(Integer.parseInt(
                                        inquiryCreateBeans.get(j).getTextNum().getText().toString()) + 1)
                        );
                        parNum++;
                        editPartNum();
                        editPriceShow();
                        isContain = true;
                    }
                }
                if (!isContain) {
                    addInquiryItem(false, inquiryByCategorySelectedFinishEvent
                            .getItemListBean().get(i).getPartgroup_name(), 1, -1);
                    translateCode("", inquiryByCategorySelectedFinishEvent
                            .getItemListBean().get(i).getPartgroup_name(), inquiryCreateBeans.size() - 1);
                }
                // Names are joined with two spaces, and a trailing pair is left after the last
                // name. For example, "A" and "B" give "A  B  ".
                showNames = showNames + inquiryByCategorySelectedFinishEvent
                        .getItemListBean().get(i).getPartgroup_name() + "  ";
            }
            tvPartByCategory.setText(showNames);
            // The stored selection is replaced, not merged, so it always mirrors the latest
            // non-empty category pick.
            categorySelectList.clear();
            categorySelectList.addAll(inquiryByCategorySelectedFinishEvent.getItemListBean());
        }
    }

    /*根据导购选择部件结束后*/
    @Subscribe
    public void onInquiryByCategorySelectedFinish(InquiryByDrawSelectedFinishEvent inquiryByDrawSelectedFinishEvent) {
        // An empty list from the guide selection leaves the rows untouched.
        if (inquiryByDrawSelectedFinishEvent.getDataList().size() != 0) {
            //剔除一次空数据
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            //开始添加数据
            for (int i = 0; i < inquiryByDrawSelectedFinishEvent.getDataList().size(); i++) {
                boolean isContain = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText()
                            .getText(), inquiryByDrawSelectedFinishEvent.getDataList().get(i))) {
                        inquiryCreateBeans.get(j).getTextNum().setText(
                                String.valueOf(Integer.parseInt(
                                        inquiryCreateBeans.get(j).getTextNum().getText().toString()) + 1)
                        );
                        parNum++;
                        editPartNum();
                        editPriceShow();
                        isContain = true;
                    }
                }
                if (!isContain) {
                    addInquiryItem(false, inquiryByDrawSelectedFinishEvent
                            .getDataList().get(i), 1, -1);
                    translateCode("", inquiryByDrawSelectedFinishEvent
                            .getDataList().get(i), inquiryCreateBeans.size() - 1);
                }
            }
        }
    }
    /*选择部件*/
    @Subscribe
    public void onInquiryPartByDraw(InquiryPartByDrawEvent inquiryPartByDrawEvent) {
        // A null list skips all work. An empty list still removes the blank rows but adds nothing.
        if (inquiryPartByDrawEvent.selectedPartList != null) {
            //剔除一次空数据
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            for (int i = 0; i < inquiryPartByDrawEvent.selectedPartList.size(); i++) {
                String groupName;
                if (!TextUtils.isEmpty(inquiryPartByDrawEvent.selectedPartList.get(i).getPartGroupName())) {
                    // Only the text before the first space is kept as the row name. For example,
                    // "Brake pad front" becomes "Brake". That shortened name is what duplicate
                    // rows are matched against.
                    groupName = inquiryPartByDrawEvent.selectedPartList.get(i).getPartGroupName().split(" ")[0];
                } else {
                    groupName = inquiryPartByDrawEvent.selectedPartList.get(i).getNeighbor_name().split(" ")[0];
                }
                //开始添加数据 如果已存在 则不管
                boolean isContain = false;
                // Unlike the other handlers, an existing row with the same name is left as it is
                // and its count is not raised.
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText()
                            .getText(), groupName)) {
                        isContain = true;
                    }
                }
                if (!isContain) {
                    addInquiryItem(false, groupName, 1, -1);
                    // Same rule as the edit flow: translate by OEM number when present, otherwise
                    // by the shortened group name.
                    if (!TextUtils.isEmpty(inquiryPartByDrawEvent.selectedPartList.get(i).getOem())) {
                        translateCode("", inquiryPartByDrawEvent.selectedPartList.get(i).getOem(),
                                inquiryCreateBeans.size() - 1);
                    } else {
                        translateCode("", groupName,
                                inquiryCreateBeans.size() - 1);
                    }

                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Otto holds on to registered subscribers. Unregistering here stops events from reaching
        // this activity after it is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    private void loadUsers() {
        request(RequestUtil.buildUrl("https://www.partsmall.example/api/member/user/enquiry/contacts.jhtml")
                , null, 1, InquiryUsersVO.class, new DefaultRestCallback<InquiryUsersVO>() {
                    @Override
                    public void onSuccess(final InquiryUsersVO inquiryUsersVO) {
                        if (inquiryUsersVO.isSuccess()) {
                            // The names array has the same order as getData(), so the dialog's
                            // "which" index selects the matching contact.
                            final String[] names = new String[inquiryUsersVO.getData().size()];
                            for (int i = 0; i < inquiryUsersVO.getData().size(); i++) {
                                names[i] = inquiryUsersVO.getData().get(i).getName() + "|" + inquiryUsersVO.getData().get(i).getMobile();
                                // If several contacts are flagged default, the last one in the
                                // list wins both contactUserId and the label.
                                if (inquiryUsersVO.getData().get(i).isIsDefault()) {
                                    contactUserId = String.valueOf(inquiryUsersVO.getData().get(i).getId());
                                    enquirySelectMemberTv.setText(inquiryUsersVO.getData().get(i).getName() + "|" +
                                            inquiryUsersVO.getData().get(i).getMobile());
                                    // A different color marks the case where the selected contact
                                    // is the logged-in user's own id. userId must be non-null
                                    // here, or equals throws NullPointerException.
                                    if (userId.equals(String.valueOf(inquiryUsersVO.getData().get(i).getId()))) {
                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.cor10));
                                    } else {
                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    }
                                }
                            }
                            // The picker becomes clickable only after contacts load successfully.
                            // Until then, tapping the row does nothing.
                            enquirySelectMemberRL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new MaterialDialog.Builder(InquiryProductCreateActivity.this)
                                            .title("请选择")
                                            .items(names)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                                    enquirySelectMemberTv.setText(inquiryUsersVO.getData().get(which).getName() + "|" +
                                                            inquiryUsersVO.getData().get(which).getMobile());
                                                    if (userId.equals(String.valueOf(inquiryUsersVO.getData().get(which).getId()))) {
                                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.cor10));
                                                    } else {
                                                        enquirySelectMemberTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                                                    }
                                                    contactUserId = String.valueOf(inquiryUsersVO.getData().get(which).getId());
                                                }
                                            })
                                            .show();
                                }
                            });
                            // Shops are loaded only after a successful contact response, so a
                            // failed response stops that chain.
                            loadShops();
                        } else {
                            showToast(inquiryUsersVO.getMsg());
                        }
                    }
                }
        );
    }
}
