/*
 * Lists the courses the user has bought as a paged list fetched from the server's purchase-list
 * endpoint. onCreate creates the views and loads page 1. initData sends each request, and its
 * callback passes successful responses to updateData, which appends the rows and moves pageNo
 * forward. Pull-to-refresh goes back to page 1, and reaching the bottom of the list loads the next
 * page. Tapping a course opens its path in HtmlXiuArticleActivity.
 */
package net.velrotia.xmall.ui.xxvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.XXVideoChagerListAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.xiuarticle.HtmlXiuArticleActivity;
import net.velrotia.xmall.ui.xiuarticle.XiuArticleFavorateActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.XXVideoChagerVO;

/**
 * 已购课程列表
 */
public class XXVideoChagerListActivity extends BaseActivity {

    private static final String TAG = XiuArticleFavorateActivity.class.getSimpleName();
    private DropDownListView xiuArticleList;
    private XXVideoChagerListAdapter xiuArticleAdapter;
    private List<XXVideoChagerVO.DataBean.ArticlesBean> articles;
    private String garageId;
    /**
     * Page number for the next request, starting at 1. It rises by one only after a successful
     * page and a refresh resets it to 1, so after a failure the same page is requested again.
     */
    private int pageNo = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Marks the first load. While it is true, onStart shows the full-screen loader in place of the
     * list, and updateData clears it after the first successful page.
     */
    private boolean isFirst = true;
    private RelativeLayout acLoding;
    private LinearLayout noDateLLayout;
    private String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxvideo_chager_list);
        initBackBtn();
        // The views, the list and userId are set in initUI, and the callbacks that initData starts
        // depend on them, so the order here matters.
        initUI();
        initData(pageNo);
    }

    private void initUI() {
        articles = new ArrayList<>();

        // The stored user id defaults to 0, which becomes the string "0" in the query when no id
        // has been saved.
        final String userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        this.userId = userId;
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        xiuArticleList = (DropDownListView) findViewById(R.id.xiuArticleList);
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        noDateLLayout = (LinearLayout) findViewById(R.id.noDateLLayout);

        // The adapter shares the articles list that updateData fills, so updateData only has to
        // call notifyDataSetChanged after changing it.
        xiuArticleAdapter = new XXVideoChagerListAdapter(XXVideoChagerListActivity.this, articles);
        xiuArticleList.setAdapter(xiuArticleAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Because pageNo is 1 again, updateData clears the current rows when the new first
                // page arrives.
                pageNo = 1;
                initData(pageNo);

            }
        });

        //加载更多监听
        xiuArticleList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the page after the last successful one. For example, after pages 1 and 2
                // have loaded pageNo is 3.
                initData(pageNo);
            }
        });
        xiuArticleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XXVideoChagerVO.DataBean.ArticlesBean xiuArticle = xiuArticleAdapter.getItem(position);

                Intent intent = new Intent(XXVideoChagerListActivity.this, HtmlXiuArticleActivity.class);
                intent.putExtra("url", xiuArticle.getPath());
                // imageUrl is passed only when the course has a non-empty cover image. The path
                // and the id are always passed, with the id converted to a string.
                if (!TextUtils.isEmpty(xiuArticle.getCoverImage())) {
                    intent.putExtra("imageUrl", xiuArticle.getCoverImage());
                }

                intent.putExtra("id", String.valueOf(xiuArticle.getId()));
                startActivity(intent);
            }
        });

    }

    /**
     * Builds the purchase-list query with the user id and page number, placed by the positional
     * format specifiers. Every caller passes the field pageNo, so the parameter and the field
     * always match when the request starts.
     */
    private void initData(int pageNo) {

        String articleURL = String.format("https://www.mall.example/api/cms/articles/purchase/list.jhtml?memberUserId=%1$s&userType=R&pageNo=%2$s", userId, pageNo);

        new RestRequest.Builder<XXVideoChagerVO>()
                .url(articleURL)
                .method(1)
                .clazz(XXVideoChagerVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<XXVideoChagerVO>() {
                    @Override
                    public void onStart() {
                        // Only the very first load hides the list behind the loading view. After
                        // that, refreshes show just the swipe spinner.
                        if(isFirst) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            acLoding.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(XXVideoChagerVO res) {
                        stopLoading();
                        // A response flagged unsuccessful shows the server message and ends the
                        // bottom load. The list and pageNo stay as they were.
                        if (res.isSuccess()) {
                            updateData(res);
                        } else {
                            Toast.makeText(XXVideoChagerListActivity.this, res.getMsg(), Toast.LENGTH_SHORT).show();
                            xiuArticleList.onBottomComplete();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        // A network or parsing failure also clears the loaders and shows the
                        // exception message. pageNo is not advanced, so a retry asks for the same
                        // page.
                        stopLoading();
                        Toast.makeText(XXVideoChagerListActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        xiuArticleList.onBottomComplete();
                    }

                    @Override
                    public void onFinish(Object... obj) {

                    }
                });


    }

    /**
     * Clears whichever loading indicator is active: it swaps the full-screen loader back to the
     * list and stops the refresh spinner if it is spinning.
     */
    private void stopLoading() {
        if(acLoding.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            acLoding.setVisibility(View.GONE);
        }
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 持续接受更新数据
     *
     * @param res
     */
    private void updateData(XXVideoChagerVO res) {
        // On page 1 the earlier rows are discarded. If that page has no courses, the no-data view
        // replaces the list.
        if (pageNo == 1) {
            articles.clear();
            if (res.getData().getArticles() == null || res.getData().getArticles().size() == 0) {
                noDateLLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        }

        // The null check lets a page without an articles list still update the adapter and the
        // has-more flag.
        if (res.getData().getArticles() != null) {
            articles.addAll(res.getData().getArticles());
        }
        xiuArticleAdapter.notifyDataSetChanged();

        // The has-next flag from the response turns further bottom loading on or off for the list.
        if (res.getData().isHasNext()) {
            xiuArticleList.setHasMore(true);
        } else {
            xiuArticleList.setHasMore(false);
        }

        xiuArticleList.onBottomComplete();

        if(isFirst) isFirst=false;

        // pageNo moves forward only after a successful update. For example, a successful page 1
        // sets it to 2.
        pageNo++;
    }

}
