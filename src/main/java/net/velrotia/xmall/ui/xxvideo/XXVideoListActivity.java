/*
 * Shows the classroom list of lesson articles as a paged list with pull-to-refresh and load-more,
 * plus a drop-down menu that leads to the purchased-course and favourites screens. onCreate sets
 * the title and builds the list and the popup before it requests page 1. Responses go from
 * initData to updateData, which fills the shared list and advances pageNo. PopWinOnclick handles
 * the menu entries and the more button, picking the action from the clicked view's id.
 */
package net.velrotia.xmall.ui.xxvideo;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.XXVideoListAdapter;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.xiuarticle.HtmlXiuArticleActivity;
import net.velrotia.xmall.ui.xiuarticle.XiuArticleFavorateActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.XiuArticleVO;

/**
 * 修修课堂
 */
public class XXVideoListActivity extends BaseNetActivity {

    private DropDownListView xiuArticleList;
    private XXVideoListAdapter xiuArticleAdapter;
    private List<XiuArticleVO.XiuArticle> articles;
    private String garageId;
    /**
     * Next page to load, starting at 1. updateData increments it after a successful page, and a
     * refresh resets it to 1 so the old rows are replaced.
     */
    private int pageNo = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True until the first successful page. It decides whether onStart shows the full-screen
     * loader.
     */
    private boolean isFirst = true;
    private RelativeLayout acLoding;
    private LinearLayout noDateLLayout;
    private String userId;

    private ImageButton moreBtn;
    private TextView myFavorateText;

    /**
     * The popup is created once in initUI and reused: the more button shows or hides it, and each
     * menu entry closes it after starting its screen.
     */
    private PopupWindow popupWindow;
    private View viewPop;
    private LinearLayout toHomeBtn;
    private RelativeLayout toMessageBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xx_video_lsit);
        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("修修课堂");
        initBackBtn();
        // initUI must finish before initData, because the request callbacks use the views and the
        // adapter's list that it creates.
        initUI();
        initData(pageNo);
    }

    private void initUI() {
        articles = new ArrayList<>();

        // The user id comes from preferences with a default of 0, giving "0" in the query when
        // none has been saved.
        final String userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        this.userId = userId;
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        xiuArticleList = (DropDownListView) findViewById(R.id.xiuArticleList);
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        noDateLLayout = (LinearLayout) findViewById(R.id.noDateLLayout);

        xiuArticleAdapter = new XXVideoListAdapter(XXVideoListActivity.this, articles);
        xiuArticleList.setAdapter(xiuArticleAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Going back to page 1 makes updateData clear the current rows before adding the
                // refreshed ones.
                pageNo = 1;
                initData(pageNo);

            }
        });

        //加载更多监听
        xiuArticleList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the page after the last one loaded. For example, with pages 1 and 2
                // loaded, pageNo is 3.
                initData(pageNo);
            }
        });
        xiuArticleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XiuArticleVO.XiuArticle xiuArticle = xiuArticleAdapter.getItem(position);

                Intent intent = new Intent(XXVideoListActivity.this, HtmlXiuArticleActivity.class);
                intent.putExtra("url", xiuArticle.getPath());
                // The cover image extra is added only for a non-empty cover image. The path and
                // the id are always passed.
                if (!TextUtils.isEmpty(xiuArticle.getCoverImage())) {
                    intent.putExtra("imageUrl", xiuArticle.getCoverImage());
                }

                intent.putExtra("id", String.valueOf(xiuArticle.getId()));
                startActivity(intent);
            }
        });

        // This text opens the favourites screen directly. The popup's second entry opens the same
        // screen.
        myFavorateText = (TextView) findViewById(R.id.myFavorateText);
        myFavorateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XXVideoListActivity.this, XiuArticleFavorateActivity.class);
                startActivity(intent);
            }
        });

        // The popup content is inflated without a parent, and its two entries get their own
        // PopWinOnclick instances. Each instance decides what to do from the id of the view it is
        // attached to.
        viewPop = getLayoutInflater().inflate(R.layout.layout_xx_video_pop, null);
        toHomeBtn = (LinearLayout) viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout) viewPop.findViewById(R.id.toMessageBtn);
        toHomeBtn.setOnClickListener(new PopWinOnclick());
        toMessageBtn.setOnClickListener(new PopWinOnclick());
        popupWindow = new PopupWindow(viewPop, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable is set together with outside-touchable, so a touch
        // outside the popup closes it without drawing any extra background.
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        moreBtn = (ImageButton) findViewById(R.id.moreBtn);
        // The more button uses the same handler class, which toggles the popup for this id instead
        // of starting a screen.
        moreBtn.setOnClickListener(new PopWinOnclick());

    }

    /**
     * Fetches one page of lesson articles for the stored user. Every caller passes the current
     * pageNo field, which is concatenated into the query along with the user id.
     */
    private void initData(int pageNo) {

        String articleURL = "https://www.mall.example/api/cms/articles.jhtml?platform=garage_app&category=lesson&userId=" + userId + "&pageNo=" + pageNo;

        new RestRequest.Builder<XiuArticleVO>()
                .clazz(XiuArticleVO.class)
                .url(articleURL)
                .method(1)
                .setContext(this)
                .build().request(new RestCallback<XiuArticleVO>() {
            @Override
            public void onStart() {
                // The list is hidden behind the loader only while no page has succeeded yet. Later
                // loads keep the list visible.
                if(isFirst) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    acLoding.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(XiuArticleVO res) {

                stopLoading();

                if (res.isSuccess()) {
                    updateData(res);
                } else {
                    // An unsuccessful response shows its message through the base activity's toast
                    // helper, ends the bottom load, and changes neither the list nor pageNo.
                    showToast(res.getMsg());
                    xiuArticleList.onBottomComplete();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                stopLoading();
                // After a failure pageNo is not advanced, so the next load-more asks for the same
                // page again.
                showToast(ex.getMessage());
                xiuArticleList.onBottomComplete();
            }

            @Override
            public void onFinish(Object... obj) {

            }
        });


    }

    /**
     * Puts the list back in place of the full-screen loader if the loader is showing, and stops
     * the refresh spinner if it is running.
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
        // A first page clears the earlier rows. If it is null or empty, the no-data view takes the
        // place of the list.
        if (pageNo == 1) {
            articles.clear();
            if (res.getData().getArticles() == null || res.getData().getArticles().size() == 0) {
                noDateLLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        }

        // A later page with a null article list adds nothing but still updates the adapter and the
        // paging flag.
        if (res.getData().getArticles() != null) {
            articles.addAll(res.getData().getArticles());
        }
        xiuArticleAdapter.notifyDataSetChanged();

        // The response's hasNext flag controls whether the list will offer another bottom load.
        if (res.getData().getHasNext()) {
            xiuArticleList.setHasMore(true);
        } else {
            xiuArticleList.setHasMore(false);
        }

        xiuArticleList.onBottomComplete();

        if(isFirst) isFirst=false;

        // pageNo advances only after a successful page. For example, loading page 1 leaves it at 2
        // for the next bottom load.
        pageNo++;
    }

    /**
     * Shared click handler for the popup's two entries and the more button. Each entry starts its
     * screen and then dismisses the popup: the first opens the purchased-course list, the second
     * the favourites list. The more button shows the popup if it is hidden and hides it if it is
     * visible.
     */
    class PopWinOnclick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toHomeBtn:
                    Intent intent = new Intent(XXVideoListActivity.this, XXVideoChagerListActivity.class);
                    startActivity(intent);

                    popupWindow.dismiss();
                    break;

                case R.id.toMessageBtn:
                    Intent intent1 = new Intent(XXVideoListActivity.this, XiuArticleFavorateActivity.class);
                    startActivity(intent1);

                    popupWindow.dismiss();
                    break;

                case R.id.moreBtn:
                    if(popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        // Shows the popup anchored just below the more button, with no horizontal
                        // or vertical offset.
                        popupWindow.showAsDropDown(moreBtn,0,0);
                    }
                    break;
            }
        }
    }
}
