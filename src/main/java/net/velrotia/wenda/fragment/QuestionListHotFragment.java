/*
 * Shows a paged list of hot questions for the stored user, with pull-to-refresh and loading more
 * at the bottom of the list. initUI wires the list, the bottom-load listener and the refresh
 * listener, then requests page 1. Each successful page either replaces the list (when the pageNo
 * field is 1) or is appended to it, and then advances pageNo, so the next bottom load asks for the
 * following page. isFirst keeps the full-screen loading layout in use only until the first page
 * arrives, and setUserVisibleHint retries that first load when the tab becomes visible with
 * nothing loaded and no request running.
 */
package net.velrotia.wenda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import net.velrotia.wenda.QuestionDetailActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.adapter.QuestionHotAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.widget.DropDownListView;

public class QuestionListHotFragment extends Fragment{

    private static final String TAG = QuestionListHotFragment.class.getSimpleName();

    private View questionListHotView;

    private DropDownListView questionHotList;
    private LinearLayout loadingLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private QuestionHotAdapter questionHotAdapter;

    private List<QuestionListVO.Question> questionList;
    /**
     * A value of 0 means not read yet; getData fills it from preferences before each request while
     * it is still 0.
     */
    private int wendaId;

    /**
     * The next page to request. It starts at 1, a refresh resets it to 1, and it goes up by one
     * after each successful page.
     */
    private int pageNo = 1;
    /**
     * Stays true until a page has loaded successfully, so a failed first load shows the loading
     * layout again on the next try.
     */
    private boolean isFirst = true;
    /**
     * True while a request is in flight.
     */
    private boolean isLoading = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        questionListHotView = inflater.inflate(R.layout.fragment_question_list_hot,container,false);
        initUI();
        return questionListHotView;
    }

    private void initUI(){
        questionList = new ArrayList<>();
        questionHotList = (DropDownListView) questionListHotView.findViewById(R.id.questionHotList);
        loadingLayout = (LinearLayout) questionListHotView.findViewById(R.id.loadingLayout);
        questionHotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                // The click position is used directly as an index into questionList.
                intent.putExtra("questionId", questionList.get(position).getId());
                startActivity(intent);
            }
        });
        questionHotList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests whatever page pageNo currently holds, which is one past the last page
                // received.
                getData(pageNo);
            }
        });
        questionHotAdapter = new QuestionHotAdapter(getActivity(),questionList);
        questionHotList.setAdapter(questionHotAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) questionListHotView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes updataData clear the old rows before adding the fresh first
                // page.
                pageNo = 1;
                getData(pageNo);
            }
        });
        getData(pageNo);
    }

    /**
     * The parameter shadows the field; it sets the page sent to the server, while updataData
     * decides between clearing and appending by reading the field this.pageNo.
     */
    private void getData(final int pageNo){
        if (wendaId == 0){
            wendaId = PrefsUtil.getPrefInt(getActivity(), "wendaId", 0);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", wendaId);
        params.put("pageNo", pageNo);
        RestRequest request = new RestRequest.Builder().url(ApiConstants.WENDA_QUESTION_HOT)
                .method(2)
                .params(params)
                .clazz(QuestionListVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        Logger.i(params.toString());
        // Set before the request starts and cleared in onFinish; setUserVisibleHint checks it to
        // avoid a second first-load request.
        isLoading = true;
        request.request(new RestCallback<QuestionListVO>(){
            @Override
            public void onStart() {
                // Only the first load swaps the list for the loading layout; later loads rely on
                // the refresh spinner or the bottom indicator.
                if (isFirst){
                    questionHotList.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(QuestionListVO questionListVO) {
                if (questionListVO.isSuccess()){
                    updataData(questionListVO.getData());
                }else{
                    Toast.makeText(questionHotList.getContext(),questionListVO.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(questionHotList.getContext(),R.string.net_error_notice_e,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // Runs after either outcome: it restores the list if the loading layout is up,
                // stops the refresh spinner and ends the bottom-loading state.
                isLoading = false;
                if (loadingLayout.getVisibility() == View.VISIBLE){
                    questionHotList.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                questionHotList.onBottomComplete();
            }
        });
    }

    /**
     * After a refresh, pageNo 1 clears the list, adds the page and moves pageNo to 2. The next
     * bottom load then requests page 2, appends it and moves pageNo to 3. The server's hasNext
     * flag decides whether the list offers more.
     */
    private void updataData(QuestionListVO.QuestionListData questionListData){
        if (pageNo == 1){
            questionList.clear();
        }
        questionList.addAll(questionListData.getQuestions());
        questionHotAdapter.notifyDataSetChanged();
        questionHotList.setHasMore(questionListData.isHasNext());
        questionHotList.onBottomComplete();
        if (isFirst){
            isFirst = false;
        }
        this.pageNo++;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only when the tab becomes visible, no page has succeeded yet, the view exists and
        // no request is running.
        if (isVisibleToUser && isFirst && questionListHotView != null && !isLoading){
            getData(pageNo);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
