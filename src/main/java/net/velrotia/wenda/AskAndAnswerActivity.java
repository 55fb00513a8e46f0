/*
 * Shows a product's questions as a paged list with pull-to-refresh and load-more, and opens the
 * detail or ask-question screens. onCreate reads the product extras, builds the views, then
 * requests page 1 through getData. Each successful response goes to updataData, which clears the
 * list on page 1, appends the rows and advances pageNo, so the next bottom load asks for the
 * following page. isFirst controls the full-screen loading layout until the first page succeeds. A
 * broadcast receiver registered in onStart and removed in onDestroy closes this screen when its
 * action arrives.
 */
package net.velrotia.wenda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.AskAndAnswerAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.widget.DropDownListView;

public class AskAndAnswerActivity extends BaseActivity {

    private static final String TAG = "AskAndAnswerActivity";
    private ImageButton backBtn;
    private FloatingActionButton questionFloating;
    private DropDownListView questionHotList;
    private AskAndAnswerAdapter askAndAnswerAdapter;
    private List<QuestionListVO.Question> questionList;
    /**
     * Next page to request. Pull-to-refresh resets it to 1, and only updataData advances it, after
     * a successful page.
     */
    private int pageNo = 1;
    /**
     * Stays true until a page loads successfully. While it is true, each request swaps the list
     * for the loading layout.
     */
    private boolean isFirst = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout loadingLayout;
    private String productId, productName;
    private QuestionCreateOnFinishReciever questionCreateOnFinishReciever;

    /**
     * Read from preferences on the first request and cached. It stays 0 when nothing is stored, in
     * which case it is re-read on every request.
     */
    private int wendaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_and_answer);
        getParams_2();
        initUI();
        if (isFirst) {
            getData(pageNo);
        }
    }

    public void getParams_2() {
        productId = getIntent().getStringExtra("goodsID");
        productName = getIntent().getStringExtra("productName");
    }

    private void initUI() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        questionList = new ArrayList<>();
        questionHotList = (DropDownListView) findViewById(R.id.questionHotList);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        questionHotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AskAndAnswerActivity.this, QuestionDetailActivity.class);
                intent.putExtra("questionId", questionList.get(position).getId());
                startActivity(intent);
            }
        });
        questionHotList.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // pageNo already points past the last loaded page, so this fetches the next one.
                getData(pageNo);
            }
        });
        askAndAnswerAdapter = new AskAndAnswerAdapter(AskAndAnswerActivity.this, questionList);
        questionHotList.setAdapter(askAndAnswerAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to 1 makes updataData clear the old rows before it adds the fresh
                // first page.
                pageNo = 1;
                getData(pageNo);
            }
        });
        questionFloating = (FloatingActionButton) findViewById(R.id.questionFloating);
        questionFloating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AskAndAnswerActivity.this, QuestionCreateActivity.class);
                // Forwards the same product extras this screen received.
                intent.putExtra("goodsID", productId);
                intent.putExtra("productName", productName);
                startActivity(intent);
            }
        });

    }

    private void getData(int pageNo) {

        if(wendaId==0){
            wendaId = PrefsUtil.getPrefInt(this,"wendaId",0);
        }

        Map<String, Object> param = new HashMap<>();
        param.put("userId", wendaId);
        param.put("pageNo", pageNo);
        // The product id fills the URL pattern, while the user id and page number go as request
        // parameters.
        String url = String.format(ApiConstants.WENDDA_ASK_AND_ANSWER, productId);
        RestRequest request = new RestRequest.Builder<>()
                .url(url)
                .method(2)
                .params(param)
                .clazz(QuestionListVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        // Printed only in debug mode. After Logger.init() it is also appended to the daily log
        // file.
        Logger.i(param.toString());
        request.request(new RestCallback<QuestionListVO>() {

            @Override
            public void onStart() {
                if (isFirst) {
                    questionHotList.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(QuestionListVO vo) {
                if (vo.isSuccess()) {
                    updataData(vo.getData());
                } else {
                    Toast.makeText(AskAndAnswerActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(AskAndAnswerActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                // Restores the list whenever onStart showed the loading layout, whether the
                // request succeeded or failed.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    questionHotList.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Releases the list's bottom loading state even when updataData did not run.
                questionHotList.onBottomComplete();
            }
        });
    }

    private void updataData(QuestionListVO.QuestionListData model) {
        // Example: the first load with pageNo 1 clears and fills the list, and pageNo becomes 2. A
        // bottom load then appends page 2, and pageNo becomes 3. Pull-to-refresh sets it back to 1
        // and the list is rebuilt.
        if (pageNo == 1) {
            questionList.clear();
        }
        questionList.addAll(model.getQuestions());
        askAndAnswerAdapter.notifyDataSetChanged();
        // The server's hasNext flag decides whether reaching the bottom triggers another load.
        questionHotList.setHasMore(model.isHasNext());
        questionHotList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }
        pageNo++;
    }

    @Override
    public void onStart() {
        // The null check keeps repeated onStart calls from registering a second receiver. The same
        // instance stays registered until onDestroy.
        if (questionCreateOnFinishReciever == null) {
            questionCreateOnFinishReciever = new QuestionCreateOnFinishReciever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("velrotia.xmall.wenda.create.from.product");
            registerReceiver(questionCreateOnFinishReciever, intentFilter, null, null);
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(questionCreateOnFinishReciever);
        super.onDestroy();
    }

    /**
     * Any broadcast with the create-from-product action finishes this screen.
     */
    public class QuestionCreateOnFinishReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
