/*
 * Shows a paged list of new questions under a header holding an auto-scrolling image banner.
 * onCreateView inflates the layout and calls initUI, which wires the list, pull-to-refresh and
 * bottom-load listeners and requests page 1. loadBannerData then fetches the banner on its own.
 * getData posts a page request, and updataData merges each successful page into the shared
 * questionList and advances pageNo; pageNo and isFirst are the state every load path shares. A
 * broadcast receiver registered in onStart resets that state and reloads from page 1, and tapping
 * a row opens the detail screen with that question's id.
 */
package net.velrotia.wenda.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import net.velrotia.wenda.adapter.AutoScrollImgPagerAdapter;
import net.velrotia.wenda.adapter.QuestionNewAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.QuestionBannerVO;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.widget.AutoScrollViewPager;
import net.velrotia.wenda.widget.DropDownListView;

public class QuestionListNewFragment extends Fragment {

    private static final String TAG=QuestionListNewFragment.class.getSimpleName();
    private View questionListNewView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View headView;
    private RelativeLayout autoScrollImgLayout;
    private AutoScrollViewPager autoScrollViewPager;
    private RadioGroup dotsGroup;
    private DropDownListView questionNewList;
    private QuestionNewAdapter questionNewAdapter;
    private AutoScrollImgPagerAdapter autoScrollImgPagerAdapter;
    private List<QuestionListVO.Question> questionList;
    private LinearLayout loadingLayout;
    private QuestionListBroadcastReciever questionListBroadcastReciever;

    /**
     * Next page to request: it starts at 1, is reset to 1 by pull-to-refresh and by the broadcast,
     * and rises by one after each successful page.
     */
    private int pageNo=1;
    /**
     * Read lazily from preferences in getData; a missing key or a stored 0 leaves it at 0, so the
     * read is repeated on the next call.
     */
    private int wendaId;
    /**
     * True until the first successful page; while it is true, a starting request hides the list
     * behind loadingLayout.
     */
    private boolean isFirst=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        questionListNewView = inflater.inflate(R.layout.fragment_question_list_new, container, false);
        initUI();
        loadBannerData();

        return questionListNewView;
    }

    private void initUI(){
        questionList=new ArrayList<>();

        headView=getActivity().getLayoutInflater().inflate(R.layout.layout_question_new_head,null);
        autoScrollImgLayout=(RelativeLayout)headView.findViewById(R.id.autoScrollImgLayout);
        dotsGroup=(RadioGroup)headView.findViewById(R.id.dotsGroup);
        autoScrollViewPager=(AutoScrollViewPager)headView.findViewById(R.id.autoScrollViewPager);

        questionNewList=(DropDownListView)questionListNewView.findViewById(R.id.questionNewList);
        // The header goes in before setAdapter and becomes row 0 of the list, which shifts every
        // question row down by one.
        questionNewList.addHeaderView(headView);
        loadingLayout=(LinearLayout)questionListNewView.findViewById(R.id.loadingLayout);

        questionNewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent(getActivity(),QuestionDetailActivity.class);
                // Subtract one for the header row: tapping the first question gives position 1 and
                // reads questionList index 0.
                intent.putExtra("questionId",questionList.get(position-1).getId());
                startActivity(intent);
            }
        });
        questionNewList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the page after the last one merged, because updataData has already
                // advanced pageNo.
                getData(pageNo);

            }
        });

        questionNewAdapter=new QuestionNewAdapter(getActivity(),questionList);
        questionNewList.setAdapter(questionNewAdapter);

        swipeRefreshLayout=(SwipeRefreshLayout)questionListNewView.findViewById(R.id.swipeRefreshLayout);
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
            wendaId = PrefsUtil.getPrefInt(getActivity(), "wendaId", 0);
        }

        Map<String,Object> map=new HashMap<>();
        // The stored id is sent under the userId key, next to the page number.
        map.put("userId",wendaId);
        map.put("pageNo",mPageNo);

        RestRequest request=new RestRequest.Builder<QuestionListVO>()
                .url(ApiConstants.WENDA_QUESTION_NEW)
                .method(2)
                .params(map)
                .clazz(QuestionListVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        Logger.i(map.toString());

        request.request(new RestCallback<QuestionListVO>() {
            @Override
            public void onStart() {
                if(isFirst){
                    questionNewList.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(QuestionListVO questionListVO) {
                // An unsuccessful response shows the server message and only releases the bottom
                // loader, leaving questionList and pageNo unchanged.
                if(questionListVO.isSuccess()){
                    updataData(questionListVO.getData());
                }else {
                    Toast.makeText(getActivity(),questionListVO.getMsg(),Toast.LENGTH_SHORT).show();
                    questionNewList.onBottomComplete();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // On a failed request the exception message is shown and the bottom loader
                // released; pageNo is unchanged, so the next bottom load retries the same page.
                Toast.makeText(getActivity(),exception.getMessage(),Toast.LENGTH_SHORT).show();
                questionNewList.onBottomComplete();
            }

            @Override
            public void onFinish(Object... objects) {
                // The loading view is visible only for a request started while isFirst was true,
                // so the list is restored in every outcome, and any refresh spinner is stopped as
                // well.
                if(loadingLayout.getVisibility()==View.VISIBLE){
                    questionNewList.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    private void updataData(QuestionListVO.QuestionListData data){
        // Page 1 replaces the list and later pages append. For example, after a refresh pageNo is
        // 1, so the list is cleared and refilled, and pageNo then becomes 2 for the next bottom
        // load.
        if(pageNo==1){
            questionList.clear();
        }
        questionList.addAll(data.getQuestions());
        questionNewAdapter.notifyDataSetChanged();
        // The server's hasNext flag decides whether the list keeps offering bottom loading.
        questionNewList.setHasMore(data.isHasNext());
        questionNewList.onBottomComplete();
        if(isFirst) isFirst=false;
        pageNo=pageNo+1;
    }

    @Override
    public void onStart() {
        // Register only once; the receiver is unregistered in onDestroy
        if(questionListBroadcastReciever==null){
            questionListBroadcastReciever=new QuestionListBroadcastReciever();
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction("velrotia.xmall.wenda.create");
            getActivity().registerReceiver(questionListBroadcastReciever,intentFilter);
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(questionListBroadcastReciever);
        super.onDestroy();
    }

    public class QuestionListBroadcastReciever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Setting isFirst again brings back the loading view for this reload, and pageNo 1
            // makes updataData replace the whole list.
            isFirst=true;
            pageNo=1;
            getData(pageNo);
        }
    }

    private void loadBannerData(){
        RestRequest restRequest=new RestRequest.Builder<QuestionBannerVO>()
                .url("http://api.example/api/middleSlider/hotInfo/wenda.jhtml")
                .method(1)
                .clazz(QuestionBannerVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        restRequest.request(new RestCallback<QuestionBannerVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(QuestionBannerVO bannerVO) {
                // Any exception raised while reading the response is printed rather than thrown
                // out of the callback.
                try {
                    if(bannerVO.isSuccess()){
                        // A null or empty hot-info list hides the whole banner area, and a
                        // non-empty one builds the dots and pages.
                        if(bannerVO.getData().getHotInfoList()!=null&&bannerVO.getData().getHotInfoList().size()!=0){
                            autoScrollImgLayout.setVisibility(View.VISIBLE);
                            setBannerData(bannerVO.getData().getHotInfoList());
                        }else{
                            autoScrollImgLayout.setVisibility(View.GONE);
                        }
                    }else{
                        Toast.makeText(getActivity(),bannerVO.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(getActivity(),exception.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {

            }
        });
    }

    private void setBannerData(List<QuestionBannerVO.HotInfo> hotInfos){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int dots_default_width;
        int dpi = getResources().getDisplayMetrics().densityDpi;
        // Dot size in pixels depends on screen density: 12 for high, 15 for extra-high and 25 for
        // any other density, with 7 pixels of margin on each side.
        if (dpi == DisplayMetrics.DENSITY_HIGH) {
            dots_default_width = 12;
        } else if (dpi == DisplayMetrics.DENSITY_XHIGH) {
            dots_default_width = 15;
        } else {
            dots_default_width = 25;
        }
        // Clearing first keeps the dot count equal to the image count when banner data is set
        // again.
        dotsGroup.removeAllViews();
        for (int i = 0, len = hotInfos.size(); i < len; i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.layout_question_dot,null);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(dots_default_width,dots_default_width);
            lp.leftMargin = 7;
            lp.rightMargin = 7;
            // Dot ids are the indices 0 to n-1, so check(0) and the page listener can select a dot
            // by image index.
            radioButton.setId(i);
            radioButton.setLayoutParams(lp);
            dotsGroup.addView(radioButton);
        }
        dotsGroup.check(0);
        // The limit equals the image count, which keeps every banner page alive off screen.
        autoScrollViewPager.setOffscreenPageLimit(hotInfos.size());
        autoScrollImgPagerAdapter = new AutoScrollImgPagerAdapter(getActivity(),hotInfos);
        // Only a banner with more than one image loops and scrolls automatically; a single image
        // stays fixed.
        if(hotInfos.size()>1){
            autoScrollImgPagerAdapter.setInfiniteLoop(true);
            autoScrollViewPager.setInterval(2000);
            autoScrollViewPager.startAutoScroll();
        }else {
            autoScrollImgPagerAdapter.setInfiniteLoop(false);
        }
        autoScrollViewPager.setAdapter(autoScrollImgPagerAdapter);
        // The listener moves the checked dot to match each newly selected page.
        autoScrollViewPager.setOnPageChangeListener(new AutoScrollImgListener());
    }

    private class AutoScrollImgListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // 获取真实的position
            position = autoScrollImgPagerAdapter.getPosition(position);
            // The adapter maps the pager position to an image index, which is also the dot id set
            // in setBannerData.
            dotsGroup.check(position);
        }
    }
}
