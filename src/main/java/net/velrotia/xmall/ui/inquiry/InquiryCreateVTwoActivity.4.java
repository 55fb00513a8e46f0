package net.velrotia.xmall.ui.inquiry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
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
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.vo.InquiryQuoteVO;

/**
 * 询价请求页面
 */
public class InquiryCreateVTwoActivity extends BaseNetActivity {

    private static final String TAG = InquiryCreateVTwoActivity.class.getSimpleName();

    private String userId;//garageUserId
    private String vehicleMakeId;
    private String vin;
    private String vehicleName;

    private ProgressDialog dialog;
    private Context context;
    private static String cameraedImagePath;
    private String priceStr;
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();
    @Bind(R.id.itemLayout)
    LinearLayout itemLayout;//询价配件布局
    private int parNum = 0;//提交询价物件数量

    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;


    /**
     * 秒报或询价
     */
    private void updateMiaobao(int pos, final InquiryQuoteVO quoteData) {
        // Returns quietly when there are no rows. Otherwise pos must be a valid index into
        // inquiryCreateBeans.
        if (inquiryCreateBeans == null || inquiryCreateBeans.size() == 0)
            return;
        final LinearLayout llQuoteList = inquiryCreateBeans.get(pos).getLlQuoteList();

        // With no quotes, the row's list is hidden, the header stops toggling, and the stored
        // quote list is cleared.
        if ((quoteData.getData() == null || quoteData.getData().size() == 0)) {
            inquiryCreateBeans.get(pos).getLlQuoteList().setVisibility(View.GONE);
            inquiryCreateBeans.get(pos).getLl_quote_head().setOnClickListener(null);
            inquiryCreateBeans.get(pos).setQuoteList(null);
        } else {
            inquiryCreateBeans.get(pos).getMiaobaoNumText().setText(String.valueOf(quoteData.getData().size()));
            inquiryCreateBeans.get(pos).getLlQuoteList().setVisibility(View.VISIBLE);

            if (inquiryCreateBeans.get(pos).getPriceTextViews() != null) {
                inquiryCreateBeans.get(pos).getPriceTextViews().clear();
            }

            inquiryCreateBeans.get(pos).getLl_quote_head().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view stored as this header's tag holds the 1-based row number, so
                    // subtract 1 to get the list index. Reading it at click time instead of
                    // capturing pos keeps the toggle on the right row after earlier rows are
                    // deleted and renumbered.
                    InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get((Integer) ((View) v.getTag()).getTag() - 1);
                    LinearLayout ll_quote_list = inquiryCreateBean.getLlQuoteList();

                    if (inquiryCreateBean.getLlQuoteList().getVisibility() == View.VISIBLE) {
                        inquiryCreateBean.getIv_array_img().setImageResource(R.drawable.bg_arrow_bottom);
                        inquiryCreateBean.getLlQuoteList().setVisibility(View.GONE);
                    } else {
                        inquiryCreateBean.getIv_array_img().setImageResource(R.drawable.bg_arrow_top);
                        inquiryCreateBean.getLlQuoteList().setVisibility(View.VISIBLE);
                    }
                }
            });
            // Old quote rows are cleared first so repeated updates for the same row replace the
            // list instead of stacking onto it.
            llQuoteList.removeAllViews();

            // The stored quote list is replaced before the views are rebuilt, so both describe the
            // same data.
            inquiryCreateBeans.get(pos).setQuoteList(quoteData.getData());

            List<TextView> priceTextViews = new ArrayList<>();

            if (quoteData.getData() != null && quoteData.getData().size() != 0) {
                for (int i = 0; i < quoteData.getData().size(); i++) {

                    final InquiryQuoteVO.DataBean imdQuoteListBean = quoteData.getData().get(i);
                    View view = getLayoutInflater().inflate(R.layout.layout_inquiry_create_quote_item, null);
                    TextView tvPartName = (TextView) view.findViewById(R.id.tv_part_name); //配件名
                    TextView tvLogic = (TextView) view.findViewById(R.id.tv_logic); //配件质量及保修
                    TextView tvNum = (TextView) view.findViewById(R.id.tv_num); //供应信息
                    TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
                    TextView tv_beizhu = (TextView) view.findViewById(R.id.tv_beizhu); //备注
                    TextView tv_beizhu_show = (TextView) view.findViewById(R.id.tv_beizhu_show); //备注
                    TextView tv_product_oem = (TextView) view.findViewById(R.id.tv_product_oem); //oem号
                    TextView tv_fuzeren = (TextView) view.findViewById(R.id.tv_fuzeren);
                    TextView partNameText = (TextView) view.findViewById(R.id.partNameText);
                    ImageView iv_item_call = (ImageView) view.findViewById(R.id.iv_item_call);
                    ImageView ivContact = (ImageView) view.findViewById(R.id.iv_item_chat);
                    ImageView addCar = (ImageView) view.findViewById(R.id.iv_item_car);

                    tvPartName.setText(imdQuoteListBean.getBrand() + "/" + imdQuoteListBean.getQuality()); //品牌名+质量
                    tvLogic.setText(imdQuoteListBean.getWarranty());
                    tv_product_oem.setText(imdQuoteListBean.getOriginalPartNo());
                    //备注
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
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("goodsID", String.valueOf(imdQuoteListBean.getProductId()));
                            startActivity(intent);
                        }
                    });

                    //供货信息
                    if (imdQuoteListBean.isIsReserve()) {
                        tvNum.setText("预定" + imdQuoteListBean.getSupplyInfo());
                    } else {
                        tvNum.setText(imdQuoteListBean.getSupplyInfo());
                    }

                    if (imdQuoteListBean.isIsReserve()) {
                        tvNum.setBackgroundResource(R.drawable.shape_product_yuding);
                    } else {
                        tvNum.setBackgroundResource(R.drawable.shape_product_xianhuo);
                    }

                    //价格
                    tvPrice.setTag(String.valueOf(imdQuoteListBean.getProductId()));
                    // priceStr is a format string with one placeholder for the price. It must be
                    // set before quotes are shown.
                    tvPrice.setText(String.format(priceStr, imdQuoteListBean.getPrice()));
                    priceTextViews.add(tvPrice);

                    //负责人姓名
                    String quoteUserNmae = imdQuoteListBean.getImUserList().isEmpty()
                            ? "" : imdQuoteListBean.getImUserList().get(0).getSupplierName();


                    tv_fuzeren.setText(quoteUserNmae);

                    //添加到购物车
                    addCar.setTag(i);
                    addCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //防止重复点击
                            if (FastClickUtil.isFastClick()) {
                                // The row's quantity is read from its count text when clicked, not
                                // when the row is built, so edits made after the quotes arrive are
                                // used.
                                int num = (Integer) ((View) llQuoteList.getTag()).getTag();
                                TextView textNum = inquiryCreateBeans.get(num - 1).getTextNum();
                                String numStr = textNum.getText().toString();
                                // The clicked button is passed on so a successful add can disable
                                // that exact button.
                                addCar(numStr, String.valueOf(imdQuoteListBean.getProductId()), (ImageView) v);
                            }
                        }
                    });
                    //联系卖家
                    iv_item_call.setTag(i);
                    iv_item_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //直接联系卖家
                            if (imdQuoteListBean.getPhoneList().size() != 0 && imdQuoteListBean.getPhoneList().size() == 1) {

                                String callNumber = imdQuoteListBean.getPhoneList().get(0).getUserTel();
                                String name = imdQuoteListBean.getPhoneList().get(0).getUsername();
                                callToSuplier(callNumber, name);
                            } else if (imdQuoteListBean.getPhoneList().size() != 0) {

                                String userNameTels[] = new String[imdQuoteListBean.getPhoneList().size()];
                                for (int i = 0; i < imdQuoteListBean.getPhoneList().size(); i++) {
                                    // Labels are built in phone-list order, so the picker's
                                    // `which` indexes the same entry.
                                    userNameTels[i] = imdQuoteListBean.getPhoneList().get(i).getUsername() + "  " + imdQuoteListBean.getPhoneList().get(i).getUserTel();
                                }
                                AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(true).setItems(userNameTels, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Entries with an empty number are ignored, so the dialer
                                        // is never opened without a number.
                                        if (!TextUtils.isEmpty(imdQuoteListBean.getPhoneList().get(which).getUserTel())) {
                                            callToSuplier(imdQuoteListBean.getPhoneList().get(which).getUserTel(), imdQuoteListBean.getPhoneList().get(which).getUsername());
                                        }
                                    }
                                }).create();
                                dialog.show();
                            } else {
                                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // This row's delete image is captured because updateIndex rewrites its tag to
                    // the current 1-based row number. The chat handlers read that tag at click
                    // time to find their row even after earlier rows are removed.
                    final ImageView deleteImage = inquiryCreateBeans.get(pos).getDeleteImage();
                    ivContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //直接联系聊天
                            if (imdQuoteListBean.getImUserList().size() != 0 && imdQuoteListBean.getImUserList().size() == 1) {
                                // The chat message prefers the part group name over the part name,
                                // then appends the part number. For example, group "刹车片" and
                                // number "123" give "刹车片 123". A part number alone has no leading
                                // space.
                                String messge = "";
                                if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartGroupName())) {
                                    messge = inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartGroupName() + " ";
                                } else if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartName())) {
                                    messge = inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartName() + " ";
                                }

                                if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartNo())) {
                                    messge += inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartNo();
                                }

                                // With a single IM user, the chat goes to that user's supplier IM
                                // account.
                                final String chtingWidth = imdQuoteListBean.getImUserList().get(0).getSupplierUserIM();
                                getEaseAccount(chtingWidth, true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()),
                                        String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), messge, imdQuoteListBean.getProductUrl());
                            } else if (imdQuoteListBean.getImUserList().size() != 0) {

                                String userNameIms[] = new String[imdQuoteListBean.getImUserList().size()];
                                for (int i = 0; i < imdQuoteListBean.getImUserList().size(); i++) {
                                    // Labels follow IM-list order, so `which` selects the matching
                                    // supplier IM account.
                                    userNameIms[i] = imdQuoteListBean.getImUserList().get(i).getUsername() + "  " + imdQuoteListBean.getImUserList().get(i).getSupplierUsername();
                                }

                                AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(true).setItems(userNameIms, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        String messge = "";
                                        if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartGroupName())) {
                                            messge = inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartGroupName() + " ";
                                        } else if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartName())) {
                                            messge = inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartName() + " ";
                                        }

                                        if (!TextUtils.isEmpty(inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartNo())) {
                                            messge += inquiryCreateBeans.get((Integer) deleteImage.getTag() - 1).getTranslateResultListBean().getPartNo();
                                        }

                                        final String chtingWidth = imdQuoteListBean.getImUserList().get(which).getSupplierUserIM();
                                        getEaseAccount(chtingWidth, true, imdQuoteListBean.getName(), String.valueOf(imdQuoteListBean.getProductId()), String.valueOf(imdQuoteListBean.getPrice()), imdQuoteListBean.getImage(), messge, imdQuoteListBean.getProductUrl());
                                    }
                                }).create();
                                dialog.show();
                            } else {
                                Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    llQuoteList.addView(view);
                }
            }
            // The fresh price views replace the cleared list, one per quote, in display order.
            inquiryCreateBeans.get(pos).setPriceTextViews(priceTextViews);
        }
        // Prices are refreshed in both branches, including when a row loses all its quotes.
        editPriceShow();
    }


    /**
     * 添加至购物车
     */
    private void addCar(String quantity, String productId, final ImageView addCar) {
        Map<String, Object> map = new HashMap<>();
        // Cart request body. makeId is only sent when a vehicle make is known.
        map.put("garageUserId", userId);
        map.put("productId", productId);
        map.put("quantity", quantity);
        map.put("invoiceType", "none");
        map.put("vehicleFullName", vehicleName);
        map.put("vin", vin);
        if (!TextUtils.isEmpty(vehicleMakeId)) {
            map.put("makeId", vehicleMakeId);
        }
        net.velrotia.library.logger.Logger.i(map.toString());

        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url("https://www.parts-mall.example/api/carts/enquiry/immediately/add.jhtml")
                .method(3)
                .clazz(BaseVO.class)
                .flag(TAG)
                .paramJSON(map)
                .setContext(this).build();

        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                // The shared progress dialog is shown for the request and dismissed in onFinish.
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO data) {
                // On success the listener is removed and the icon changed, so this quote cannot be
                // added to the cart twice from the same button.
                if (data.isSuccess()) {
                    addCar.setOnClickListener(null);
                    addCar.setImageResource(R.drawable.icon_inquiry_car_enable);
                } else {
                    Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... ret) {
                // Dismiss only if still showing, since the same dialog is shared with other
                // requests.
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    private void callToSuplier(String callNumber, String nickName) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
        startActivity(intent);
    }

    /**
     * @param toChatUserName 聊天对象的id
     * @param messge         留言
     */
    private void getEaseAccount(final String toChatUserName, boolean showDialog, final String partName, final String productId, final String price,
                                final String prIMG, final String messge, final String producLink) {
        // The shared progress dialog is handed to the account check so it can show progress when
        // showDialog is true.
        EaseAccountCheckUtil.getEaseAccount(this, new EaseAccountCallBack<EaseAccountVO>(dialog) {
            @Override
            public void finishHttp(EaseAccountVO data, boolean success) {
                if (success) {
                    // The chat partner's display info is cached under their username as
                    // "nickname,avatar", joined by a comma, before the chat opens.
                    PreferenceUtils.setParam(context, data.getData().getUsername(), data.getData().getNickname() + "," + data.getData().getAvatar());
                    MyChatActivity.navToChatWithProduct(context, data.getData().getUsername(), partName, productId, price,
                            prIMG, messge, producLink);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, toChatUserName, "Supplier", "Garage", showDialog);
    }

    /**
     * 删除询价
     *
     * @param pos
     */
    private void deleteItem(int pos) {

        InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(pos);
        // The row's quantity comes off parNum before the row is removed. parseInt throws if the
        // count text is not a plain integer.
        parNum -= Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString());
        editPartNum();
        // Order matters here. The view and bean are removed first, then updateIndex renumbers the
        // remaining rows and delete tags so click handlers resolve to the right bean, then prices
        // are refreshed.
        itemLayout.removeView(inquiryCreateBean.getInquiryView());
        inquiryCreateBeans.remove(inquiryCreateBean);
        updateIndex();
        editPriceShow();
    }

    /**
     * 展示对话框
     */
    private void showDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        //拍照
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // Without camera permission, it only requests it and opens nothing. The camera
                    // opens on a later tap once the permission is granted.
                    if (ContextCompat.checkSelfPermission(InquiryCreateVTwoActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(InquiryCreateVTwoActivity.this, new String[]{android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        // The path returned for the captured photo is kept in the static field.
                        cameraedImagePath = Image.goToCamera(context);
                    }
                } catch (Exception e) {
                    // Failures opening the camera are only logged. The dialog is already
                    // dismissed.
                    e.printStackTrace();
                }
            }
        });
        //相册
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Image.goToAlbum(context);
            }
        });
        builder.create().show();
    }


    private void updateIndex() {
        // Renumbers every row from 1 after an add or delete, updating both the visible index and
        // the delete image tag.
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            inquiryCreateBean.getIndexText().setText(String.valueOf(i + 1));
            // The tag is 1-based to match the shown index. Every handler that reads it subtracts
            // 1.
            inquiryCreateBean.getDeleteImage().setTag(i + 1);
        }
        // When only one row is left, its delete image and notice are hidden, so the last row can't
        // be deleted.
        if (inquiryCreateBeans.size() == 1) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(0);
            inquiryCreateBean.getDeleteImage().setVisibility(View.GONE);
            inquiryCreateBean.getNoticeText().setVisibility(View.GONE);
        }

    }

}
