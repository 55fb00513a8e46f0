/*
 * Shows the bank cards a user can pay an order with. Cards already bound appear in a single-choice
 * list with a pay button; other supported banks appear in a list that leads to card binding.
 * onCreate binds views and registers on the event bus, then initUI reads the order details from
 * the intent and wires the adapters, agreement links and pay button. initData runs after initUI
 * because its request uses orderAmount and userId set there, and its response fills, in place, the
 * two lists behind the adapters. A pay-success event closes this screen.
 */
package net.velrotia.xmall.ui.onlinepay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.util.ImageLoadProductUtil;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.commonadapter.CommonPositionAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.constants.Const;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CashierBankPaySuccessEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.MyRoundLayout;
import net.velrotia.xmall.view.NoScrollListView;
import net.velrotia.xmall.vo.PayNewResultVO;

public class CashierBankListActivity extends BaseActivity {
    private final String TAG = CashierBankListActivity.class.getSimpleName();

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.bankList)
    NoScrollListView bankList;
    @Bind(R.id.gotoPayBtn)
    Button gotoPayBtn;
    @Bind(R.id.tv_agreement_show)
    TextView tvAgreementShow;
    @Bind(R.id.bank_mine_list)
    NoScrollListView bankMineList;
    @Bind(R.id.bank_mine_layout)
    MyRoundLayout bankMineLayout;

    /**
     * Supported banks with no bound card. The adapter keeps this same list instance, so it is
     * refilled in place and then notified, never replaced.
     */
    private List<PayNewResultVO.BankDetail> bankListBeans = new ArrayList<>();
    private CommonPositionAdapter commonPositionAdapter;

    /**
     * Cards already bound to the user. At most one entry is marked selected, and that entry is the
     * one the pay button uses.
     */
    private List<PayNewResultVO.BankDetail> bankListMineBeans = new ArrayList<>();
    private CommonPositionAdapter commonPositionAdapterMine;

    /**
     * Non-cancelable, so the user cannot dismiss it while the bank request runs; it is shown in
     * onStart and dismissed in onFinish.
     */
    private ProgressDialog dialog;
    private long userId;
    private double orderAmount;
    private String orderSn;

    /**
     * Received from the caller and passed on unchanged to both the binding and payment screens.
     */
    private String paramsStr;
    private String paymentType;
    private String orderType;
    private int paymentId;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_bank_list);
        ButterKnife.bind(this);
        // Registration must stay paired with the unregister in onDestroy; between the two,
        // onPaySuccess receives pay-success events.
        BusProvider.getInstance().register(this);

        initUI();
        initData();
        initBackBtn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onPaySuccess(CashierBankPaySuccessEvent event) {
        finish();
    }


    private void initUI() {
        userId = PreferenceUtil.getInstance(this).getUserId();

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        dialog.setCancelable(false);

        // Missing extras default to 0; the string extras are null when absent and are forwarded as
        // null.
        orderAmount = getIntent().getDoubleExtra("orderAmount", 0);
        paymentId = getIntent().getIntExtra("paymentId", 0);
        orderSn = getIntent().getStringExtra("orderSn");
        paymentType = getIntent().getStringExtra("paymentType");
        orderType = getIntent().getStringExtra("orderType");

        paramsStr = getIntent().getStringExtra("paramsStr");


        commonPositionAdapterMine = new CommonPositionAdapter<PayNewResultVO.BankDetail>(this, bankListMineBeans, R.layout.item_cashier_bank_mine_list) {
            @Override
            public void convert(Viewholder viewholder, final PayNewResultVO.BankDetail b, final int position) {
                // Chooses the checked or unchecked icon from the entry's select flag, which the
                // row click handler and initData set.
                if (b.isSelect()) {
                    ((ImageView) viewholder.getView(R.id.iv_select_img)).setImageResource(R.drawable.rb_inquiry_invoce_checked);
                } else {
                    ((ImageView) viewholder.getView(R.id.iv_select_img)).setImageResource(R.drawable.rb_inquiry_invoce_normal);
                }
                // Card type "0" and "1" each get their own label. Any other value leaves the card
                // type text as it is.
                if (TextUtils.equals("0", b.getCard_type())) {
                    viewholder.setText(R.id.tv_bank_card_type, "储蓄卡|快捷");
                } else if (TextUtils.equals("1", b.getCard_type())) {
                    viewholder.setText(R.id.tv_bank_card_type, "信用卡|快捷");
                }
                viewholder.setText(R.id.tv_bank_card_code, "****" + b.getCard_no());
                viewholder.setText(R.id.tv_bank_name, b.getBank_name());

                // The image URL is built by inserting the lower-cased bank code into the
                // Const.BANK_IMG_URL format.
                String bankUrl = String.format(Const.BANK_IMG_URL, b.getBank_code().toLowerCase());
                imageLoader.displayImage(bankUrl, (ImageView) viewholder.getView(R.id.iv_bank_img), ImageLoadProductUtil.options, null);

                // Clears the flag on every bound card, marks only this one, and redraws the list,
                // which keeps the selection to a single card.
                viewholder.getView(R.id.ll_root_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int i = 0; i < bankListMineBeans.size(); i++) {
                            bankListMineBeans.get(i).setSelect(false);
                        }
                        b.setSelect(true);
                        notifyDataSetChanged();
                    }
                });

            }
        };
        bankMineList.setAdapter(commonPositionAdapterMine);

        // Each supported bank shows its name and logo; tapping it opens the binding screen with
        // the bank and the full order context.
        commonPositionAdapter = new CommonPositionAdapter<PayNewResultVO.BankDetail>(this, bankListBeans, R.layout.item_cashier_bank_list) {
            @Override
            public void convert(Viewholder viewholder, final PayNewResultVO.BankDetail b, int position) {
                viewholder.setText(R.id.tv_bank_name, b.getBank_name());
                String bankUrl = String.format(Const.BANK_IMG_URL, b.getBank_code().toLowerCase());
                imageLoader.displayImage(bankUrl, (ImageView) viewholder.getView(R.id.iv_bank_img), ImageLoadProductUtil.options, null);
                viewholder.getView(R.id.ll_root_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CashierBankListActivity.this, CashierBankBindingActivity.class);
                        intent.putExtra("bankCode", b.getBank_code());
                        intent.putExtra("bankName", b.getBank_name());
                        intent.putExtra("orderAmount", orderAmount);
                        intent.putExtra("paymentId", paymentId);
                        intent.putExtra("paymentType", paymentType);
                        intent.putExtra("orderType", orderType);
                        intent.putExtra("orderSn", orderSn);
                        intent.putExtra("paramsStr", paramsStr);
                        startActivity(intent);
                    }
                });
            }
        };

        bankList.setAdapter(commonPositionAdapter);

        // Each of the three ranges below gets a click span that opens one agreement page in
        // HtmlActivity, plus a paint span. The offsets assume the agreement text places the link
        // titles at characters 2 to 16, 16 to 26 and 26 to 34.
        String agreementContent = Const.BANK_AGREEMENT_STR;

        SpannableStringBuilder style = new SpannableStringBuilder(agreementContent);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CashierBankListActivity.this, HtmlActivity.class);
                intent.putExtra("url", Const.BANK_TONGTONG_AGREEMENT_URL);
                intent.putExtra("isShare", false);
                startActivity(intent);
            }
        }, 2, 2 + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Despite being an UnderlineSpan, updateDrawState only paints the range in the primary
        // colour and turns the underline off.
        style.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, 2, 2 + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CashierBankListActivity.this, HtmlActivity.class);
                intent.putExtra("url", Const.BANK_UNPAY_AGREEMENT_URL);
                intent.putExtra("isShare", false);
                startActivity(intent);
            }
        }, 2 + 14, 2 + 14 + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This paint span starts one character before its click span, at 15 instead of 16. The
        // same pattern repeats for the third range, at 25 instead of 26.
        style.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, 2 + 14 - 1, 2 + 14 + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CashierBankListActivity.this, HtmlActivity.class);
                intent.putExtra("url", Const.BANK_USER_AGREEMENT_URL);
                intent.putExtra("isShare", false);
                startActivity(intent);
            }
        }, 2 + 14 + 10, 2 + 14 + 10 + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, 2 + 14 + 10 - 1, 2 + 14 + 10 + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreementShow.setText(style);
        // LinkMovementMethod is what routes touches to the ClickableSpans; without it the links
        // would not respond.
        tvAgreementShow.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background that would otherwise flash on a tapped
        // link.
        tvAgreementShow.setHighlightColor(getResources().getColor(android.R.color.transparent));


        gotoPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no bound cards there is nothing to pay with, so the tap does nothing.
                if (bankListMineBeans.size() == 0) {
                    return;
                }
                // Launches the payment screen for each entry marked selected, passing the bound
                // card id and type along with the order details.
                for (int i = 0; i < bankListMineBeans.size(); i++) {
                    if (bankListMineBeans.get(i).isSelect()) {
                        Intent intent = new Intent(CashierBankListActivity.this, CashierBankPayActivity.class);
                        intent.putExtra("bankCode", bankListMineBeans.get(i).getBank_code());
                        intent.putExtra("bankName", bankListMineBeans.get(i).getBank_name());
                        intent.putExtra("bankId", bankListMineBeans.get(i).getBind_card_id());
                        intent.putExtra("cardType", bankListMineBeans.get(i).getCard_type());
                        intent.putExtra("orderAmount", orderAmount);
                        intent.putExtra("paymentType", paymentType);
                        intent.putExtra("orderType", orderType);
                        intent.putExtra("paymentId", paymentId);
                        intent.putExtra("orderSn", orderSn);
                        intent.putExtra("paramsStr", paramsStr);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initData() {
        // The inner params carry the order amount and the user id, with isNeedUnzip set to false.
        Map<String, Object> pMap = new HashMap<>();
        pMap.put("isNeedUnzip", false);
        pMap.put("order_amount", orderAmount);
        pMap.put("user_id", userId);
        Map<String, Object> paramMap = new HashMap<>();
        // The real endpoint path travels inside the body, and the request itself goes to a shared
        // forwarding URL.
        paramMap.put("url", "/api/v1/fosunquickpayavaliablebank");
        paramMap.put("params", pMap);

        new RestRequest.Builder<PayNewResultVO>().url("https://www.shop.example/api/tenCar/common/fee/sys.jhtml").method(3)
                .paramJSON(paramMap).clazz(PayNewResultVO.class).flag(TAG).setContext(this).build().request(new RestCallback<PayNewResultVO>() {
            @Override
            public void onStart() {
                // onStart, onSuccess and onFinish all touch the dialog, lists and adapters, so
                // initUI must have created them before this request runs.
                dialog.show();
            }

            @Override
            public void onSuccess(PayNewResultVO data) {


                try {
                    if (data.isSuccess() && data.getData() != null) {
                        // Bank data is read only when the outer response succeeds and the inner
                        // result code equals "10001". Otherwise the inner resultMsg, or the outer
                        // msg, is shown as a toast.
                        if (TextUtils.equals(data.getData().getResultCode(), "10001")) {

                            // resultContent is gzip-compressed text; once unzipped, it is JSON for
                            // BankListVO.
                            String resultStr = GZipUtils.unzipString(data.getData().getResultContent());

                            PayNewResultVO.BankListVO bankListVO = gson.fromJson(resultStr, PayNewResultVO.BankListVO.class);

                            // bank_list is itself a JSON string inside that object, so it is
                            // parsed a second time into the list of BankDetail.
                            List<PayNewResultVO.BankDetail> bankDetails = gson.fromJson(bankListVO.getBank_list(), new TypeToken<List<PayNewResultVO.BankDetail>>() {
                            }.getType());
                            if (bankDetails != null) {
                                // bankMap records the first index at which each bank code appears.
                                // For codes [A, B, A] it holds A→0 and B→1.
                                Map<String, Integer> bankMap = new HashMap<>();
                                for (int i = 0; i < bankDetails.size(); i++) {
                                    if (bankMap.get(bankDetails.get(i).getBank_code()) == null) {
                                        bankMap.put(bankDetails.get(i).getBank_code(), i);
                                    }
                                }
                                // Walking backwards lets remove(i) leave the earlier indices held
                                // in bankMap valid. With [A, B, A], i=2 is not A's first index, so
                                // entry 0 gets entry 2's card type as card_type_more and entry 2
                                // is removed, leaving [A, B]. When a code appears three times, the
                                // smallest later index is handled last, so its card type is what
                                // remains.
                                for (int i = bankDetails.size() - 1; i >= 0; i--) {
                                    if (bankMap.get(bankDetails.get(i).getBank_code()) != i) {
                                        bankDetails.get(bankMap.get(bankDetails.get(i).getBank_code())).setCard_type_more(bankDetails.get(i).getCard_type());
                                        bankDetails.remove(i);
                                    }
                                }
                            }

                            bankListBeans.clear();
                            bankListBeans.addAll(bankDetails);
                            commonPositionAdapter.notifyDataSetChanged();
                            // An empty or absent bound-card string hides the bound-card section
                            // entirely.
                            if (!TextUtils.isEmpty(bankListVO.getBinded_card_list())) {
                                List<PayNewResultVO.BankDetail> bankMineDetails = gson.fromJson(bankListVO.getBinded_card_list(), new TypeToken<List<PayNewResultVO.BankDetail>>() {
                                }.getType());
                                bankListMineBeans.clear();
                                bankListMineBeans.addAll(bankMineDetails);

                                if (bankListMineBeans.size() != 0) {
                                    // The first bound card starts selected, so the pay button
                                    // works without a tap.
                                    bankListMineBeans.get(0).setSelect(true);
                                    bankMineLayout.setVisibility(View.VISIBLE);
                                } else {
                                    bankMineLayout.setVisibility(View.GONE);
                                }

                                commonPositionAdapterMine.notifyDataSetChanged();
                            } else {
                                bankMineLayout.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(CashierBankListActivity.this, data.getData().getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CashierBankListActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures show the exception message as a toast.
                Toast.makeText(CashierBankListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // Runs after success or failure; the isShowing check avoids dismissing a dialog
                // that is not shown.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }
}
