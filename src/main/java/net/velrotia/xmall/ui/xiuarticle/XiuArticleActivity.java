/*
 * Lists articles page by page from the article API: pull-to-refresh reloads page 1, and the list
 * footer loads the next page. The pageNo field holds the page to fetch next. Refresh resets it to
 * 1, and updateData replaces or appends the rows and then advances it, so a failed request leaves
 * it unchanged and the same page is asked for again. Tapping an article opens
 * HtmlXiuArticleActivity with its path, cover image and id, and a separate link opens the
 * favorites screen.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.XiuArticleAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.XiuArticleVO;

public class XiuArticleActivity extends BaseActivity {

    private static final String TAG = XiuArticleActivity.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private DropDownListView xiuArticleList;
    private XiuArticleAdapter xiuArticleAdapter;
    private List<XiuArticleVO.XiuArticle> articles;
    private RelativeLayout acLoding;
    private LinearLayout noDateLLayout;
    /**
     * Next page to request; when it is 1, the list is replaced rather than appended to.
     */
    private int pageNo = 1;
    private TextView myFavorateText;
    private String userId;
    private String garageId;
    /**
     * Stays true until the first successful load; while true, each request shows the full-screen
     * loader in place of the list.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiu_article);
        initBackBtn();
        initUI();
        initData(pageNo);
    }

    private void initUI() {
        articles = new ArrayList<>();
        // A missing stored id becomes "0" in the request url.
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0L));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        xiuArticleList = (DropDownListView) findViewById(R.id.xiuArticleList);
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        noDateLLayout = (LinearLayout) findViewById(R.id.noDateLLayout);
        xiuArticleAdapter = new XiuArticleAdapter(this, articles);
        xiuArticleList.setAdapter(xiuArticleAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes updateData clear the old rows before adding the new first
                // page.
                pageNo = 1;
                initData(pageNo);
            }
        });
        xiuArticleList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageNo already points past the last loaded page, for example 2 after the first
                // load, so this fetches the next one.
                initData(pageNo);
            }
        });
        xiuArticleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XiuArticleVO.XiuArticle article = xiuArticleAdapter.getItem(position);
                Intent intent = new Intent(XiuArticleActivity.this, HtmlXiuArticleActivity.class);
                intent.putExtra("url", article.getPath());
                // The cover image is passed only when present, so the article screen uses its
                // default image otherwise.
                if (!TextUtils.isEmpty(article.getCoverImage())) {
                    intent.putExtra("imageUrl", article.getCoverImage());
                }
                intent.putExtra("id", String.valueOf(article.getId()));
                XiuArticleActivity.this.startActivity(intent);
                // Raises the shown hit count locally right away and redraws the row.
                article.setHits(article.getHits() + 1);
                xiuArticleAdapter.notifyDataSetChanged();
            }
        });
        myFavorateText = (TextView) findViewById(R.id.myFavorateText);
        myFavorateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XiuArticleActivity.this, XiuArticleFavorateActivity.class);
                XiuArticleActivity.this.startActivity(intent);
            }
        });

    }

    /**
     * The parameter shadows the pageNo field; only the url uses it, while updateData reads the
     * field.
     */
    private void initData(int pageNo) {
        String url = "https://www.parts-shop.example/api/cms/articles.jhtml" + "?platform=garage_app&category=information&userId=" + userId + "&pageNo=" + pageNo ;
        new RestRequest.Builder<XiuArticleVO>().url(url).method(1)
                .clazz(XiuArticleVO.class).flag(TAG).setContext(XiuArticleActivity.this).build().request(
                new RestCallback<XiuArticleVO>() {
                    @Override
                    public void onStart() {
                        // Only requests before the first success swap the list for the full-screen
                        // loader; later refreshes keep the list visible.
                        if (isFirst) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            acLoding.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(XiuArticleVO vo) {
                        stopLoading();
                        // On a failed response the footer is reset so another load can be tried,
                        // and pageNo stays the same.
                        if (vo.isSuccess()) {
                            updateData(vo);
                        } else {
                            Toast.makeText(XiuArticleActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                            xiuArticleList.onBottomComplete();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        stopLoading();
                        Toast.makeText(XiuArticleActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        xiuArticleList.onBottomComplete();
                    }

                    @Override
                    public void onFinish(Object... objs) {
                    }
                });

    }

    /**
     * Puts the list back in place of the full-screen loader and stops the refresh spinner,
     * whichever of the two was active for this request.
     */
    private void stopLoading() {
        if (acLoding.getVisibility() == View.VISIBLE) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            acLoding.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updateData(XiuArticleVO vo) {
        // Page 1 replaces the list, and an empty first page shows the no-data layout in place of
        // the list.
        if (pageNo == 1) {
            articles.clear();
            if (vo.getData().getArticles() == null || vo.getData().getArticles().size() == 0) {
                noDateLLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        }
        if (vo.getData().getArticles() != null) {
            articles.addAll(vo.getData().getArticles());
        }
        xiuArticleAdapter.notifyDataSetChanged();

        // hasNext decides whether the footer keeps offering more pages.
        if (vo.getData().getHasNext()) {
            xiuArticleList.setHasMore(true);
        } else {
            xiuArticleList.setHasMore(false);
        }
        xiuArticleList.onBottomComplete();


        // After this, failed or later requests no longer show the full-screen loader.
        if (isFirst) {
            isFirst = false;
        }
        // Advances only after a successful page, so the next footer load asks for the following
        // one; for example, loading page 3 sets pageNo to 4.
        pageNo++;
    }

}
