package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.InquiryPriceUtil;
import net.velrotia.xmall.vo.InquiryGetPrice;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

public class InquiryProductCreateActivity extends BaseNetActivity {
    private Context context;
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();
    private static final String TAG = InquiryProductCreateActivity.class.getSimpleName();
    private String priceStr;
    private LinearLayout supplierLayout;
    //配件供应商
    private TextView supplierNameText;
    private TextView supplierMemberNameText;
    private TextView complainPhoneText;
    private List<VinSearchResultVTwoVO.DataBean.MatchSupplierListBean> matchSupplierList;
    private int whichSupplier=0;
    private ImageView iv_item_chat;
    private ImageView iv_item_call;
    private ImageView iv_item_call_complain;

    private String userId;
    private String insuranceIds;

    private ProgressDialog dialog;

    private void showSupplierInfo() {
        // The supplier section shows only when the list has entries and the first entry's
        // supplierId is not -1; otherwise it is hidden.
        if (matchSupplierList != null && matchSupplierList.size() != 0&& matchSupplierList.get(0).getSupplierId()!=-1L) {
            supplierLayout.setVisibility(View.VISIBLE);
            // Entry i of names matches supplier i, so a position picked in the dialog indexes
            // matchSupplierList directly.
            String[] names = new String[matchSupplierList.size()];
            for (int i = 0; i < matchSupplierList.size(); i++) {
                if (!TextUtils.isEmpty(matchSupplierList.get(i).getFixPhone())){
                    // A supplier with a fixed line gets a second line in its dialog entry;
                    // otherwise only the name and mobile are listed.
                    names[i] = matchSupplierList.get(i).getUserName() + "   " + matchSupplierList.get(i).getMobile() + "\n固话 " + matchSupplierList.get(i).getFixPhone();
                }else{
                    names[i] = matchSupplierList.get(i).getUserName() + "  " + matchSupplierList.get(i).getMobile();
                }
            }
            VinSearchResultVTwoVO.DataBean.MatchSupplierListBean matchSupplierBean =matchSupplierList.get(0);
            supplierNameText.setText(matchSupplierBean.getSupplierName());
            complainPhoneText.setText(matchSupplierBean.getComplainTel());
            if (!TextUtils.isEmpty(matchSupplierBean.getFixPhone())){
                supplierMemberNameText.setText(matchSupplierBean.getUserName() );
            }else{
                supplierMemberNameText.setText(matchSupplierBean.getUserName() );
            }
            supplierMemberNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(InquiryProductCreateActivity.this)
                            .title("请选择")
                            .items(names)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                    if (!TextUtils.isEmpty(matchSupplierList.get(position).getFixPhone())) {
                                        supplierMemberNameText.setText(matchSupplierList.get(position).getUserName() );
                                    } else {
                                        supplierMemberNameText.setText(matchSupplierList.get(position).getUserName() );
                                    }
                                    // whichSupplier starts at 0, matching the first supplier shown
                                    // above, and the chat, call and complaint buttons all read it.
                                    whichSupplier = position;
                                }
                            }).show();
                }
            });

            iv_item_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(matchSupplierList!=null&&  matchSupplierList.size()!=0) {

                        MyChatActivity.navToChat(InquiryProductCreateActivity.this, matchSupplierList.get(whichSupplier).getImUserName());
                    }
                }
            });
            iv_item_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())){
                        // The order is fixed: the fixed line is at position 0 and the mobile is at
                        // position 1, which onSelection relies on.
                        String[] phone={matchSupplierList.get(whichSupplier).getFixPhone(),matchSupplierList.get(whichSupplier).getMobile()};
                        new MaterialDialog.Builder(InquiryProductCreateActivity.this)
                                .title("请选择")
                                .items(phone)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                        // The fixed line is checked again when an item is picked,
                                        // so the position is mapped using the supplier's current
                                        // data.
                                        if (!TextUtils.isEmpty(matchSupplierList.get(whichSupplier).getFixPhone())) {
                                            if (position == 0) {
                                                if (matchSupplierList != null && matchSupplierList.size() != 0) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getFixPhone(), "");
                                                }
                                            } else if (position == 1) {
                                                if (matchSupplierList != null && matchSupplierList.size() != 0) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                                                }
                                            }
                                        } else {
                                            if (position == 0) {
                                                if (matchSupplierList != null && matchSupplierList.size() != 0) {
                                                    callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                                                }
                                            }
                                        }
                                    }
                                }).show();
                    }else{
                        // With no fixed line, the call goes straight to the mobile without a
                        // dialog.
                        if(matchSupplierList!=null&&  matchSupplierList.size()!=0) {

                            callToSuplier(matchSupplierList.get(whichSupplier).getMobile(), "");
                        }
                    }

                }
            });

           iv_item_call_complain.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if(matchSupplierList!=null&&  matchSupplierList.size()!=0) {

                       callToSuplier(matchSupplierList.get(whichSupplier).getComplainTel(), "");
                   }
               }
           });

        } else {
            supplierLayout.setVisibility(View.GONE);
        }
        // When insuranceIds is set, the section is hidden even though the listeners above are
        // already attached.
        if(!TextUtils.isEmpty(insuranceIds)){
            supplierLayout.setVisibility(View.GONE);
        }
    }
    private void getPriceByInvoice() {
        // Product ids from every quote list are joined with commas. For example, ids 12 and 34
        // give "12,34," and then "12,34" once the trailing comma is cut.
        String product = "";
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            if (inquiryCreateBeans.get(i).getQuoteList() != null && inquiryCreateBeans.get(i).getQuoteList().size() != 0) {
                for (int j = 0; j < inquiryCreateBeans.get(i).getQuoteList().size(); j++) {
                    product += inquiryCreateBeans.get(i).getQuoteList().get(j).getProductId() + ",";
                }
            }
        }
        // With no quotes at all, no request is sent and the prices stay as they are.
        if(TextUtils.isEmpty(product)){
            return;
        }
        product = product.substring(0, product.length() - 1);
        String url = "https://shop.example/api/enquiry/immediately/quote/invoice/change.jhtml?garageUserId=" + userId + "&invoiceType=" + getInvoiceType() + "&productIds=" + product;
        new RestRequest.Builder<>().url(url).method(1).clazz(InquiryGetPrice.class).flag(TAG).setContext(this).build().request(new RestCallback<InquiryGetPrice>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryGetPrice inquiryGetPrice) {
                if (inquiryGetPrice.isSuccess()) {
                    //刷新界面
                    for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                        if (inquiryCreateBeans.get(i).getPriceTextViews() != null && inquiryCreateBeans.get(i).getPriceTextViews().size() != 0) {
                            for (int j = 0; j < inquiryCreateBeans.get(i).getPriceTextViews().size(); j++) {
                                // Response keys are "price_" plus a product id, and each price
                                // view's tag holds that id as a String. A missing key leaves the
                                // view's text unchanged.
                                Double productId = inquiryGetPrice.getData().get("price_" + (String) inquiryCreateBeans.get(i).getPriceTextViews().get(j).getTag());
                                if(productId!=null) {
                                    inquiryCreateBeans.get(i).getPriceTextViews().get(j).setText(String.format(priceStr, productId));
                                }
                            }
                            if(inquiryCreateBeans.get(i).getQuoteList()!=null){
                                for (int k = 0; k < inquiryCreateBeans.get(i).getQuoteList().size(); k++) {
                                    Double data = inquiryGetPrice.getData().get("price_" + inquiryCreateBeans.get(i).getQuoteList().get(k).getProductId());
                                    // A missing or zero price keeps the quote's existing price, so
                                    // the totals never drop to zero from an absent entry.
                                    if(data!=null&&data!=0) {
                                        inquiryCreateBeans.get(i).getQuoteList().get(k).setPrice(data);
                                    }
                                }
                            }
                        }
                    }
                    // Totals are recomputed only after the quote prices above are updated, so they
                    // reflect the new invoice type.
                    editPriceShow();
                } else {
                    Toast.makeText(context, inquiryGetPrice.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... obj) {
                // Runs after both success and failure, so the progress dialog is always closed.
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    @Bind(R.id.tv_ssss_price)
    TextView tvSsssPrice;
    @Bind(R.id.tv_cankao_price)
    TextView tvCankaoPrice;


    private void editPriceShow(){
        double sumReference=0;
        double sumSsssPrice=0;
        double sumPartPrice=0;
        for (int i = 0; i < this.inquiryCreateBeans.size(); i++) {
            InquiryCreateBean listBean =inquiryCreateBeans.get(i);
            // The quantity view must hold an integer; any other text makes parseInt throw.
            int num = Integer.parseInt(listBean.getTextNum().getText().toString());

            //累加 ssss 价格
            if(listBean.getTranslateResultListBean()!=null&&!TextUtils.isEmpty(listBean.getTranslateResultListBean().getSsssPrice())){
                double ssssPrice = Double.parseDouble(listBean.getTranslateResultListBean().getSsssPrice());
                sumSsssPrice=sumSsssPrice+ssssPrice*num;
            }
            //拿到配件的价格
            if(listBean.getQuoteList()!=null&&listBean.getQuoteList().size()!=0){
                // The highest quote times the quantity builds the upper end of the reference
                // range.
                double  price= InquiryPriceUtil.getMax(listBean.getQuoteList());
                sumReference=sumReference+price*num;


                // The lowest quote builds the lower end. For example, quotes of 10 and 15 with
                // quantity 2 add 20 to the low total and 30 to the high total.
                double  partPrice= InquiryPriceUtil.getMin(listBean.getQuoteList());
                sumPartPrice=sumPartPrice+partPrice*num;
            }
        }

        tvSsssPrice.setText(String.format(priceStr,df.format(sumSsssPrice)));
        // Shown as "low~high", with both ends formatted through df and then priceStr.
        tvCankaoPrice.setText(String.format(priceStr,df.format(sumPartPrice))+"~"+String.format(priceStr,df.format(sumReference)));
    }

    /**
     * Always at least one integer digit and exactly two decimals: 0.5 gives "0.50" and 1234.567
     * gives "1234.57".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
}
