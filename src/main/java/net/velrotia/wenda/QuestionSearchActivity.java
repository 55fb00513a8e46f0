/*
 * Runs a live type-ahead search for questions: each change to searchEdit sends the current text to
 * the combobox search endpoint and replaces the suggestion list with the questions that come back,
 * while an emptied field clears the list without a request. Pressing the keyboard search action or
 * tapping searchText passes the trimmed keyword to QuestionSearchResultActivity under the "key"
 * extra. Tapping a suggestion opens QuestionDetailActivity with its "questionId". The wendaId read
 * from preferences goes with every request as "userId", and initUI must run after setContentView
 * because it looks views up by id.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.QuestionSearchComAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.QuestionListVO;

public class QuestionSearchActivity extends BaseActivity {
    private static final String TAG = QuestionSearchActivity.class.getSimpleName();
    private EditText searchEdit;
    private ImageButton cleanBtn;
    private TextView searchText;
    private ListView questionTitleList;

    private QuestionSearchComAdapter questionSearchComAdapter;
    private List<QuestionListVO.Question> questions;
    /**
     * Kept in a field so getData can read it on every keystroke; filled from the "wendaId"
     * preference, defaulting to 0.
     */
    private int wendaId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_search);
        initBackBtn();
        // Any exception from initUI is caught and printed, so onCreate still completes, though the
        // screen may be only partly wired.
        try {
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initUI() {

        // Loads the preference only while the field still holds its default 0.
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        cleanBtn = (ImageButton) findViewById(R.id.cleanBtn);
        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with empty text, which empties the list
                // without a request, and afterTextChanged, which hides this button.
                searchEdit.setText("");
            }
        });
        //question列表页适配器
        questions = new ArrayList<QuestionListVO.Question>();
        questionTitleList = (ListView) findViewById(R.id.questionTitleList);
        // Later results reach the adapter through editData, not through the questions list passed
        // here.
        questionSearchComAdapter = new QuestionSearchComAdapter(QuestionSearchActivity.this, questions);
        questionTitleList.setAdapter(questionSearchComAdapter);
        questionTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                try {
                    Intent intent = new Intent(QuestionSearchActivity.this, QuestionDetailActivity.class);
                    // Reads the question from the adapter at the tapped position; any exception is
                    // printed and the tap then opens nothing.
                    intent.putExtra("questionId", questionSearchComAdapter.getItem(position).getId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty change sends its own request, e.g. typing "abc" sends three
                // requests, for "a", "ab" and "abc".
                if (!TextUtils.isEmpty(s.toString())) {
                    getData(s.toString());
                } else {
                    // An empty field sends no request and resets the suggestions to an empty list.
                    questionSearchComAdapter.editData(new ArrayList<QuestionListVO.Question>());
                    questionSearchComAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Visibility follows whether the field holds any characters at all, spaces
                // included.
                if (editable.toString().length() > 0) {
                    cleanBtn.setVisibility(View.VISIBLE);
                } else {
                    cleanBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false leaves the editor action to its default handling after search
                // has run.
                return false;
            }
        });
        searchText = (TextView) findViewById(R.id.searchText);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // Trimming makes whitespace-only input such as "  " count as empty, so it gets the toast
        // instead of opening the result screen.
        String keyword = searchEdit.getText().toString().trim();
        if (keyword != null && keyword.length() > 0) {
            Intent intent = new Intent(QuestionSearchActivity.this, QuestionSearchResultActivity.class);
            intent.putExtra("key", keyword);
            startActivity(intent);
        } else {
            Toast.makeText(QuestionSearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        }

    }

    private void getData(String keyword) {

        Map<String, Object> params = new HashMap<>();

        // The request carries the untrimmed text as "keywords", unlike search, which trims it.
        params.put("userId", wendaId);
        params.put("keywords", keyword);

        RestRequest<QuestionListVO> restRequest = new RestRequest.Builder<QuestionListVO>()
                .url(ApiConstants.WENDA_QUESTION_combobox_SEARCH).method(2).params(params).clazz(QuestionListVO.class)
                .flag(TAG).setContext(this).build();
        Logger.i(params.toString());

        restRequest.request(new RestCallback<QuestionListVO>() {
            @Override
            public void onSuccess(QuestionListVO questionListVO) {
                // When the response is flagged unsuccessful, the suggestions stay as they were and
                // the server's message is shown.
                if (questionListVO.isSuccess()) {
                    updataData(questionListVO.getData());

                } else {
                    Toast.makeText(QuestionSearchActivity.this, questionListVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionSearchActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(Object... args) {

            }
        });
    }

    /**
     * Replaces the adapter's contents with this response's questions and redraws the list.
     */
    private void updataData(QuestionListVO.QuestionListData data) {
        questionSearchComAdapter.editData(data.getQuestions());
        questionSearchComAdapter.notifyDataSetChanged();
    }
}
