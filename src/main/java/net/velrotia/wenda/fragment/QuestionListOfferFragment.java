/*
 * Shows a paged list of questions from the offer endpoint, with pull-to-refresh and load-more at
 * the bottom but no banner. initUI wires the listeners and requests page 1, getData requests a
 * page, and updataData merges it into questionList and advances pageNo. isFirst controls the
 * full-screen loading view. The isLoading flag is set before each request and cleared in onFinish,
 * which lets setUserVisibleHint retry page 1 when the tab is shown without starting a second
 * request.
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
import net.velrotia.wenda.adapter.QuestionNewAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.widget.DropDownListView;

public class QuestionListOfferFragment extends Fragment {
    private static final String TAG=QuestionListOfferFragment.class.getSimpleName();
    private View questionListOfferView;
    private QuestionNewAdapter questionNewAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout loadingLayout;
    private DropDownListView questionOfferList;
    private List<QuestionListVO.Question> questionList;
    /**
     * Next page to request: it starts at 1, is reset to 1 by pull-to-refresh, and rises by one
     * after each successful page.
     */
    private int pageNo=1;
    private int wendaId;
    private boolean isFirst=true;
    /**
     * True while a request is running, from just before request() until onFinish.
     */
    private boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        questionListOfferView = inflater.inflate(R.layout.fragment_question_list_offer, container, false);
        initUI();
        return questionListOfferView;
    }


    private void initUI(){
        questionList=new ArrayList<>();
        questionOfferList=(DropDownListView)questionListOfferView.findViewById(R.id.questionOfferList);
        loadingLayout=(LinearLayout)questionListOfferView.findViewById(R.id.loadingLayout);

        questionOfferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent =new Intent(getActivity(), QuestionDetailActivity.class);
                // This list has no header view, so the row position is the questionList index
                // directly.
                intent.putExtra("questionId",questionList.get(position).getId());
                startActivity(intent);
            }
        });
        questionOfferList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the page after the last one merged, because updataData has already
                // advanced pageNo.
                getData(pageNo);
            }
        });

        questionNewAdapter=new QuestionNewAdapter(getActivity(),questionList);
        questionOfferList.setAdapter(questionNewAdapter);

        swipeRefreshLayout=(SwipeRefreshLayout)questionListOfferView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes updataData clear the list before it adds the fresh page.
                pageNo=1;
                getData(pageNo);
            }
        });

        // The initial load runs while isFirst is still true, so the full loading view is shown.
        getData(pageNo);
    }

    private void getData(int mPageNo){
        if(wendaId==0){
            // A missing key or a stored 0 leaves wendaId at 0, so preferences are read again on
            // the next call.
            wendaId = PrefsUtil.getPrefInt(getActivity(), "wendaId", 0);
        }

        Map<String,Object> map=new HashMap<>();
        map.put("userId",wendaId);
        map.put("pageNo",mPageNo);

        RestRequest request=new RestRequest.Builder<QuestionListVO>()
                .url(ApiConstants.WENDA_QUESTION_OFFER)
                .method(2)
                .params(map)
                .clazz(QuestionListVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();

        Logger.i(map.toString());

        // Raising the flag before the call keeps setUserVisibleHint from starting a duplicate
        // request while this one runs.
        isLoading=true;
        request.request(new RestCallback<QuestionListVO>() {
            @Override
            public void onStart() {
                if(isFirst){
                    questionOfferList.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(QuestionListVO questionListVO) {
                // An unsuccessful response only shows the server message; questionList and pageNo
                // stay unchanged.
                if(questionListVO.isSuccess()){
                    updataData(questionListVO.getData());
                }else{
                    Toast.makeText(questionOfferList.getContext(),questionListVO.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception exception) {
                // A failed request shows a fixed error string, and pageNo is unchanged, so the
                // next bottom load retries the same page.
                Toast.makeText(questionOfferList.getContext(),R.string.net_error_notice_e,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                isLoading=false;
                if(loadingLayout.getVisibility()==View.VISIBLE){
                    questionOfferList.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                // Releasing the bottom loader here covers success, server error and failure alike.
                questionOfferList.onBottomComplete();
            }
        });
    }

    private void updataData(QuestionListVO.QuestionListData data){
        // Page 1 replaces the list and later pages append. For example, a refresh sets pageNo to
        // 1, the list is cleared and refilled, and pageNo becomes 2.
        if(pageNo==1){
            questionList.clear();
        }
        questionList.addAll(data.getQuestions());
        questionNewAdapter.notifyDataSetChanged();
        // The server's hasNext flag decides whether the list keeps offering bottom loading.
        questionOfferList.setHasMore(data.isHasNext());
        questionOfferList.onBottomComplete();
        if(isFirst) isFirst=false;
        pageNo=pageNo+1;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isFirst stays true until a page succeeds, so every time the tab is shown before then,
        // page 1 is requested again once the view exists and no request is running.
        if(isVisibleToUser&&isFirst&&questionListOfferView!=null&&!isLoading){
            getData(pageNo);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
