/*
 * Shows the comments on one answer page by page and lets the user post either a comment on the
 * answer or a reply to a listed commenter. initData fetches page pageNo for the "answerId" extra,
 * and updataData merges it into answerComments, the list the adapter shares, then advances pageNo;
 * the list's bottom listener calls initData again for the next page. One popup input serves both
 * the bottom bar (userId -1) and a tapped row (userId holds that row's position), and its unsent
 * text is saved on dismiss, per row or in interimContent. A successful addAnswer resets pageNo to
 * 1 and reloads the list from the first page.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.QuestionAnswerListAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.QuestionAnswersVO;
import net.velrotia.wenda.widget.DropDownListView;

public class QuestionAnswerListActivity extends BaseActivity {

    private LinearLayout blankLayout;
    private DropDownListView questionAnswerList;

    private LinearLayout bottomLayout;
    private TextView toAnsweEditText; //输入框

    private ProgressDialog dialog;
    private List<QuestionAnswersVO.AnswerComment> answerComments;
    private QuestionAnswerListAdapter questionAnswerListAdapter;

    private LayoutInflater layoutInflater;

    private View viewPop;
    private EditText toAnswePopEditText;
    private Button submitBtn;
    private LinearLayout nullLayout;
    private PopupWindow popupWindow;


    private InputMethodManager imm;

    /**
     * Next page to request; it starts at 1 and is only advanced in updataData's non-blank branch.
     */
    private int pageNo = 1; //页数
    /**
     * Taken from the "wendaId" preference in initUI (0 if absent) and sent as the "userId"
     * parameter in both requests.
     */
    private int wendaId; //用户ID
    private boolean isFirst = true;
    private String answerId;
    /**
     * Holds the adapter position of the comment being replied to, or -1 when the popup targets the
     * answer itself; submit and dismiss both branch on it.
     */
    private   int userId = -1;
    /**
     * Unsent text for an answer-level comment, put back into the popup when the bottom bar opens
     * it.
     */
    private String interimContent = "";

    private static final String TAG = QuestionAnswerListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer_list);
        initBackBtn();
        initUI();
        // initUI must run first, because the request callbacks use the dialog, the list and the
        // adapter it creates.
        initData(pageNo);
    }

    private void initUI() {
        if (wendaId == 0) {//检测数据是否为空
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        dialog = new ProgressDialog(QuestionAnswerListActivity.this);
        dialog.setMessage("请稍后..");
        blankLayout = (LinearLayout) findViewById(R.id.blankLayout);
        toAnsweEditText = (TextView)findViewById(R.id.toAnsweEditText);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        answerId = getIntent().getStringExtra("answerId");
        answerComments = new ArrayList<>();
        questionAnswerList = (DropDownListView)findViewById(R.id.questionAnswerList);
        // pageNo has already been advanced by updataData, so this asks for the page after the last
        // one loaded.
        questionAnswerList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(pageNo);
            }
        });

        questionAnswerListAdapter = new QuestionAnswerListAdapter(this, answerComments);
        questionAnswerList.setAdapter(questionAnswerListAdapter);
        questionAnswerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Put back any draft saved on this row when the popup last closed; otherwise clear
                // the field so text left for another target does not appear here.
                QuestionAnswersVO.AnswerComment answerComment = questionAnswerListAdapter.getItem(position);
                if(!TextUtils.isEmpty(answerComment.getInterimContent())){

                    toAnswePopEditText.setText(answerComment.getInterimContent());
                }else{
                    toAnswePopEditText.setText("");
                }
                // Stores the row position, not a user id; the submit and dismiss handlers use it
                // to find the row's user and draft.
                userId = position ;

                toAnswePopEditText.setHint("回复："+answerComment.getUser().getUserName());
                // The popup is anchored to the screen bottom with a y offset of 200, and
                // toggleSoftInput brings up the keyboard with it.
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 200);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewPop = layoutInflater.inflate(R.layout.layout_question_answer_list_pop, null);
        toAnswePopEditText = (EditText)viewPop.findViewById(R.id.toAnswePopEditText);
        submitBtn = (Button) viewPop.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is ignored and the popup stays open.
                if (!TextUtils.isEmpty(toAnswePopEditText.getText().toString())) {
                    String toUserId = null;
                    if(userId!=-1){
                        // Only a row reply resolves a target user; for an answer-level comment
                        // toUserId stays null and addAnswer leaves the parameter out.
                        toUserId= String.valueOf( questionAnswerListAdapter.getItem(userId).getUser().getUserId());
                    }


                    addAnswer(toAnswePopEditText.getText().toString(),toUserId );
                    // Clearing before dismiss means the dismiss listener saves an empty draft, so
                    // sent text does not come back when the popup reopens.
                    toAnswePopEditText.setText("");
                    popupWindow.dismiss();
                }

            }
        });
        nullLayout = (LinearLayout) viewPop.findViewById(R.id.nullLayout);
        nullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });
        // Focusable so the input can take typing; the transparent background plus outside touch
        // lets a tap outside close the popup.
        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//保存回复框中未提交的内容
                // Any exception from the row lookup or setter is printed and that draft is not
                // kept.
                try{
                    if(userId!=-1){
                        questionAnswerListAdapter.getItem(userId).setInterimContent(toAnswePopEditText.getText().toString());
                    }else{
                        interimContent = toAnswePopEditText.getText().toString();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        bottomLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Reset to -1 so submit sends no toUserId and dismiss stores the draft in
                // interimContent.
                userId = -1;
                toAnswePopEditText.setHint("");
                toAnswePopEditText.setText(interimContent);
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 200);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);



            }});
    }

    /**
     * The parameter shadows the field; every caller passes the field's current value.
     */
    private void initData(int pageNo) {

        String loadUrl = String.format(ApiConstants.WENDA_QUESTION_ANSWER_DETAIL, answerId);

        Map<String, Object> params = new HashMap<>();
        params.put("userId",wendaId);

        params.put("pageNo", pageNo);

        // The request is tagged with TAG and parses the response into QuestionAnswersVO; the form
        // of the URL and parameters is set by ApiConstants and the builder.
        RestRequest request = new RestRequest.Builder<>().url(loadUrl).method(2)
                .params(params).clazz(QuestionAnswersVO.class).flag(TAG).setContext(this).build();
        Logger.i(params.toString());

        request.request(new RestCallback<QuestionAnswersVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(QuestionAnswersVO result) {
                // On an unsuccessful result pageNo is left as it is, so the next bottom trigger
                // asks for the same page again; onBottomComplete ends the list's loading state.
                if (result.isSuccess()) {
                    updataData(result.getData());
                } else {
                    Toast.makeText(QuestionAnswerListActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    questionAnswerList.onBottomComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(QuestionAnswerListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                questionAnswerList.onBottomComplete();
            }

            @Override
            public void onFinish(Object... o) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    private void updataData(QuestionAnswersVO.QuestionAnswersData data) {

        // Only an empty first page shows the blank layout; an empty later page takes the else
        // branch, adds nothing and still advances pageNo.
        if (pageNo == 1 && data.getAnswerComments().size() == 0) {
            blankLayout.setVisibility(View.VISIBLE);
            questionAnswerList.setVisibility(View.GONE);
        } else {
            blankLayout.setVisibility(View.GONE);
            questionAnswerList.setVisibility(View.VISIBLE);
            // Page 1 replaces the list instead of appending, which is what the reload after
            // addAnswer depends on.
            if (pageNo == 1) {
                answerComments.clear();

            }
            answerComments.addAll(data.getAnswerComments());
            questionAnswerListAdapter.notifyDataSetChanged();
            // hasNext from the response tells the list whether to keep offering the bottom load.
            questionAnswerList.setHasMore(data.isHasNext());
            questionAnswerList.onBottomComplete();

            if (isFirst) {
                isFirst = false;
            }
            // For example, after page 1 loads pageNo becomes 2, and the next bottom trigger
            // requests page 2.
            pageNo += 1;
        }
    }


    /**
     * toUserId may be null; TextUtils.isEmpty treats null as empty, so the parameter is then
     * omitted.
     */
    private void addAnswer(final String content,String toUserId) {

        String loadUrl = String.format(ApiConstants.WENDA_QUESTION_ANSWER_ADD,answerId);

        Map<String, Object> params = new HashMap<>();
        params.put("userId",wendaId);
        params.put("content", content);
        if(!TextUtils.isEmpty(toUserId)){
            params.put("toUserId",toUserId);
        }

        RestRequest request = new RestRequest.Builder<>().url(loadUrl).method(2)
                .params(params).clazz(BaseVO.class).flag(TAG).setContext(this).build();
        Logger.i(params.toString());

        request.request(new RestCallback<BaseVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO result) {
                if (result.isSuccess()) {
                    // Back to page 1 so updataData clears the list and the new comment appears
                    // when the reload lands; the submit handler has already cleared the popup's
                    // text by then.
                    pageNo = 1;
                    initData(pageNo);
                } else {
                    Toast.makeText(QuestionAnswerListActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Only a message is shown; the popup text was cleared on submit, so it is not
                // restored.
                Toast.makeText(QuestionAnswerListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... o) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }
}
