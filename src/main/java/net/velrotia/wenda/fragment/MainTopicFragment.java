/*
 * Shows a pull-to-refresh list of topics for the user id stored in preferences. loadData runs once
 * when the view is created and again on each pull. A successful response replaces the list
 * contents through updateData, which also closes the refresh header. The full-screen loading
 * layout is shown only until the first successful load. Tapping a row opens the topic detail
 * screen with that topic's id.
 */
package net.velrotia.wenda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.R;
import net.velrotia.wenda.TopicDetailActivity;
import net.velrotia.wenda.adapter.MainTopicListAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.TopicListVO;

public class MainTopicFragment extends Fragment {

    private static final String TAG = "MainTopicFragment";

    private View mainTopocView;

    private MainTopicListAdapter mainTopicListAdapter;
    private List<TopicListVO.Topic> topics;
    private PtrClassicFrameLayout topicListClassicFrametLayout;
    private ListView topicListView;
    private LinearLayout loadingLayout;

    /**
     * Zero means no id has been read yet; initUI then reads it from preferences, which also
     * default to 0.
     */
    private int wendaId;

    /**
     * Stays true until a load succeeds, so a failed first load shows the loading layout again on
     * the next attempt.
     */
    private boolean isFrist = true;

    public MainTopicFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainTopocView = inflater.inflate(R.layout.fragment_main_topic, container, false);

        initUI();
        // Runs after initUI because its callbacks use the views and adapter that initUI creates.
        loadData();

        return mainTopocView;
    }

    private void initUI() {
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(getActivity(), "wendaId", 0);
        }

        // This one list instance is shared with the adapter; updateData changes it in place and
        // then notifies the adapter.
        topics = new ArrayList<>();

        topicListView = (ListView) mainTopocView.findViewById(R.id.topicListView);
        mainTopicListAdapter = new MainTopicListAdapter(getActivity(), topics);
        topicListView.setAdapter(mainTopicListAdapter);

        loadingLayout = (LinearLayout) mainTopocView.findViewById(R.id.loadingLayout);
        topicListClassicFrametLayout = (PtrClassicFrameLayout) mainTopocView.findViewById(R.id.topicListClassicFrametLayout);
        setPtrFrameLayout();

        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                // Passes the topic id as a string under the key "topticId".
                intent.putExtra("topticId", String.valueOf(mainTopicListAdapter.getItem(position).getId()));
                startActivity(intent);
            }
        });
    }

    private void setPtrFrameLayout() {
        topicListClassicFrametLayout.setLastUpdateTimeRelateObject(this);
        topicListClassicFrametLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, that is,
                // when it is at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, topicListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
        // Pulling is damped by a factor of 1.7, and a refresh needs 1.2 times the header height.
        // The header takes 200 ms and 1000 ms for its close animations, refreshes on release
        // rather than during the pull, and stays visible while loading.
        topicListClassicFrametLayout.setResistance(1.7f);
        topicListClassicFrametLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        topicListClassicFrametLayout.setDurationToClose(200);
        topicListClassicFrametLayout.setDurationToCloseHeader(1000);
        topicListClassicFrametLayout.setPullToRefresh(false);
        topicListClassicFrametLayout.setKeepHeaderWhenRefresh(true);
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        // Sends the stored user id, which is 0 if none was saved.
        params.put("userId", wendaId);

        RestRequest<TopicListVO> restRequest = new RestRequest.Builder<TopicListVO>()
                .url(ApiConstants.WENDA_TOPIC_LIST)
                .method(2)
                .params(params)
                .clazz(TopicListVO.class)
                .flag(TAG)
                .setContext(getActivity()).build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<TopicListVO>() {
            @Override
            public void onStart() {
                // Only before the first successful load is the list swapped for the loading
                // layout; later loads show just the pull header.
                if(isFrist){
                    loadingLayout.setVisibility(View.VISIBLE);
                    topicListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(TopicListVO data) {
                if (data.isSuccess()) {
                    updateData(data.getData());

                    if(isFrist){
                        isFrist = false;
                    }
                } else {
                    // On a server-side failure, the message is shown and an open refresh header is
                    // closed so it does not stay expanded.
                    Toast.makeText(topicListView.getContext(), data.getMsg(), Toast.LENGTH_SHORT).show();
                    if (topicListClassicFrametLayout.isRefreshing()) {
                        topicListClassicFrametLayout.refreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(topicListView.getContext(), R.string.net_error_notice_e, Toast.LENGTH_SHORT).show();
                if (topicListClassicFrametLayout.isRefreshing()) {
                    topicListClassicFrametLayout.refreshComplete();
                }
            }

            @Override
            public void onFinish(Object... objects) {
                // A hidden list means the loading layout was shown, so this restores the list
                // whatever the outcome.
                if(topicListView.getVisibility() == View.GONE){
                    loadingLayout.setVisibility(View.GONE);
                    topicListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Replaces all rows with the new topics rather than appending, so a refresh never duplicates
     * entries, then closes the header if a pull started this load.
     */
    private void updateData(TopicListVO.TopicListData data) {
        topics.clear();
        topics.addAll(data.getTopics());
        mainTopicListAdapter.notifyDataSetChanged();

        if (topicListClassicFrametLayout.isRefreshing()) {
            topicListClassicFrametLayout.refreshComplete();
        }
    }
}
