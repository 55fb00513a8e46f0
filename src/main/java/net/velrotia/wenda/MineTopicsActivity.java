/*
 * Shows the topics followed by the user whose id arrives in the "userId" intent extra, loaded from
 * the server once when the screen is created. onCreate sets up the views in initUI, then loadData
 * builds a request from the stored "wendaId" preference and that user id. The parsed TopicListVO
 * goes to updateData. The activity and the adapter share one backing list, which updateData clears
 * and refills in place before notifying the adapter. Tapping a row opens TopicDetailActivity for
 * that topic.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.MainTopicListAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.TopicListVO;

/**
 * 用户关注的话题列表
 */
public class MineTopicsActivity extends BaseActivity {

    private static final String TAG = MineTopicsActivity.class.getSimpleName();

    private ListView topicListView;
    private List<TopicListVO.Topic> topics;
    private MainTopicListAdapter mainTopicListAdapter;
    private LinearLayout nodataLayout;
    private LinearLayout loadingLayout;
    /**
     * Stays true until the first successful response. Only while it is true does onStart swap the
     * list for the loading panel.
     */
    private boolean isFrist = true;

    /**
     * Read from preferences in initUI, and 0 when the preference is absent.
     */
    private int wendaId;
    /**
     * Id of the user whose topics are listed, taken from the "userId" extra. It may be null if the
     * caller sent none.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_topics);
        initBackBtn();
        // initUI must run before loadData, because the request callbacks use the views and the
        // adapter that initUI creates.
        initUI();
        loadData();
    }

    private void initUI() {
        if (wendaId == 0) {
            this.wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        this.userId = getIntent().getStringExtra("userId");

        topics = new ArrayList<>();
        topicListView = (ListView) findViewById(R.id.topicListView);
        // The adapter is built around this same list object, so updateData must mutate the list
        // rather than assign a new one.
        mainTopicListAdapter = new MainTopicListAdapter(this, topics);
        topicListView.setAdapter(mainTopicListAdapter);
        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);

        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(MineTopicsActivity.this, TopicDetailActivity.class);

                // The topic id is sent as a string under the key "topticId", spelled as here, so
                // the receiving screen must read that exact key.
                detailIntent.putExtra("topticId", String.valueOf(mainTopicListAdapter.getItem(position).getId()));

                startActivity(detailIntent);
            }
        });
        nodataLayout = (LinearLayout)findViewById(R.id.nodataLayout);
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        // The body carries wendaId under the "userId" key, while the URL template is filled with
        // wendaId first and userId second.
        params.put("userId", wendaId);
        String url = String.format(ApiConstants.WENDA_MINE_TOPIC_FOLLOW_OTHER, wendaId, userId);

        RestRequest request = new RestRequest.Builder<TopicListVO>().url(url)
                .method(2).params(params).clazz(TopicListVO.class)
                .flag(TAG).setContext(this).build();
        Logger.i(params.toString());
        request.request(new RestCallback<TopicListVO>() {
            @Override
            public void onStart() {
                if (isFrist) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    topicListView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSuccess(TopicListVO topicListVO) {
                // A parsed response can still report failure. In that case its message is shown as
                // a toast and the list is left unchanged.
                if (topicListVO.isSuccess()) {
                    updateData(topicListVO.getData());
                    if (isFrist) {
                        isFrist = false;
                    }
                } else {
                    Toast.makeText(MineTopicsActivity.this, topicListVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MineTopicsActivity.this, R.string.net_error_notice_e, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... object) {
                // The loading panel is hidden and the list restored only if onStart had hidden the
                // list. A load that skipped the loading panel changes nothing here.
                if (topicListView.getVisibility() == View.GONE) {
                    loadingLayout.setVisibility(View.GONE);
                    topicListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void updateData(TopicListVO.TopicListData topicListData) {
        // A null or empty topic list shows the no-data panel and hides the list, and any rows
        // already in the adapter stay as they were.
        if (topicListData.getTopics() == null || topicListData.getTopics().size() == 0) {
            nodataLayout.setVisibility(View.VISIBLE);
            topicListView.setVisibility(View.GONE);
        } else {
            topics.clear();
            topics.addAll(topicListData.getTopics());
            mainTopicListAdapter.notifyDataSetChanged();
        }
    }

}
