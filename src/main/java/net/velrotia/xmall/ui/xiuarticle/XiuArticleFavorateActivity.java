/*
 * Shows the user's favourite articles as a paged list that grows when the list reaches its bottom
 * and starts over from page one on pull-to-refresh. onCreate builds the views and asks for page 1.
 * Every request goes through initData, and its callback hands a successful response to updateData,
 * which fills the shared list and advances pageNo. The first load, the refresh listener and the
 * bottom listener all read and change pageNo and isFirst. Tapping a row opens that article in
 * HtmlXiuArticleActivity.
 */
package net.velrotia.xmall.ui.xiuarticle;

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
import net.velrotia.xmall.adapter.XiuArticleFavorateAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.XiuArticleVO;

public class XiuArticleFavorateActivity extends BaseActivity {

    private static final String TAG = XiuArticleFavorateActivity.class.getSimpleName();
    private DropDownListView xiuArticleList;
    private XiuArticleFavorateAdapter xiuArticleAdapter;
    private List<XiuArticleVO.XiuArticle> articles;
    private String garageId;
    /**
     * Next page to request, starting at 1. updateData adds one after each successful page and a
     * refresh sets it back to 1, so a failed request leaves it unchanged and the next bottom load
     * asks for the same page again.
     */
    private int pageNo = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays true until the first successful page arrives. While it is true, onStart hides the list
     * behind the full-screen loading view instead of relying on the refresh spinner.
     */
    private boolean isFirst = true;
    private RelativeLayout acLoding;
    private LinearLayout noDateLLayout;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiu_article_favorate);
        initBackBtn();
        // initUI has to run before initData, because the request callbacks use the views and the
        // list that it creates.
        initUI();
        initData(pageNo);
    }



    private void initUI() {
        articles = new ArrayList<>();

        // The id is read from preferences with a default of 0, so a user with no stored id is sent
        // as "0".
        final String userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        this.userId = userId;
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        xiuArticleList = (DropDownListView) findViewById(R.id.xiuArticleList);
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        noDateLLayout = (LinearLayout) findViewById(R.id.noDateLLayout);

        // The adapter gets the same list instance that updateData clears and fills, so
        // notifyDataSetChanged is enough to redraw the rows.
        xiuArticleAdapter = new XiuArticleFavorateAdapter(XiuArticleFavorateActivity.this, articles);
        xiuArticleList.setAdapter(xiuArticleAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Setting the page back to 1 makes updateData drop the old rows before it adds the
                // fresh first page.
                pageNo = 1;
                initData(pageNo);

            }
        });

        //加载更多监听
        xiuArticleList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the page after the last one loaded. For example, once page 1 succeeds
                // pageNo is 2, so this requests page 2.
                initData(pageNo);
            }
        });
        xiuArticleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XiuArticleVO.XiuArticle xiuArticle = xiuArticleAdapter.getItem(position);

                Intent intent = new Intent(XiuArticleFavorateActivity.this, HtmlXiuArticleActivity.class);
                intent.putExtra("url", xiuArticle.getPath());
                // The cover image extra is added only when the article has a non-empty cover
                // image.
                if (!TextUtils.isEmpty(xiuArticle.getCoverImage())) {
                    intent.putExtra("imageUrl", xiuArticle.getCoverImage());
                }

                intent.putExtra("id", String.valueOf(xiuArticle.getId()));
                startActivity(intent);
            }
        });

    }

    /**
     * Queries the favourites endpoint for the stored user id and the given page. Every caller
     * passes the current pageNo field, and the parameter, not the field, goes into the query.
     */
    private void initData(int pageNo) {

        String articleURL = String.format("https://www.mall.example/api/cms/articles/favorites.jhtml?userType=R&userId=%1$s&pageNo=%2$s", userId, pageNo);

        new RestRequest.Builder<XiuArticleVO>()
                .url(articleURL)
                .method(1)
                .clazz(XiuArticleVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<XiuArticleVO>() {
                    @Override
                    public void onStart() {
                        // The full-screen loader appears only before the first successful page.
                        // Later refreshes show only the swipe spinner.
                        if(isFirst) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            acLoding.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(XiuArticleVO res) {
                        // Both outcomes clear the loading state first. A response whose success
                        // flag is false shows its message and leaves pageNo and the list
                        // untouched.
                        stopLoading();
                        if (res.isSuccess()) {
                            updateData(res);
                        } else {
                            Toast.makeText(XiuArticleFavorateActivity.this, res.getMsg(), Toast.LENGTH_SHORT).show();
                            xiuArticleList.onBottomComplete();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        stopLoading();
                        Toast.makeText(XiuArticleFavorateActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        // Every outcome ends with onBottomComplete, so the list learns that the
                        // load attempt is over even when it failed.
                        xiuArticleList.onBottomComplete();
                    }

                    @Override
                    public void onFinish(Object... obj) {

                    }
                });


    }

    /**
     * Undoes both loading indicators: it swaps the full-screen loader back to the list if the
     * loader is showing, and it stops the pull-to-refresh spinner if that is running.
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
    private void updateData(XiuArticleVO res) {
        // Page 1 comes from the first load or from a refresh, so the old rows are cleared. A null
        // or empty first page replaces the list with the no-data view.
        if (pageNo == 1) {
            articles.clear();
            if (res.getData().getArticles() == null || res.getData().getArticles().size() == 0) {
                noDateLLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        }

        // A null article list on a later page adds nothing, but the adapter and the paging flags
        // are still updated.
        if (res.getData().getArticles() != null) {
            articles.addAll(res.getData().getArticles());
        }
        xiuArticleAdapter.notifyDataSetChanged();

        // The response's hasNext flag decides whether the list keeps offering another bottom load.
        if (res.getData().getHasNext()) {
            xiuArticleList.setHasMore(true);
        } else {
            xiuArticleList.setHasMore(false);
        }

        xiuArticleList.onBottomComplete();

        if(isFirst) isFirst=false;

        // pageNo advances only here, after a successful page. For example, loading page 3 leaves
        // pageNo at 4 for the next bottom load.
        pageNo++;
    }


}
