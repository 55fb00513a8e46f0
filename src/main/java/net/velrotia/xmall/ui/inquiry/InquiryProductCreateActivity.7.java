package net.velrotia.xmall.ui.inquiry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.vo.InquiryQuoteVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

public class InquiryProductCreateActivity extends BaseNetActivity {
    private static final String TAG;

    private Context context;
    private ProgressDialog dialog;
    /**
     * The order follows the 1-based position tags: the item tagged n is at index n - 1.
     */
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();
    private ImageView iv_item_call, iv_item_chat;
    private String userId;
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;
    private String facNumber, vehicleMakeId, vehicleName;
    private String vin = "";
    private String insuranceIds, supplierIds;
    private String priceStr;
    private TextView carNumText;
    /**
     * The running cart count shown in carNumText. It grows only through successful adds here.
     */
    private int totalCarNum;

    /**
     * Fetches immediate quotes for the part number searchKey and stores them on the item at index
     * item. After that, the supplier list and filter are refreshed. A response that is not a
     * success leaves the item unchanged.
     */
    private void editMiaobao(final int item, String searchKey) {
        String url = String.format("https://www.parts-mall.example/api/enquiry/searchImmediatelyQuoteProduct.jhtml?garageUserId=%1$s&partNo=%2$s&invoiceType=%3$s", userId, searchKey, getInvoiceType());
        // The factory number is appended only when it is present.
        if (!TextUtils.isEmpty(facNumber)) {
            url += "&facNumber=" + facNumber;
        }
        if (!TextUtils.isEmpty(insuranceIds)) {
            url += "&supplierId=" + supplierIds;
        } else {
            // The first matched supplier is used only when the list is non-null and non-empty.
            if (matchSupplierList != null && matchSupplierList.size() != 0) {
                url += "&supplierId=" + matchSupplierList.get(0).getMatchSupplierIds();
            }
        }
        new RestRequest.Builder<InquiryQuoteVO>()
                .url(url)
                .method(1)
                .clazz(InquiryQuoteVO.class)
                .flag(TAG)
                .setContext(InquiryProductCreateActivity.this)
                .build()
                .request(new RestCallback<InquiryQuoteVO>() {
                    @Override
                    public void onStart() {
                        // One progress dialog is shared by every request here, so it is shown only
                        // if it is not already up.
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(InquiryQuoteVO inquiryQuoteVO) {
                        if (inquiryQuoteVO.isSuccess()) {
                            // The quotes are stored on the bean at item before the supplier list
                            // and the filter are refreshed.
                            inquiryCreateBeans.get(item).setQuoteList(inquiryQuoteVO.getData());
                            getallSupplier();//获取所有的供应商
                            //根据供应商过滤数据
                            initDataFilter();

                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {

                    }

                    @Override
                    public void onFinish(Object... params) {
                        // The dialog is dismissed whether the request succeeded or failed.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Rebuilds the quote rows under item i from imdQuoteList. An empty or null list hides the rows
     * and detaches the head's toggle. editPriceShow runs afterwards in both cases, but not when
     * inquiryCreateBeans is empty.
     */
    private void updateMiaobao(int i, final List<InquiryQuoteVO.DataBean> imdQuoteList) {
        if (inquiryCreateBeans == null || inquiryCreateBeans.size() == 0) {
            return;
        }
        LinearLayout quoteListLayout = inquiryCreateBeans.get(i).getLlQuoteList();
        if (imdQuoteList == null || imdQuoteList.size() == 0) {
            inquiryCreateBeans.get(i).getLlQuoteList().setVisibility(View.GONE);
            inquiryCreateBeans.get(i).getLl_quote_head().setOnClickListener(null);
        } else {
            inquiryCreateBeans.get(i).getMiaobaoNumText().setText(String.valueOf(imdQuoteList.size()));
            inquiryCreateBeans.get(i).getLlQuoteList().setVisibility(View.VISIBLE);
            // The old price views are cleared here and replaced at the end of the loop, so the
            // stored list matches the rows on screen.
            if (inquiryCreateBeans.get(i).getPriceTextViews() != null) {
                inquiryCreateBeans.get(i).getPriceTextViews().clear();
            }

            inquiryCreateBeans.get(i).getLl_quote_head().setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    // The head's tag is a View whose own tag is this
                                                                                    // item's 1-based position, so 1 is subtracted to
                                                                                    // index inquiryCreateBeans. Any other tag shape
                                                                                    // fails the casts. The position is read at click
                                                                                    // time, not captured when the listener is set.
                                                                                    int position = (int) ((View) v.getTag()).getTag();
                                                                                    final InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(position-1);
                                                                                    LinearLayout quoteListLayout = inquiryCreateBean.getLlQuoteList();
                                                                                    // Tapping the head collapses or expands the rows.
                                                                                    // The bottom arrow marks the collapsed state and the
                                                                                    // top arrow marks the expanded state.
                                                                                    if(quoteListLayout.getVisibility()==View.VISIBLE){
                                                                                        inquiryCreateBean.getIv_array_img().setImageResource(R.drawable.bg_arrow_bottom);//展开
                                                                                        inquiryCreateBean.getLlQuoteList().setVisibility(View.GONE);
                                                                                    }else{
                                                                                        inquiryCreateBean.getIv_array_img().setImageResource(R.drawable.bg_arrow_top);//收起
                                                                                        inquiryCreateBean.getLlQuoteList().setVisibility(View.VISIBLE);
                                                                                    }

                                                                                }
                                                                            });

            // Rows from the previous call are dropped, so calling this again for the same item
            // replaces the quotes instead of appending them.
            quoteListLayout.removeAllViews();

            List<TextView> priceTextViews = new ArrayList<>();

            if (imdQuoteList == null || imdQuoteList.size() == 0) {
                return;
            }

            for (int j = 0; j < imdQuoteList.size(); j++) {
                final InquiryQuoteVO.DataBean imdQuoteListBean = imdQuoteList.get(j);

                // Inflating with a null parent means layout_* attributes on the item root are
                // ignored when the row is added.
                View view = getLayoutInflater().inflate(R.layout.layout_inquiry_create_quote_item, null);
                //品牌
                TextView tv_part_name = (TextView) view.findViewById(R.id.tv_part_name);
                //质量保证
                TextView tv_logic = (TextView) view.findViewById(R.id.tv_logic);
                //数量
                TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                //价格
                TextView priceText = (TextView) view.findViewById(R.id.tv_price);
                //供应商备注
                TextView tv_beizhu = (TextView) view.findViewById(R.id.tv_beizhu);
                //前面备注显示
                TextView tvBeizhuShow = (TextView) view.findViewById(R.id.tv_beizhu_show);
                //OEM编号
                TextView tv_product_oem = (TextView) view.findViewById(R.id.tv_product_oem);
                //负责人
                TextView respText = (TextView) view.findViewById(R.id.tv_fuzeren);

                TextView partNameText = (TextView) view.findViewById(R.id.partNameText);

                //电话
                ImageView iv_item_call = (ImageView) view.findViewById(R.id.iv_item_call);
                ImageView iv_item_chat = (ImageView) view.findViewById(R.id.iv_item_chat);
                ImageView addCarText = (ImageView) view.findViewById(R.id.iv_item_car);

                ImageView zuiyouImg = (ImageView) view.findViewById(R.id.zuiyouImg);

                //赋值
                tv_part_name.setText(Html.fromHtml(imdQuoteListBean.getBrand() + "/<strong>" + imdQuoteListBean.getQuality() + "</strong>"));
                tv_logic.setText(imdQuoteListBean.getWarranty());

                tv_product_oem.setText(imdQuoteListBean.getOriginalPartNo());
                // The best-price badge is shown only for quotes flagged as minimum price.
                if (imdQuoteListBean.isMinPrice()) {
                    zuiyouImg.setVisibility(View.VISIBLE);
                } else {
                    zuiyouImg.setVisibility(View.GONE);
                }
                // An empty remark is cleared as well as hidden, so no old text is carried over.
                if (!TextUtils.isEmpty(imdQuoteListBean.getRemark())) {
                    tv_beizhu.setVisibility(View.VISIBLE);
                    tv_beizhu.setText(imdQuoteListBean.getRemark());
                } else {
                    tv_beizhu.setText("");
                    tv_beizhu.setVisibility(View.GONE);
                }
                partNameText.setText(imdQuoteListBean.getName());

                partNameText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("goodsID", String.valueOf(imdQuoteListBean.getProductId()));
                        startActivity(intent);
                    }
                });
                // Reserve items get the reserve prefix and background. In-stock items show the
                // supply info as it is.
                if (imdQuoteListBean.isIsReserve()) {
                    tv_num.setText("预定" + imdQuoteListBean.getSupplyInfo());
                } else {
                    tv_num.setText(imdQuoteListBean.getSupplyInfo());
                }

                if (imdQuoteListBean.isIsReserve()) {
                    tv_num.setBackgroundResource(R.drawable.shape_product_yuding);
                } else {
                    tv_num.setBackgroundResource(R.drawable.shape_product_xianhuo);
                }

                // The price view carries the product id as a String tag, alongside the formatted
                // price.
                priceText.setTag(String.valueOf(imdQuoteListBean.getProductId()));
                // priceStr must hold one format specifier that accepts the type returned by
                // getPrice.
                priceText.setText(String.format(priceStr, imdQuoteListBean.getPrice()));
                priceTextViews.add(priceText);
                // When the IM user list is empty, the responsible-person field keeps its inflated
                // text. The list itself must not be null.
                if (imdQuoteListBean.getImUserList().size() != 0) {
                    respText.setText(imdQuoteListBean.getImUserList().get(0).getSupplierName());
                }

                final int finalJ = j;
                addCarText.setTag(finalJ);
                addCarText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastClick()) {
                            // The quantity comes from the item's number field at click time. The
                            // item is found through quoteListLayout's tag, which must be a View
                            // tagged with the same 1-based position. The product id is fixed per
                            // row.
                            addCar(inquiryCreateBeans.get((int) ((View) quoteListLayout.getTag()).getTag()-1).getTextNum().getText().toString(), String.valueOf(imdQuoteListBean.getProductId()), (ImageView) v);
                        }

                    }

                });

                iv_item_call.setTag(finalJ);
                iv_item_call.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // With exactly one contact, the dialer opens
                                                        // directly. With several, a chooser lists "name
                                                        // tel". With none, a toast is shown.
                                                        if (imdQuoteListBean.getPhoneList().size() != 0) {

                                                            if (imdQuoteListBean.getPhoneList().size() == 1) {
                                                                String userTel = imdQuoteListBean.getPhoneList().get(0).getUserTel();
                                                                String username = imdQuoteListBean.getPhoneList().get(0).getUsername();
                                                                callToSuplier(userTel, username);
                                                            } else {
                                                                if (imdQuoteListBean.getPhoneList().size() != 0) {
                                                                    String[] items = new String[imdQuoteListBean.getPhoneList().size()];
                                                                    for (int k = 0; k < imdQuoteListBean.getPhoneList().size(); k++) {
                                                                        items[k] = imdQuoteListBean.getPhoneList().get(k).getUsername() + "  " + imdQuoteListBean.getPhoneList().get(k).getUserTel();
                                                                    }

                                                                    new AlertDialog.Builder(context).setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                            // A chosen contact without a phone number is
                                                                            // ignored.
                                                                            if (!TextUtils.isEmpty(imdQuoteListBean.getPhoneList().get(which).getUserTel())) {
                                                                                callToSuplier(imdQuoteListBean.getPhoneList().get(which).getUserTel(), imdQuoteListBean.getPhoneList().get(which).getUsername());
                                                                            }

                                                                        }
                                                                    }).create().show();

                                                                }
                                                            }
                                                        } else {
                                                            Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }

                );

                final ImageView deleteImage = inquiryCreateBeans.get(i).getDeleteImage();
                iv_item_chat.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // With exactly one IM user, chat opens with that
                                                        // user. With several, a chooser lists both
                                                        // usernames. With none, a toast is shown.
                                                        if (imdQuoteListBean.getImUserList().size() != 0) {
                                                            if (imdQuoteListBean.getImUserList().size() == 1) {
                                                                // Because this local is named String, String.valueOf
                                                                // below is resolved through the variable. It still
                                                                // calls the static String.valueOf, so the result is
                                                                // the same.
                                                                String String = "";

                                                                // deleteImage's tag is the item's 1-based position,
                                                                // read on each click. The label is the group name,
                                                                // or failing that the part name, plus the part
                                                                // number. For example, group "Brake" and number "A1"
                                                                // give "Brake A1".
                                                                if (!TextUtils.isEmpty(inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartGroupName())) {
                                                                    String = inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartGroupName() + " ";

                                                                } else if (!TextUtils.isEmpty(inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartName())) {
                                                                    String = inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartName() + " ";
                                                                }

                                                                if (!TextUtils.isEmpty(inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartNo())) {
                                                                    String += inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartNo();
                                                                }

                                                                getEaseAccount(imdQuoteListBean.getImUserList().get(0).getSupplierUserIM(), true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()), String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), String, imdQuoteListBean.getProductUrl());

                                                            } else {

                                                                if (imdQuoteListBean.getImUserList().size() != 0) {

                                                                    String[] items = new String[imdQuoteListBean.getImUserList().size()];
                                                                    for (int k = 0; k < imdQuoteListBean.getImUserList().size(); k++) {
                                                                        items[k] = imdQuoteListBean.getImUserList().get(k).getUsername() + "  " + imdQuoteListBean.getImUserList().get(k).getSupplierUsername();
                                                                    }

                                                                    new AlertDialog.Builder(context).setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            String String = "";

                                                                            if (!TextUtils.isEmpty(inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartGroupName())) {
                                                                                String = inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartGroupName() + " ";

                                                                            } else if (!TextUtils.isEmpty(inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartName())) {
                                                                                String = inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartName() + " ";
                                                                            }

                                                                            if (!TextUtils.isEmpty(inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartNo())) {
                                                                                String += inquiryCreateBeans.get((int) deleteImage.getTag()-1).getTranslateResultListBean().getPartNo();
                                                                            }

                                                                            // The chat goes to the IM user picked in the
                                                                            // chooser, not the first one.
                                                                            getEaseAccount(imdQuoteListBean.getImUserList().get(which).getSupplierUserIM(), true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()), String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), String, imdQuoteListBean.getProductUrl());
                                                                        }
                                                                    }).create().show();
                                                                }

                                                            }

                                                        } else {
                                                            Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }

                );


                quoteListLayout.addView(view);
            }


            // Only the views from this pass are kept. If the quote list is empty, this line is
            // never reached and the earlier list stays as it was.
            inquiryCreateBeans.get(i).setPriceTextViews(priceTextViews);

        }

        //过滤后，根据具体情况，显示价格的展示类型

        editPriceShow();

    }

    /**
     * 添加到购物车按钮
     *
     * @param text
     * @param productId
     */
    private void addCar(final String text, String productId, final ImageView addCarText) {
        //点击添加购物车
        Map<String, String> params = new HashMap<>();
        params.put("garageUserId", userId);
        params.put("productId", productId);
        params.put("quantity", text);
        params.put("invoiceType", getInvoiceType());
        params.put("vehicleFullName", vehicleName);
        params.put("vin", vin);
        // makeId is sent only when it is known. The other fields are always sent, even when they
        // are null or empty.
        if (!TextUtils.isEmpty(vehicleMakeId)) {
            params.put("makeId", vehicleMakeId);
        }
        net.velrotia.library.logger.Logger.i(params.toString());
        new RestRequest.Builder<BaseVO>()
                .url("https://www.parts-mall.example/api/carts/enquiry/immediately/add.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .flag(TAG)
                .paramJSON(params)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        // Unlike the quote request, this shows the dialog without checking whether
                        // it is already visible.
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        if (baseVO.isSuccess()) {
                            // After a successful add, the button stops responding and shows the
                            // enabled icon. The same row cannot add again until the rows are
                            // rebuilt.
                            addCarText.setOnClickListener(null);
                            addCarText.setImageResource(R.drawable.icon_inquiry_car_enable);
                            // The quantity text is assumed to be a decimal integer. For example,
                            // "2" raises the running total from 3 to 5.
                            totalCarNum += Integer.parseInt(text);
                            carNumText.setText(String.valueOf(totalCarNum));
                        } else {
                            // A rejected add shows the server's message and leaves the total and
                            // the button unchanged.
                            Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    private void callToSuplier(String userTel, String username) {
        // ACTION_DIAL only fills in the dialer, so the user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userTel)));
    }

    /**
     * Resolves the chat account for easeAccount as a supplier seen by a garage. The chat then
     * opens with a product card built from the remaining arguments.
     */
    private void getEaseAccount(String easeAccount, boolean isPartData, String name, String id, String price, String image, String partNameS, String partUrl) {
        EaseAccountCheckUtil.getEaseAccount(InquiryProductCreateActivity.this, new EaseAccountCallBack<EaseAccountVO>(dialog) {

            @Override
            public void finishHttp(EaseAccountVO easeAccountVO, boolean success) {
                if (success) {
                    // The display data is cached under the chat username as "nickname,avatar",
                    // joined by a comma.
                    PreferenceUtils.setParam(context, easeAccountVO.getData().getUsername(), easeAccountVO.getData().getNickname() + "," + easeAccountVO.getData().getAvatar());
                    MyChatActivity.navToChatWithProduct(context, easeAccountVO.getData().getUsername(), name, id, price, image, partNameS, partUrl);
                } else {
                    // If the account lookup fails, a toast is shown and no chat opens.
                    Toast.makeText(context, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }

            }
        }, easeAccount, "Supplier", "Garage", isPartData);

    }
}
