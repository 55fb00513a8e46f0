package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.squareup.otto.Subscribe;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.otto.event.InquiryProductSelectYimaEvent;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.vo.InquiryQuoteVO;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;
import net.velrotia.xmall.vo.InquiryTranslateVO;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

public class InquiryCreateVTwoActivity extends BaseNetActivity {
    private static final String TAG;

    private ProgressDialog dialog;
    private String userId;

    private String vin;
    private String facNumber;
    private String models;
    private String seriesNumber;
    private String brandNumber;
    private String modelYear;
    private String grpId;

    private String vehicleName;
    private String priceStr;

    private Context context;

    private String facType;
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();

    /**
     * These are HTML templates for Html.fromHtml. For example, String.format(jiemapeijianStr, 3)
     * gives "解码配件(<font color='#EA2929'>3</font>)".
     */
    private String yiMaStr = "解析结果<font color='#EA2929'>(%1$s)</font>";
    private String jiemapeijianStr = "解码配件(<font color='#EA2929'>%1$s</font>)";
    private String jiemapeijianBlackStr = "解码配件(%1$s)";
    private String sssspriceStr = "%1$s<font color='#EA2929'>(4S)</font>";

    /**
     * This starts as a non-null object, so editMiaobao can call getTranslateParams without a null
     * check.
     */
    VinSearchResultVTwoVO.DataBean searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();

    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;


    /**
     * Sends the vehicle and part group for decoding and lays out the row at position by result
     * count. One result fills the row directly, several show a count that opens the selection
     * screen, and none shows 0.
     */
    private void translateCode(final String parentId, final String parentName, final int position) {

        Map<String, Object> params = new HashMap<>();
        params.put("garageUserId", userId);
        // Empty vehicle fields are left out of the JSON rather than sent as empty strings.
        if (!TextUtils.isEmpty(vin)) {
            params.put("vin", vin);
        }
        if (!TextUtils.isEmpty(facNumber)) {
            params.put("facNumber", facNumber);
        }
        if (!TextUtils.isEmpty(seriesNumber)) {
            params.put("seriesNumber", seriesNumber);
        }
        if (!TextUtils.isEmpty(models)) {
            params.put("models", models);
        }
        if (!TextUtils.isEmpty(modelYear)) {
            params.put("modelYear", modelYear);
        }
        if (!TextUtils.isEmpty(brandNumber)) {
            params.put("brandNumber", brandNumber);
        }
        if (!TextUtils.isEmpty(parentId)) {
            params.put("partGroupId", parentId);
        }

        if (!TextUtils.isEmpty(parentName)) {
            params.put("partGroupName", parentName);
        }

        params.put("invoiceType", "none");
        params.put("immediatelyQuote", false);

        Logger.i(params.toString());

        new RestRequest.Builder<InquiryTranslateVO>().
                url("https://www.shop.example/api/epc/oem/translate.jhtml").
                method(3).
                clazz(InquiryTranslateVO.class).
                flag(TAG).paramJSON(params).setContext(this).build().request(new RestCallback<InquiryTranslateVO>() {
            @Override
            public void onStart() {
                // Both requests share one dialog. translateCode can lead into editMiaobao, so the
                // isShowing checks keep it from being shown twice or dismissed when already
                // hidden.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(InquiryTranslateVO result) {
                // A response marked unsuccessful leaves the row unchanged. onFinish still
                // dismisses the dialog.
                if (result.isSuccess()) {
                    inquiryCreateBeans.get(position).getLl_yima_detail().setVisibility(View.VISIBLE);
                    inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.GONE);
                    inquiryCreateBeans.get(position).getSingleItemLayout().setVisibility(View.GONE);
                    if (result.getData() != null && result.getData().getTranslateResultList() != null &&
                            result.getData().getTranslateResultList().size() != 0) {
                        inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.VISIBLE);
                        inquiryCreateBeans.get(position).getIv_yima_wu().setVisibility(View.GONE);
                        if (result.getData().getTranslateResultList().size() == 1) {
                            inquiryCreateBeans.get(position).getTv_yima_head_show().setText(Html.fromHtml(String.format(yiMaStr, 1)));
                            InquiryTranslateDataVO inquiryTranslateDataVO = result.getData();
                            inquiryCreateBeans.get(position).setInquiryTranslateDataVO(inquiryTranslateDataVO);
                            inquiryCreateBeans.get(position).setQuoteList(null);
                            setYimaData(position, result.getData().getTranslateResultList().get(0));
                        } else {
                            // With several results nothing is selected yet. The single-result bean
                            // and quotes are cleared so no earlier selection stays attached to the
                            // row.
                            inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                            inquiryCreateBeans.get(position).setQuoteList(null);
                            InquiryTranslateDataVO inquiryTranslateDataVO = result.getData();
                            inquiryCreateBeans.get(position).setInquiryTranslateDataVO(inquiryTranslateDataVO);
                            inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.GONE);
                            inquiryCreateBeans.get(position).getJiemapeijianText().setText(Html.fromHtml(String.format(jiemapeijianStr, result.getData().getTranslateResultList().size())));
                            inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.VISIBLE);

                            // The delete image is stored here so the click handler can read the
                            // row's current index instead of a fixed position.
                            inquiryCreateBeans.get(position).getMoreItemLayout().setTag(inquiryCreateBeans.get(position).getDeleteImage());

                            inquiryCreateBeans.get(position).getMoreItemLayout().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //跳转界面
                                    Intent intent = new Intent(context, InquiryCreateSelectYimaActivity.class);
                                    // The row's index is read at click time rather than from the
                                    // captured position. The delete image's tag holds an integer
                                    // one above the row's list index, which this subtracts back. A
                                    // tag of 3 opens row 2. This keeps the listener pointing at
                                    // the right row after rows are inserted or removed.
                                    intent.putExtra("inquiryTranslateDataVO", inquiryCreateBeans.get((int) ((View) v.getTag()).getTag() - 1).getInquiryTranslateDataVO());
                                    intent.putExtra("position", (int) ((View) v.getTag()).getTag() - 1);
                                    intent.putExtra("vin", vin);
                                    intent.putExtra("vehicleName", vehicleName);
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        inquiryCreateBeans.get(position).setTranslateResultListBean(null);
                        inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.GONE);
                        inquiryCreateBeans.get(position).setQuoteList(null);
                        inquiryCreateBeans.get(position).getJiemapeijianText().setText(Html.fromHtml(String.format(jiemapeijianBlackStr, 0)));
                        inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.VISIBLE);
                        inquiryCreateBeans.get(position).getMoreItemLayout().setOnClickListener(null);
                    }
                    // The price display is refreshed after every successful decode, whatever the
                    // number of results.
                    editPriceShow();
                }
            }

            @Override
            public void onFailure(Exception error) {

            }

            @Override
            public void onFinish(Object... result1) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    @Subscribe
    public void onInquiryProductSelectYima(InquiryProductSelectYimaEvent inquiryProductSelectYimaEvent) {
        // An empty list is ignored. The first bean fills the row that sent the selection, and any
        // further beans each get a new row.
        if (inquiryProductSelectYimaEvent.beanList.size() != 0) {
            setYimaData(inquiryProductSelectYimaEvent.position, inquiryProductSelectYimaEvent.beanList.get(0));
            // The typed part name is replaced only when the chosen group has a name.
            if (!TextUtils.isEmpty(inquiryProductSelectYimaEvent.beanList.get(0).getPartGroupName())) {
                inquiryCreateBeans.get(inquiryProductSelectYimaEvent.position).getPartNameEditText().setText(inquiryProductSelectYimaEvent.beanList.get(0).getPartGroupName());
            }
            for (int i = 1; i < inquiryProductSelectYimaEvent.beanList.size(); i++) {
                int postion = -1;
                // This check runs again on every pass. Each addInquiryItem grows
                // inquiryCreateBeans, so only the first extra row can get -1, when the source row
                // is the last one.
                if (inquiryProductSelectYimaEvent.position < inquiryCreateBeans.size() - 1) {
                    postion = inquiryProductSelectYimaEvent.position + 1;
                }
                addInquiryItem(false, inquiryProductSelectYimaEvent.beanList.get(i).getPartGroupName(), 1, postion);
                // Every extra bean is written into index position + 1. This only works if
                // addInquiryItem has just placed the new row there.
                setYimaData(inquiryProductSelectYimaEvent.position + 1, inquiryProductSelectYimaEvent.beanList.get(i));
            }

        }
    }

    /**
     * Fills the row at position from one decode result, rebuilds its quote panel, then requests
     * quotes for the part number.
     */
    public void setYimaData(final int position, final InquiryTranslateDataVO.TranslateResultListBean translateResultListBean) {
        inquiryCreateBeans.get(position).getSingleItemLayout().setVisibility(View.VISIBLE);
        // Only the exact string "1" counts as usable. Any other value, including null, shows the
        // cannot-use icon and a toast.
        if (TextUtils.equals(translateResultListBean.getIsUsable(), "1")) {
            inquiryCreateBeans.get(position).getIvCannotUse().setVisibility(View.GONE);
            inquiryCreateBeans.get(position).getSingleItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, InquiryCreatePartInfoActivity.class);
                    intent.putExtra("facNumber", facNumber);
                    intent.putExtra("seriesNumber", seriesNumber);
                    intent.putExtra("vin", vin);
                    intent.putExtra("fac_type", facType);
                    intent.putExtra("fac_number", facNumber);
                    intent.putExtra("series_number", seriesNumber);
                    intent.putExtra("models", models);
                    intent.putExtra("modelyear", modelYear);
                    intent.putExtra("grp_id", grpId);
                    intent.putExtra("brand_number", brandNumber);
                    intent.putExtra("pn", translateResultListBean.getPartNo());
                    intent.putExtra("partGroupId", translateResultListBean.getPartGroupId());
                    intent.putExtra("partNumber", inquiryCreateBeans.get(position).getPartNameEditText().getText().toString());
                    startActivity(intent);
                }
            });
        } else {
            inquiryCreateBeans.get(position).getIvCannotUse().setVisibility(View.VISIBLE);
            inquiryCreateBeans.get(position).getSingleItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "此配件不适用于当前车辆", Toast.LENGTH_SHORT).show();
                }
            });
        }
        inquiryCreateBeans.get(position).getMoreItemLayout().setVisibility(View.GONE);
        // This is a nested format. The 4S price is first wrapped, for example "120" becomes
        // "120<font color='#EA2929'>(4S)</font>". That fragment is then placed into priceStr's
        // single placeholder.
        inquiryCreateBeans.get(position).getSsssPriceText().setText(Html.fromHtml(String.format(priceStr, String.format(sssspriceStr, translateResultListBean.getSsssPrice()))));
        inquiryCreateBeans.get(position).getLl_yima_detail().setVisibility(View.VISIBLE);
        inquiryCreateBeans.get(position).getTv_yima_head_show().setText(Html.fromHtml(String.format(yiMaStr, 1)));
        inquiryCreateBeans.get(position).getLl_quote_detail().setVisibility(View.VISIBLE);
        inquiryCreateBeans.get(position).setTranslateResultListBean(translateResultListBean);

        // The old panel is cleared first. Otherwise calling this again for the same row, for
        // example after choosing again, would stack a second panel.
        inquiryCreateBeans.get(position).getLl_quote_detail().removeAllViews();
        View miaobaoView = getLayoutInflater().inflate(R.layout.layout_inquiry_create_miaobao, null);
        TextView miaobaoNumText = (TextView) miaobaoView.findViewById(R.id.miaobaoNumText);
        inquiryCreateBeans.get(position).setMiaobaoNumText(miaobaoNumText);
        LinearLayout llQuoteList = (LinearLayout) miaobaoView.findViewById(R.id.ll_quote_list);
        inquiryCreateBeans.get(position).setLlQuoteList(llQuoteList);

        ImageView iv_array_img = ((ImageView) miaobaoView.findViewById(R.id.iv_array_img));
        inquiryCreateBeans.get(position).setIv_array_img(iv_array_img);

        LinearLayout ll_quote_head = (LinearLayout) miaobaoView.findViewById(R.id.ll_quote_head);
        // The head and the quote list are both tagged with the row's delete image. Handlers can
        // then find the row index from it at click time, the same way as the more-item click.
        ll_quote_head.setTag(inquiryCreateBeans.get(position).getDeleteImage());
        inquiryCreateBeans.get(position).setLl_quote_head(ll_quote_head);
        llQuoteList = (LinearLayout) miaobaoView.findViewById(R.id.ll_quote_list);
        llQuoteList.setTag(inquiryCreateBeans.get(position).getDeleteImage());
        inquiryCreateBeans.get(position).setLlQuoteList(llQuoteList);
        inquiryCreateBeans.get(position).getLl_quote_detail().addView(miaobaoView);
        editMiaobao(position, translateResultListBean.getPartNo());
    }

    /**
     * Requests quotes for partNo and passes a successful result to updateMiaobao for the same row.
     */
    private void editMiaobao(final int position, String partNo) {
        String url = String.format("https://www.shop.example/api/enquiry/searchImmediatelyQuoteProduct.jhtml?garageUserId=%1$s&partNo=%2$s&invoiceType=%3$s", userId, partNo, "none");
        // facNumber is appended only when translate parameters exist and their facNumber is not
        // empty.
        if (searchVinResultDetailData.getTranslateParams() != null) {
            if (!TextUtils.isEmpty(searchVinResultDetailData.getTranslateParams().getFacNumber())) {
                url = url + "&facNumber=" + searchVinResultDetailData.getTranslateParams().getFacNumber();
            }
        }
        // Only the first matched supplier's ids are sent.
        if (matchSupplierList != null && matchSupplierList.size() != 0) {
            url = url + "&supplierId=" + matchSupplierList.get(0).getMatchSupplierIds();
        }
        new RestRequest.Builder<InquiryQuoteVO>().
                url(url).
                method(1).
                clazz(InquiryQuoteVO.class).
                flag(TAG).setContext(this).build().request(new RestCallback<InquiryQuoteVO>() {
            @Override
            public void onStart() {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(InquiryQuoteVO result) {
                if (result.isSuccess()) {
                    updateMiaobao(position, result);
                }
            }

            @Override
            public void onFailure(Exception error) {

            }

            @Override
            public void onFinish(Object... result1) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

}
