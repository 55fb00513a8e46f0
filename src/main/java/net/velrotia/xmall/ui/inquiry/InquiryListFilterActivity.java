/*
 * Lets the user set inquiry-list filter values (a date range, a customer, an optional shop and a
 * search key) and hands them back over the event bus. Intent extras prefill the form. Two network
 * requests started from initUI fill the customer list and, when shop selection is allowed, the
 * shop list; these lists back the picker dialogs. Pressing search posts one GarageChainSelectEvent
 * with the chosen shop id, the URL-encoded key and customer, and the two date strings, then closes
 * the activity. Both requests share one progress dialog.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.GarageChainSelectEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.GarageChainVO;
import net.velrotia.xmall.vo.GarageContactListVO;

public class InquiryListFilterActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.rl_begin_date)
    RelativeLayout rlBeginDate;
    @Bind(R.id.rl_end_date)
    RelativeLayout rlEndDate;
    @Bind(R.id.tv_begin_date)
    TextView tvBeginDate;
    @Bind(R.id.tv_end_date)
    TextView tvEndDate;
    @Bind(R.id.iv_begin_date)
    ImageView ivBeginDate;
    @Bind(R.id.iv_end_date)
    ImageView ivEndDate;
    @Bind(R.id.rl_customer)
    RelativeLayout rlCustomer;
    @Bind(R.id.tv_customer_name)
    TextView tvCustomerName;
    @Bind(R.id.iv_customer)
    ImageView ivCustomer;
    @Bind(R.id.rl_shop)
    RelativeLayout rlShop;
    @Bind(R.id.tv_shop_name)
    TextView tvShopName;
    @Bind(R.id.iv_shop)
    ImageView ivShop;
    @Bind(R.id.rl_search_key)
    RelativeLayout rlSearchKey;
    @Bind(R.id.tv_search_show)
    TextView tvSearchShow;
    @Bind(R.id.et_search_key)
    EditText etSearchKey;
    @Bind(R.id.btn_search)
    Button btnSearch;
    private static final String TAG = InquiryListFilterActivity.class.getSimpleName();
    /**
     * Set once when the activity is created and never updated, so both date pickers always open on
     * that day, not on the date already shown.
     */
    private Calendar calendar=Calendar.getInstance();
    private ProgressDialog dialog;
    /**
     * The user id from preferences, as a string. A missing key gives "0". Both list requests send
     * it as garageUserId.
     */
    private String userId;
    /**
     * The shop id sent with the search event. It starts as the caller's chainId extra and is
     * replaced when a shop is picked from the dialog.
     */
    private String selectChainId;
    private boolean isCanSelectChain;
    /**
     * Filled by initShopData and read by the shop picker. It stays empty if that request fails or
     * if shop selection is off.
     */
    private List<GarageChainVO.DataBean> dataBeanChainList=new ArrayList<>();
    /**
     * Filled by initMemberData. The customer picker lists whatever has arrived, so it has no items
     * before the response comes back.
     */
    private List<GarageContactListVO.DataBean> dataBeanContactList=new ArrayList<>();
    /**
     * Prefill values taken from the intent. customer and searchKey arrive URL-encoded and are
     * decoded before display.
     */
    private String customer="";
    private String searchKey="";
    private String startDate="";
    private String endDate="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_list_filter);
        initBackBtn();
        // Binds the @Bind fields. It must run before initUI, which touches every bound view.
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        dialog=new ProgressDialog(InquiryListFilterActivity.this);
        dialog.setMessage("请稍后..");
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        selectChainId=getIntent().getStringExtra("chainId");
        // A missing extra means false, which hides the shop row and skips the shop request.
        isCanSelectChain=getIntent().getBooleanExtra("isCanSelectChain",false);
        // getStringExtra returns null for an absent extra. The TextUtils.isEmpty checks at the end
        // of initUI treat null the same as empty.
        customer=getIntent().getStringExtra("customer");
        searchKey=getIntent().getStringExtra("searchKey");
        startDate=getIntent().getStringExtra("startDate");
        endDate=getIntent().getStringExtra("endDate");
        if(isCanSelectChain){
            rlShop.setVisibility(View.VISIBLE);
            initShopData();
        }else{
            rlShop.setVisibility(View.GONE);
        }

        rlBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(InquiryListFilterActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                          // DatePicker months are zero-based, hence the +1. Nothing is
                          // zero-padded, so month index 2 and day 5 print as year-3-5.
                          tvBeginDate.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                    }
                },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        rlEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(InquiryListFilterActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tvEndDate.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                    }
                },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The customer list loads whether or not shop selection is allowed.
        initMemberData();
        rlCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the dialog items from the loaded contacts in list order, so the picked
                // index maps straight back into dataBeanContactList.
                String[] chainName=new String[dataBeanContactList.size()];
                for (int i=0;i<dataBeanContactList.size();i++){
                    chainName[i]=dataBeanContactList.get(i).getUserName();
                }
                new MaterialDialog.Builder(InquiryListFilterActivity.this)
                        .title("请选择")
                        .items(chainName)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Only the name is kept. This text is what the search event sends
                                // as the customer.
                                tvCustomerName.setText(dataBeanContactList.get(which).getUserName());
                            }
                        })
                        .show();
            }
        });
        rlShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] chainName=new String[dataBeanChainList.size()];
                for (int i=0;i<dataBeanChainList.size();i++){
                    chainName[i]=dataBeanChainList.get(i).getName();
                }
                new MaterialDialog.Builder(InquiryListFilterActivity.this)
                        .title("请选择")
                        .items(chainName)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                tvShopName.setText(dataBeanChainList.get(which).getName());
                                // Stores the numeric id as a string so it has the same form as the
                                // chainId extra.
                                selectChainId=String.valueOf(dataBeanChainList.get(which).getId());
                            }
                        })
                        .show();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key and customer are URL-encoded before posting, and the receiver passes them
                // back still encoded on the next open; that is why initUI decodes them. For
                // example, a space travels as + and comes back as a space. parseInt needs
                // selectChainId to hold a decimal id, taken either from the extra or from a picked
                // shop. Dates go out exactly as displayed.
                BusProvider.getInstance().post(new GarageChainSelectEvent(Integer.parseInt(selectChainId), URLEncoder.encode(etSearchKey.getText().toString()),URLEncoder.encode( tvCustomerName.getText().toString()),tvBeginDate.getText().toString(),tvEndDate.getText().toString()));
                // Finishes right after posting. The result reaches the caller only through the bus
                // event, not through an activity result.
                InquiryListFilterActivity.this.finish();
            }
        });
        // Restores the caller's previous filter so reopening shows it. Decoding reverses the
        // encoding applied at search time.
        if(!TextUtils.isEmpty(searchKey)){
            etSearchKey.setText(URLDecoder.decode(searchKey));
        }
        if(!TextUtils.isEmpty(customer)){
            tvCustomerName.setText(URLDecoder.decode(customer));
        }
        if(!TextUtils.isEmpty(startDate)){
            tvBeginDate.setText(startDate);
        }
        if(!TextUtils.isEmpty(endDate)){
            tvEndDate.setText(endDate);
        }
    }

    /**
     * Loads the user's shops. On success it appends them and, if one matches the preselected
     * chainId, shows that shop's name so the row reflects the current selection.
     */
    private void initShopData() {
        String url = String.format("https://www.autoparts.example/api/member/garageChain/getShop.jhtml?garageUserId=%1$s",userId);
        new RestRequest.Builder<GarageChainVO>()
                .url(url)
                .method(1)
                .clazz(GarageChainVO.class).flag(TAG)
                .setContext(this).build()
                .request(new RestCallback<GarageChainVO>() {
                    @Override
                    public void onStart() {
                        // Both requests share this dialog, and the check stops a second onStart
                        // from showing it again.
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(GarageChainVO result) {
                        if (result.isSuccess()) {
                              // addAll appends, so the list holds a single copy only because this
                              // request runs once per activity.
                              dataBeanChainList.addAll(result.getData());
                            for (int i=0;i<dataBeanChainList.size();i++){
                                // Compares as strings because selectChainId came from an intent
                                // extra. A null selectChainId matches nothing.
                                if(TextUtils.equals(String.valueOf(dataBeanChainList.get(i).getId()),selectChainId)){
                                    tvShopName.setText(dataBeanChainList.get(i).getName());
                                }
                            }
                        } else {
                            // The server reported failure, so its message is shown instead.
                            Toast.makeText(InquiryListFilterActivity.this,result.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(InquiryListFilterActivity.this,exception.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        // Dismisses only if the dialog is still showing, since the other request's
                        // onFinish may already have closed it.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
    /**
     * Loads the contacts offered in the customer picker. A failure only shows a toast and leaves
     * the list empty.
     */
    private void initMemberData() {
        String url = String.format("https://www.autoparts.example/api/enquiry/contactList.jhtml?garageUserId=%1$s",userId);
        new RestRequest.Builder<GarageContactListVO>()
                .url(url)
                .method(1)
                .clazz(GarageContactListVO.class).flag(TAG)
                .setContext(this).build()
                .request(new RestCallback<GarageContactListVO>() {
                    @Override
                    public void onStart() {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(GarageContactListVO result) {
                        if (result.isSuccess()) {
                              dataBeanContactList.addAll(result.getData());
                        } else {
                            Toast.makeText(InquiryListFilterActivity.this,result.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(InquiryListFilterActivity.this,exception.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
