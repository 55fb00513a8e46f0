/*
 * Fetches the user's loan accounts together with a title and description, shows the text in a list
 * header and the accounts as list rows. Tapping a row through the adapter's click listener starts
 * a second request that returns a target URL, a request method and a parameter map, then opens
 * HtmlRebackActivity with them. Both requests share one progress dialog that is shown on start and
 * dismissed on finish. Both use the userId read from preferences in initUI, so initUI must run
 * before either request.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.MyCreditBuyAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.HtmlRebackActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.LanjinlingQueryVO;
import net.velrotia.xmall.vo.PamentKuaiqianVO;

public class MyCreditBuyActivity extends BaseActivity {
    private static final String TAG = MyCreditBuyActivity.class.getSimpleName();
    private Context context;
    private ListView creditBuyListView;
    private TextView titleText;
    private TextView contextText;
    private MyCreditBuyAdapter myCreditBuyAdapter;
    List<LanjinlingQueryVO.DataBean.LoanAccountBean> loanAccountBeens;
    private View headView;
    private ProgressDialog dialog;
    private String userId;

    /**
     * The clicked view is ignored; every click reported by the adapter triggers the same account
     * request.
     */
    private MyCreditBuyAdapter.MyCreditBuyClickListener myCreditBuyClickListener = new MyCreditBuyAdapter.MyCreditBuyClickListener() {
        @Override
        public void myOnClick(View v) {
            getParamsLjlData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit_buy);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        context = this;
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Stored as a string because it is put into the query strings of both request URLs.
        userId = String.valueOf(PreferenceUtil.getInstance(this).getUserId());

        loanAccountBeens = new ArrayList<>();
        creditBuyListView = (ListView)findViewById(R.id.creditBuyListView);
        headView = getLayoutInflater().inflate(R.layout.layout_my_credit_buy_head, null);
        titleText = (TextView)headView.findViewById(R.id.titleText);
        contextText = (TextView)headView.findViewById(R.id.contextText);
        // The header is added before setAdapter, the order that older ListView versions require.
        creditBuyListView.addHeaderView(headView);
        myCreditBuyAdapter = new MyCreditBuyAdapter(this, loanAccountBeens, myCreditBuyClickListener);
        creditBuyListView.setAdapter(myCreditBuyAdapter);
    }
    private void initData() {
        // Positional placeholders fill orderId with an empty string, userId with the stored id and
        // userType with the fixed value Garage.
        String urlDetail = String.format("https://www.partsmall.example/api/payment/services/loanAccount.jhtml?orderId=%1$s&userId=%2$s&userType=%3$s", "", userId, "Garage");

        RestRequest.Builder builder = new RestRequest.Builder();
        RestRequest<LanjinlingQueryVO> restRequest = builder.url(urlDetail).method(1).clazz(LanjinlingQueryVO.class).flag(TAG).setContext(this).build();
        restRequest.request(new RestCallback<LanjinlingQueryVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(LanjinlingQueryVO result) {
                // The try block catches exceptions from missing parts of the response, such as a
                // null data or content object, and only prints them, so the list stays as it was.
                try {
                    if(result.isSuccess()){
                        titleText.setText(result.getData().getContent().getTitle());
                        contextText.setText(result.getData().getContent().getContent());
                        // Accounts are appended to the list the adapter holds; this runs once,
                        // from onCreate.
                        loanAccountBeens.addAll(result.getData().getLoanAccount());
                        myCreditBuyAdapter.notifyDataSetChanged();
                    }else{  //错误数据的提示
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... objs) {
                // Checked so that a dialog already closed is not dismissed again.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void getParamsLjlData() {
        String urlDetail = String.format("https://www.partsmall.example/api/loan/ljl/account.jhtml?userId=%1$s&userType=%2$s", userId, "Garage");
        RestRequest.Builder builder = new RestRequest.Builder();
        RestRequest<PamentKuaiqianVO> restRequest = builder.url(urlDetail).method(1).clazz(PamentKuaiqianVO.class).flag(TAG).setContext(this).build();
        restRequest.request(new RestCallback<PamentKuaiqianVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(PamentKuaiqianVO result) {
                try {
                    if(result.isSuccess()){
                        // Each entry becomes key=value&, in the map's key iteration order, and
                        // only the value is URL-encoded as UTF-8. For example, key k mapped to x y
                        // yields k=x+y&. The string keeps its trailing ampersand.
                        Map<String, String> requestParams = result.getData().getParameters();
                        String data = "";

                        for (String key : requestParams.keySet()) {
                            data += key + "=" + URLEncoder.encode(requestParams.get(key), "UTF-8") + "&";
                        }

                        Intent intent = new Intent(context, HtmlRebackActivity.class);
                        // Only the exact lowercase method name post selects the POST path, where
                        // the URL is passed unchanged. Any other value is treated as GET, and the
                        // parameter string is appended after a question mark.
                        if(result.getData().getRequestMethod().equals("post")){
                            intent.putExtra("isPost", true);
                            intent.putExtra("url", result.getData().getRequestUrl());
                        }else{  //  get
                            intent.putExtra("isPost", false);
                            intent.putExtra("url", result.getData().getRequestUrl() + "?" + data);
                        }
                        Logger.i(data);
                        // The parameter string is passed in both cases, alongside the isPost flag
                        // and the url.
                        intent.putExtra("data", data);
                        startActivity(intent);
                    }else{  //错误数据的提示
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish(Object... objs) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }
}
