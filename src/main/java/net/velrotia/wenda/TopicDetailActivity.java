/*
 * Shows a topic's detail page: title, description, related topics and a follow or unfollow button
 * in a list header, above a paged list of questions. onCreate runs initUI to build the views, then
 * loadData, which posts pageNum and the stored user id to the topic detail URL. A successful reply
 * goes to updateData, which fills the header only on the first page, appends questions and
 * advances pageNum. Reaching the list bottom loads the next page. The follow buttons call
 * operateFocus with the topic id from the intent, and a successful reply swaps the visible button.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.QuestionNewAdapter;
import net.velrotia.wenda.adapter.QuestionTopicAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.vo.TopicDetailVO;
import net.velrotia.wenda.widget.DropDownListView;

public class TopicDetailActivity extends BaseActivity {

    /**
     * User id sent with each request; initUI loads it from preferences under "wendaId" when still
     * 0, and 0 stays if nothing is stored.
     */
    private int wendaId;

    private static final String TAG = TopicDetailActivity.class
            .getSimpleName();
    private DropDownListView topicDetailList;
    private LinearLayout loadingLinearLayout;
    private View headView;
    private TextView topicTitleText;
    private TextView topicContextText;
    private Button followBtn;
    private Button cancelFollowBtn;
    private ProgressDialog dialog;
    private RecyclerView topicsRecyclerView;
    private LinearLayout relatedTopicsLayout;
    private QuestionNewAdapter questionNewAdapter;
    private List<QuestionListVO.Question> questionList;

    /**
     * Page to request next, starting at 1; updateData increments it only after a page is applied.
     */
    private int pageNum = 1;

    private String topticId;
    /**
     * True until the first successful page; it controls the loading layout in onStart and the
     * one-time header fill in updateData.
     */
    private boolean isFrist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        initBackBtn();
        // initUI has to finish before loadData, since the callbacks use its views and adapter;
        // exceptions from either are printed and the activity stays open.
        try {
            initUI();
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initUI() {

        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // The topic id from the intent is used both for the detail URL and for the focus and
        // unfocus URLs.
        topticId = getIntent().getStringExtra("topticId");
        loadingLinearLayout = (LinearLayout) findViewById(R.id.loadingLinearLayout);
        topicDetailList = (DropDownListView) findViewById(R.id.topicDetailList);
        // Inflated without a parent and added as the list header, so it sits at position 0 and
        // question rows start at 1.
        headView = getLayoutInflater().inflate(R.layout.layout_topic_detail_head, null);
        topicTitleText = (TextView) headView.findViewById(R.id.topicTitleText);
        topicContextText = (TextView) headView.findViewById(R.id.topicContextText);
        followBtn = (Button) headView.findViewById(R.id.followBtn);
        cancelFollowBtn = (Button) headView.findViewById(R.id.cancelFollowBtn);
        followBtn.setOnClickListener(new TopicFocusOnClickListener());
        cancelFollowBtn.setOnClickListener(new TopicFocusOnClickListener());

        relatedTopicsLayout = (LinearLayout) headView.findViewById(R.id.relatedTopicsLayout);
        topicsRecyclerView = (RecyclerView) headView.findViewById(R.id.topicsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicsRecyclerView.setLayoutManager(linearLayoutManager);
        topicDetailList.addHeaderView(headView);
        questionList = new ArrayList<>();
        questionNewAdapter = new QuestionNewAdapter(this, questionList);
        topicDetailList.setAdapter(questionNewAdapter);
        // Each bottom event requests pageNum again; since pageNum only advances on success, a
        // failed page is retried.
        topicDetailList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        topicDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // position 0 is the header view
                if (position < 1 || position > questionList.size()) {
                    return;
                }
                Intent intent = new Intent(TopicDetailActivity.this, QuestionDetailActivity.class);
                // One is subtracted for the header: position 3 opens questionList index 2.
                intent.putExtra("questionId", questionList.get(position - 1).getId());
                startActivity(intent);
            }
        });

    }


    private void loadData() {

        // The topic id is formatted into the detail URL; userId and pageNo are sent as parameters.
        String urlStr = String.format(ApiConstants.WENDA_TOPIC_DETAIL, topticId);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", wendaId);
        params.put("pageNo", pageNum);
        RestRequest restRequest = new RestRequest.Builder<TopicDetailVO>().url(urlStr)
                .method(2).params(params).clazz(TopicDetailVO.class)
                .flag(TAG).setContext(this).build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<TopicDetailVO>() {
            @Override
            public void onStart() {
                // Only the first load hides the list behind the loading layout; later pages keep
                // the list shown.
                if (isFrist) {
                    loadingLinearLayout.setVisibility(View.VISIBLE);
                    topicDetailList.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSuccess(TopicDetailVO topicDetailVO) {
                if (topicDetailVO.isSuccess()) {
                    // Restores the list on the first successful reply; on later pages it is
                    // already visible.
                    if (topicDetailList.getVisibility() == View.GONE) {
                        loadingLinearLayout.setVisibility(View.GONE);
                        topicDetailList.setVisibility(View.VISIBLE);
                    }
                    updateData(topicDetailVO.getData());
                } else {
                    // A reply marked as failed only shows its message; onFinish still ends the
                    // bottom loading state.
                    Toast.makeText(TopicDetailActivity.this, topicDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(TopicDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {
                // Runs after success or failure, so even a failed first load replaces the loading
                // layout with the list, which then shows only the header or nothing.
                if (topicDetailList.getVisibility() == View.GONE) {
                    loadingLinearLayout.setVisibility(View.GONE);
                    topicDetailList.setVisibility(View.VISIBLE);
                }
                // Ends the bottom loading state for every outcome, letting the next bottom event
                // start another load.
                topicDetailList.onBottomComplete();
            }
        });
    }

    private void updateData(TopicDetailVO.TopicDetail topicDetail) {

        // Title, description, related topics and button state come only from the first successful
        // reply.
        if (isFrist) {
            TopicDetailVO.TopicVO topic = topicDetail.getTopic();
            topicTitleText.setText(topic.getTopicTitle());
            topicContextText.setText(topic.getTopicDescription());
            // A null or empty related-topic list hides the related section.
            if (topicDetail.getRelatedTopics() != null && topicDetail.getRelatedTopics().size() != 0) {
                relatedTopicsLayout.setVisibility(View.VISIBLE);
                QuestionTopicAdapter questionTopicAdapter = new QuestionTopicAdapter(this, topicDetail.getRelatedTopics());
                topicsRecyclerView.setAdapter(questionTopicAdapter);
            } else {
                relatedTopicsLayout.setVisibility(View.GONE);
            }
            // A focus value other than 0 or 1 leaves both buttons in their layout state.
            if (topic.getTopicFocus() == 0) {
                cancelFollowBtn.setVisibility(View.GONE);
                followBtn.setVisibility(View.VISIBLE);
            } else if (topic.getTopicFocus() == 1) {
                cancelFollowBtn.setVisibility(View.VISIBLE);
                followBtn.setVisibility(View.GONE);
            }
        }

        if (isFrist)
            isFrist = false;

        // Page 1 replaces the list contents; later pages append to it.
        if (pageNum == 1)
            questionList.clear();
        questionList.addAll(topicDetail.getQuestions());
        questionNewAdapter.notifyDataSetChanged();
        // Tells the list whether another page exists before ending the bottom state.
        topicDetailList.setHasMore(topicDetail.isHasNext());
        topicDetailList.onBottomComplete();
        // Advanced only after a page is applied: once page 1 is shown, the next load requests page
        // 2.
        pageNum++;

    }

    /**
     * Maps a click on followBtn or cancelFollowBtn to the focus or unfocus URL for topticId and
     * passes the matching type.
     */
    class TopicFocusOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.followBtn) {
                String urlStr = String.format(ApiConstants.WENDA_TOPIC_FOCUS, topticId);
                operateFocus(urlStr, "focus");
            } else if (view.getId() == R.id.cancelFollowBtn) {
                String urlStr = String.format(ApiConstants.WENDA_TOPIC_UNFOCUS, topticId);
                operateFocus(urlStr, "unfocus");
            }
        }
    }

    /**
     * Posts userId to the given URL while the progress dialog shows; type must be "focus" or
     * "unfocus" and picks the button shown after success.
     */
    private void operateFocus(String urlStr, final String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", wendaId);
        RestRequest restRequest = new RestRequest.Builder<BaseVO>().url(urlStr)
                .method(2).params(params).clazz(BaseVO.class)
                .flag(TAG).setContext(this).build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO topicDetailVO) {
                if (topicDetailVO.isSuccess()) {
                    if ("focus".equals(type)) {
                        cancelFollowBtn.setVisibility(View.VISIBLE);
                        followBtn.setVisibility(View.GONE);
                    } else if ("unfocus".equals(type)) {
                        cancelFollowBtn.setVisibility(View.GONE);
                        followBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A rejected request shows the server message and leaves the buttons
                    // unchanged.
                    Toast.makeText(TopicDetailActivity.this, topicDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(TopicDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {
                // Runs for every outcome; the check skips dismissing a dialog already closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


}
