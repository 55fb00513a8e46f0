/*
 * Shows a paged list of questions for the userId passed in the intent, loaded from the server for
 * the stored wenda id, and opens the question detail screen on a tap. initUI requests page 1. Each
 * time the list reaches its bottom, the current pageNo is requested again. A successful response
 * goes through updataData, which appends the results and advances pageNo, so a failed page is
 * requested again next time.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.QuestionNewAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.widget.DropDownListView;

public class MineQuestionsActivity extends BaseActivity {
    private static final String TAG = MineQuestionsActivity.class.getSimpleName();
    /**
     * The next page to request. It starts at 1 and is raised only in updataData, so it does not
     * move on errors.
     */
    private int pageNo = 1;
    private List<QuestionListVO.Question> questionList;
    private DropDownListView mineQuestionsList;
    private QuestionNewAdapter questionNewAdapter;
    private LinearLayout nodataLayout;
    private int wendaId;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_questions);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        if (wendaId==0){
            wendaId = PrefsUtil.getPrefInt(this,"wendaId",0);
        }
        // The user whose questions are listed; it fills the second placeholder of the URL.
        userId = getIntent().getStringExtra("userId");
        questionList = new ArrayList<>();
        mineQuestionsList = (DropDownListView) findViewById(R.id.mineQuestionsList);
        questionNewAdapter = new QuestionNewAdapter(this,questionList);
        mineQuestionsList.setAdapter(questionNewAdapter);
        // Reaching the bottom of the list requests the page held in the field.
        mineQuestionsList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(pageNo);
            }
        });
        mineQuestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MineQuestionsActivity.this,QuestionDetailActivity.class);
                // The tapped position is used directly as the index into questionList.
                intent.putExtra("questionId",questionList.get(position).getId());
                startActivity(intent);
            }
        });
        nodataLayout = (LinearLayout) findViewById(R.id.nodataLayout);
        getData(pageNo);
    }
    /**
     * The parameter shadows the field; every caller passes the field value.
     */
    private void getData(int pageNo) {
        Map<String,Object> params = new HashMap<>();
        // The "userId" body parameter carries wendaId, while the intent's userId goes into the
        // URL.
        params.put("userId",wendaId);
        params.put("pageNo",pageNo);
        String url = String.format(ApiConstants.WENDA_MINE_QUESTION_OTHER,wendaId,userId);
        RestRequest restRequest = new RestRequest.Builder()
                .url(url)
                .method(2)
                .params(params)
                .clazz(QuestionListVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<QuestionListVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(QuestionListVO response) {
                if(response.isSuccess()){
                    QuestionListVO.QuestionListData data = response.getData();
                    updataData(data);
                }else{
                    Toast.makeText(MineQuestionsActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                    // onBottomComplete is called on the error paths as well as on success.
                    mineQuestionsList.onBottomComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MineQuestionsActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                mineQuestionsList.onBottomComplete();
            }

            @Override
            public void onFinish(Object... objects) {

            }
        });
    }
    /**
     * A first page clears the list. If that page is empty, the no-data layout is shown and the
     * list hidden. Every page is then appended, hasNext is passed to the list, and pageNo
     * advances. For example, page 1 with 10 questions and hasNext true leaves 10 rows and pageNo
     * at 2.
     */
    private void updataData(QuestionListVO.QuestionListData data) {
        if(pageNo==1){
            questionList.clear();
            if (data.getQuestions()==null||data.getQuestions().size()==0){
                nodataLayout.setVisibility(View.VISIBLE);
                mineQuestionsList.setVisibility(View.GONE);
            }
        }
        // A null question list on a later page adds nothing but still advances pageNo.
        if (data.getQuestions()!=null){
            questionList.addAll(data.getQuestions());
        }
        questionNewAdapter.notifyDataSetChanged();
        mineQuestionsList.setHasMore(data.isHasNext());
        mineQuestionsList.onBottomComplete();
        pageNo++;
    }
}
