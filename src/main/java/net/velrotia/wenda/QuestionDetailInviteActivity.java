/*
 * Shows the users who can be invited to answer a question and lets the user add or remove
 * invitations. The list is loaded from the question's invite-list endpoint on start. After each
 * successful add or delete, it is fetched again in full rather than patched locally. The
 * remaining-invitations label combines the fetched list with a count of successful adds made on
 * this screen, limited by 10. Every request sends the stored wendaId as userId and shows the
 * shared progress dialog until the request finishes.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.adapter.QuestionInviteListAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.QuestionInviteVO;
import net.velrotia.wenda.widget.DropDownListView;

public class QuestionDetailInviteActivity extends BaseActivity {
    private static final String TAG = QuestionDetailInviteActivity.class.getSimpleName();

    private DropDownListView questionInviteList;
    private List<QuestionInviteVO.InviteUser> inviteUserList;
    private QuestionInviteListAdapter questionInviteListAdapter;

    private ProgressDialog dialog;
    private String questionId;
    private TextView overplusInviteText;
    /**
     * inviteUserSize counts successful adds since this activity instance was created; it starts at
     * 0 and is never lowered by a delete.
     */
    private int wendaId, inviteUserSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail_invite);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        // The question id arrives as a string extra and is formatted into every request URL.
        questionId = getIntent().getStringExtra("questionId");
        inviteUserList = new ArrayList<>();

        questionInviteList = (DropDownListView) findViewById(R.id.questionInviteList);
        questionInviteListAdapter = new QuestionInviteListAdapter(this, inviteUserList, inviteOnClickListener);
        questionInviteList.setAdapter(questionInviteListAdapter);

        overplusInviteText = (TextView) findViewById(R.id.overplusInviteText);
    }

    /**
     * Adapter rows call back with an invite id. Both paths go straight to a server request, and
     * the list changes only after the refetch.
     */
    private QuestionInviteListAdapter.InviteOnClickListener inviteOnClickListener = new QuestionInviteListAdapter.InviteOnClickListener() {

        @Override
        public void delClick(String inviteId) {
            delInvite(inviteId);
        }

        @Override
        public void addClick(String inviteId) {
            addInvite(inviteId);
        }
    };

    private void addInvite(String inviteId) {
        // The question id and the invited user's id are both formatted into the URL; only userId
        // goes in the params.
        String url = String.format(ApiConstants.WENDA_QUESTION_INVITE_ADD, questionId, inviteId);

        Map<String, Object> params = new HashMap<>();
        params.put("userId", wendaId);

        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {
                    // The count is raised before the refetch, so updateData sees the new total
                    // when it computes the remaining number.
                    inviteUserSize++;
                    initData();
                } else {
                    Toast.makeText(QuestionDetailInviteActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... args) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(QuestionDetailInviteActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void delInvite(String inviteId) {
        String url = String.format(ApiConstants.WENDA_QUESTION_INVITE_DEL, questionId, inviteId);

        Map<String, Object> params = new HashMap<>();
        params.put("userId", wendaId);

        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {
                    // A delete does not lower inviteUserSize, so the remaining number does not
                    // rise after a removal.
                    initData();
                } else {
                    Toast.makeText(QuestionDetailInviteActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... args) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(QuestionDetailInviteActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {

        String url = String.format(ApiConstants.WENDA_QUESTION_INVITE_LIST, questionId);

        Map<String, Object> params = new HashMap<>();
        params.put("userId", wendaId);

        RestRequest<QuestionInviteVO> request = new RestRequest.Builder<QuestionInviteVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(QuestionInviteVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<QuestionInviteVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(QuestionInviteVO questionInviteVO) {
                if (questionInviteVO.isSuccess()) {
                    // getData() is read without a null check, so a successful response must carry
                    // a data object.
                    updateData(questionInviteVO.getData().getUsers());
                } else {
                    Toast.makeText(QuestionDetailInviteActivity.this, questionInviteVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... args) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(QuestionDetailInviteActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The whole list is replaced in place because the adapter holds this same list object.
     */
    private void updateData(List<QuestionInviteVO.InviteUser> inviteUsers) {
        inviteUserList.clear();
        inviteUserList.addAll(inviteUsers);

        questionInviteListAdapter.notifyDataSetChanged();
        // All users arrive in one response, so the list is told there is no further page and its
        // bottom loading state is ended.
        questionInviteList.setHasMore(false);
        questionInviteList.onBottomComplete();

        //isInitedAnswer 为 0 的人数
        int initAnswerNum = 0;

        // The label shows the smaller of this count and 10 minus the adds made here. Example: 15
        // such users and 3 adds give 7, while 4 such users and 3 adds give 4.
        for (int i = 0; i < inviteUserList.size(); i++) {
            if (inviteUserList.get(i).getIsInitedAnswer() == 0) {
                initAnswerNum += 1;
            }
        }

        //剩余可邀请人数
        if (initAnswerNum > 10 - inviteUserSize) {
            overplusInviteText.setText(String.valueOf(10 - inviteUserSize));
        } else {
            overplusInviteText.setText(String.valueOf(initAnswerNum));
        }
    }
}
