/*
 * Shows the detail of one recommender flow entry. onCreate reads the entry id from the launching
 * intent, fetches that entry's record with a single request, and fills the labels with the name,
 * the time, the sale and return amounts, the diamond and red-shell amounts with their totals, and
 * a note. initUI must run before initData because it sets the progress dialog and the recommId
 * that the request uses. There is no paging or refresh; the screen loads once each time it is
 * created.
 */
package net.velrotia.xmall.ui.recommender;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DecimalFormat;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.DateUtil;
import net.velrotia.xmall.view.MyRoundLayout;
import net.velrotia.xmall.vo.MyRecommenderInfoVO;

public class MyRecommenderInfoActivity extends BaseActivity {

    private static final String TAG = MyRecommenderInfoActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.tv_recomm_title)
    TextView tvRecommTitle;
    @Bind(R.id.tv_recomm_date)
    TextView tvRecommDate;
    @Bind(R.id.tv_recomm_sales)
    TextView tvRecommSales;
    @Bind(R.id.tv_recomm_return)
    TextView tvRecommReturn;
    @Bind(R.id.tv_recomm_diamonds)
    TextView tvRecommDiamonds;
    @Bind(R.id.tv_recomm_redshell)
    TextView tvRecommRedshell;
    @Bind(R.id.tv_recomm_diamonds_total)
    TextView tvRecommDiamondsTotal;
    @Bind(R.id.tv_recomm_redshell_total)
    TextView tvRecommRedshellTotal;
    @Bind(R.id.tv_recomm_note)
    TextView tvRecommNote;
    @Bind(R.id.my_round_layout)
    MyRoundLayout myRoundLayout;
    /**
     * Shown from onStart to onFinish of the request.
     */
    private ProgressDialog dialog;
    DecimalFormat df = new DecimalFormat("#0.00");
    DecimalFormat df6 = new DecimalFormat("#0.000000");
    private Context context;
    private String recommId;
    private String priceStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recommender_info);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        priceStr = getResources().getString(R.string.price_str);
        context = this;
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Set by the detail list adapter from the entry's flow id. If the extra is absent, this is
        // null.
        recommId = getIntent().getStringExtra("recommId");
    }

    private void initData() {
        // recommId goes into the flowId query parameter. If the id is null, String.format writes
        // the text "null".
        String url = String.format(
                "https://www.shop.example/api/members/finance/recommender/account/finance/detail.jhtml?flowId=%1$s", recommId);
        RestRequest<MyRecommenderInfoVO> request = new RestRequest.Builder<MyRecommenderInfoVO>()
                .url(url)
                .method(1)
                .clazz(MyRecommenderInfoVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<MyRecommenderInfoVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(MyRecommenderInfoVO o) {
                // The labels are filled only when the success flag is true. Otherwise the server's
                // message is shown and the labels keep their layout defaults.
                if (o.isSuccess()) {
                    updateData(o.getData());
                } else {
                    Toast.makeText(context, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                // The dialog is closed whether the request succeeded or failed.
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    private void updateData(MyRecommenderInfoVO.DataBean dataBean) {
        tvRecommTitle.setText(dataBean.getName());
        // fcDate is converted to a Long and passed to DateFormat.format, which treats a Number as
        // milliseconds since the epoch. If fcDate is text that is not a whole number, Long.valueOf
        // throws NumberFormatException.
        tvRecommDate.setText(DateUtil.ALL_SIMPLE_DATE_FORMAT.format(Long.valueOf(dataBean.getFcDate())));
        // Money amounts get the price prefix and two decimals, so 12.5 becomes the prefix followed
        // by "12.50".
        tvRecommSales.setText(priceStr + df.format(dataBean.getSaleAmount()));
        tvRecommReturn.setText(priceStr + df.format(dataBean.getReturnAmount()));
        // The entry's amounts and the totals below it use six decimals plus a unit suffix, so 0.25
        // becomes "0.250000" followed by the suffix.
        tvRecommDiamonds.setText(df6.format(dataBean.getDiamonds()) + "钻");
        tvRecommRedshell.setText(df6.format(dataBean.getRedshell()) + "贝");
        tvRecommDiamondsTotal.setText(df6.format(dataBean.getTotalDiamonds()) + "钻");
        tvRecommRedshellTotal.setText(df6.format(dataBean.getTotalRedshell()) + "贝");
        tvRecommNote.setText(dataBean.getSummary());
    }
}
