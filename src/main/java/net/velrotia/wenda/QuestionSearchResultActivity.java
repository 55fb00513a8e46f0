/*
 * Shows paged results for one keyword search: onCreate reads the keyword from the "key" extra and
 * fetches page 1, and each bottom event from the list requests the next page. pageNo is shared
 * between the requests and updataData, which clears the list on page 1, appends the page's
 * questions, passes the server's hasNext flag to the list and only then increments pageNo. Failed
 * requests leave pageNo alone, so the next bottom event asks for the same page again. An empty
 * first page hides the list and shows nodataLayout, and tapping a row opens QuestionDetailActivity
 * with that question's id.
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

public class QuestionSearchResultActivity extends BaseActivity {

    private static final String TAG = QuestionSearchResultActivity.class.getSimpleName();

    private DropDownListView searchQuestionsList;
    private LinearLayout nodataLayout;

    private List<QuestionListVO.Question> questionList;
    private QuestionNewAdapter questionNewAdapter;
    /**
     * The next page to request; it starts at 1 and is advanced only after a successful page in
     * updataData.
     */
    private int pageNo = 1;
    private String keywords;
    private int wendaId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_search_result);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        keywords = getIntent().getStringExtra("key");
        questionList = new ArrayList<QuestionListVO.Question>();
        searchQuestionsList = (DropDownListView) findViewById(R.id.searchQuestionsList);
        questionNewAdapter = new QuestionNewAdapter(this, questionList);
        searchQuestionsList.setAdapter(questionNewAdapter);
        // The bottom event uses the current pageNo, not a page count of its own.
        searchQuestionsList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData(pageNo);
            }
        });
        searchQuestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(QuestionSearchResultActivity.this, QuestionDetailActivity.class);
                // Indexes questionList, the same list the adapter was built on, by the tapped
                // position.
                intent.putExtra("questionId", questionList.get(i).getId());
                startActivity(intent);
            }
        });
        nodataLayout = (LinearLayout) findViewById(R.id.nodataLayout);
        // nodataLayout is looked up before this first fetch because updataData may need to show
        // it.
        getData(pageNo);
    }

    private void getData(int page) {

        Map<String, Object> params = new HashMap<>();

        params.put("userId", wendaId);
        params.put("pageNo", page);
        params.put("keywords", keywords);

        RestRequest<QuestionListVO> restRequest = new RestRequest.Builder<QuestionListVO>()
                .url(ApiConstants.WENDA_QUESTION_SEARCH).method(2).params(params).clazz(QuestionListVO.class)
                .flag(TAG).setContext(this).build();
        Logger.i(params.toString());

        restRequest.request(new RestCallback<QuestionListVO>() {
            @Override
            public void onSuccess(QuestionListVO questionListVO) {
                if (questionListVO.isSuccess()) {
                    updataData(questionListVO.getData());
                } else {
                    Toast.makeText(QuestionSearchResultActivity.this, questionListVO.getMsg(), Toast.LENGTH_SHORT).show();
                    // Both failure paths call onBottomComplete, as updataData does, without
                    // advancing pageNo.
                    searchQuestionsList.onBottomComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionSearchResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                searchQuestionsList.onBottomComplete();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(Object... args) {

            }
        });
    }

    private void updataData(QuestionListVO.QuestionListData data) {
        // Only the first page clears earlier rows; later pages append to them.
        if (pageNo == 1) {
            questionList.clear();
            // A null or empty first page switches to the no-data view; on later pages an empty
            // result just adds nothing.
            if (data.getQuestions() == null || data.getQuestions().size() == 0) {
                nodataLayout.setVisibility(View.VISIBLE);
                searchQuestionsList.setVisibility(View.GONE);
            }
        }
        if (data.getQuestions() != null) {
            questionList.addAll(data.getQuestions());
        }
        questionNewAdapter.notifyDataSetChanged();
        // hasNext from the server decides whether the list keeps asking for pages.
        searchQuestionsList.setHasMore(data.isHasNext());
        searchQuestionsList.onBottomComplete();
        // E.g. after page 1 loads, pageNo becomes 2, so the next bottom event requests page 2.
        pageNo = pageNo + 1;
    }
}
