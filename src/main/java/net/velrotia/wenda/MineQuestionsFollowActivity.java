/*
 * Shows a paged list of the questions followed by the userId passed in the intent, loaded from the
 * server for the stored wenda id, and opens the question detail screen on a tap. initUI requests
 * page 1. Reaching the bottom of the list requests the current pageNo. Only a successful response,
 * through updataData, appends the results and advances pageNo, so a failed page is fetched again
 * on the next bottom event.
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

public class MineQuestionsFollowActivity extends BaseActivity {
    private static final String TAG = MineQuestionsActivity.class.getSimpleName();
    /**
     * The next page to fetch. It starts at 1 and is raised only after a successful response is
     * applied.
     */
    private int pageNo = 1;
    private List<QuestionListVO.Question> questionList;
    private DropDownListView mineQuestionFollowList;
    private QuestionNewAdapter questionNewAdapter;
    private LinearLayout nodataLayout;
    private int wendaId;
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_questions_follow);
        initBackBtn();
        initUI();
    }
    private void initUI() {
        if (wendaId==0){
            wendaId = PrefsUtil.getPrefInt(this,"wendaId",0);
        }
        // The user whose followed questions are listed; it fills the second placeholder of the
        // URL.
        userId = getIntent().getStringExtra("userId");
        questionList = new ArrayList<>();
        mineQuestionFollowList = (DropDownListView) findViewById(R.id.mineQuestionFollowList);
        questionNewAdapter = new QuestionNewAdapter(this, questionList);
        mineQuestionFollowList.setAdapter(questionNewAdapter);
        // Reaching the bottom of the list requests the page held in the field.
        mineQuestionFollowList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(pageNo);
            }
        });
        mineQuestionFollowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MineQuestionsFollowActivity.this,QuestionDetailActivity.class);
                // The tapped position is used directly as the index into questionList.
                intent.putExtra("questionId",questionList.get(position).getId());
                startActivity(intent);
            }
        });
        nodataLayout = (LinearLayout) findViewById(R.id.nodataLayout);
        getData(pageNo);
    }

    /**
     * The parameter shadows the field; both callers pass the field value.
     */
    private void getData(int pageNo) {
        Map<String,Object> params = new HashMap<>();
        // The "userId" body parameter carries wendaId, while the intent's userId goes into the
        // URL.
        params.put("userId",wendaId);
        params.put("pageNo",pageNo);
        String url = String.format(ApiConstants.WENDA_MINE_QUESTION_FOLLOW_OTHER,wendaId,userId);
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
                    Toast.makeText(MineQuestionsFollowActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                    // onBottomComplete is called on the error paths too, not only after data is
                    // applied.
                    mineQuestionFollowList.onBottomComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MineQuestionsFollowActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                mineQuestionFollowList.onBottomComplete();
            }

            @Override
            public void onFinish(Object... objects) {

            }
        });
    }
    /**
     * A first page clears the list and, if it brought no questions, shows the no-data layout in
     * place of the list. Each page is then appended, hasNext is passed to the list, and pageNo
     * advances. For example, page 2 with 5 questions and hasNext false adds 5 rows, stops further
     * loading and sets pageNo to 3.
     */
    private void updataData(QuestionListVO.QuestionListData data) {
        if(pageNo==1){
            questionList.clear();
            if (data.getQuestions()==null||data.getQuestions().size()==0){
                nodataLayout.setVisibility(View.VISIBLE);
                mineQuestionFollowList.setVisibility(View.GONE);
            }
        }
        // A null question list still reaches the steps below, so pageNo advances anyway.
        if (data.getQuestions()!=null){
            questionList.addAll(data.getQuestions());
        }
        questionNewAdapter.notifyDataSetChanged();
        mineQuestionFollowList.setHasMore(data.isHasNext());
        mineQuestionFollowList.onBottomComplete();
        pageNo++;
    }
}
