/*
 * Covers the repair-article and course screens. The news ticker opens the information list and
 * then an article's web page, and favourites are listed by user id. Courses are loaded by
 * category, and purchased courses by member. Both paged lists must ask for the same page again
 * after a failed load. For each paged path, three answers are registered in the order first page,
 * failed second page, then the retried second page that the assertions expect.
 */
package net.velrotia.xmall.ui.xiuarticle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.testutil.AppDriver;
import net.velrotia.xmall.testutil.Garage;
import net.velrotia.xmall.testutil.ServerRule;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.xxvideo.XXVideoChagerListActivity;
import net.velrotia.xmall.ui.xxvideo.XXVideoListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Repair articles from the home news ticker and the course videos. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Article list template; %s is the title filled in by each test, and path is the page that
     * later loads with user parameters appended.
     */
    private static final String ARTICLES = "{\"success\":true,\"data\":{\"articles\":[{\"id\":61,\"title\":\"%s\",\"path\":\"https://cms.example/a/61\"}]}}";

    @Test
    public void newsArticleOpensForTheUserAndFavouritesList() {
        // The ticker answer's title is what the test taps on the home screen.
        server.answer("GET", "/api/cms/articles/latest.jhtml", "{\"success\":true,\"data\":[{\"title\":\"换季保养须知\"}]}");
        server.answer("GET", "/api/cms/articles.jhtml", String.format(ARTICLES, "刹车系统检查"));
        server.answer("GET", "/api/cms/articles/favorites.jhtml", String.format(ARTICLES, "收藏的文章"));
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        d.tap("换季保养须知");
        assertTrue(d.current() instanceof XiuArticleActivity);
        // The ticker opens the information category.
        assertEquals("information", server.last("GET", "/api/cms/articles.jhtml").param("category"));
        d.pick(0, null);
        assertTrue(d.current() instanceof HtmlXiuArticleActivity);
        WebView page = d.current().findViewById(R.id.webView);
        // The page url gets username, userid and usertype appended as a query; garage7 and 7 come
        // from the test sign-in.
        assertEquals("https://cms.example/a/61?username=garage7&userid=7&usertype=R", shadowOf(page).getLastLoadedUrl());
        d.back();
        d.tap("myFavorateText");
        assertTrue(d.current() instanceof XiuArticleFavorateActivity);
        // Favourites are requested by userId 7.
        assertEquals("7", server.last("GET", "/api/cms/articles/favorites.jhtml").param("userId"));
        assertTrue(d.screen().contains("收藏的文章"));
    }

    @Test
    public void courseListAndPurchasedCourses() {
        server.answer("GET", "/api/cms/articles.jhtml", String.format(ARTICLES, "变速箱课程"));
        server.answer("GET", "/api/cms/articles/purchase/list.jhtml", "{\"success\":true,\"data\":{\"articles\":[{\"id\":62,\"title\":\"已购课程\"}]}}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), XXVideoListActivity.class));
        // The course list is the lesson category.
        assertEquals("lesson", server.last("GET", "/api/cms/articles.jhtml").param("category"));
        assertTrue(d.screen().contains("变速箱课程"));
        d.tap("moreBtn");
        d.tap("已购课程");
        assertTrue(d.current() instanceof XXVideoChagerListActivity);
        // Purchased courses are requested by memberUserId 7.
        assertEquals("7", server.last("GET", "/api/cms/articles/purchase/list.jhtml").param("memberUserId"));
        assertTrue(d.screen().contains("已购课程"));
    }

    @Test
    public void favouritesLoadTheNextPageAgainAfterAFailure() {
        // hasNext true keeps the load-more row on screen.
        server.answer("GET", "/api/cms/articles/favorites.jhtml", "{\"success\":true,\"data\":{\"hasNext\":true,\"articles\":[{\"id\":61,\"title\":\"收藏一\"}]}}");
        server.answer("GET", "/api/cms/articles/favorites.jhtml", "{\"success\":false,\"msg\":\"稍后再试\"}");
        server.answer("GET", "/api/cms/articles/favorites.jhtml", String.format(ARTICLES, "收藏二"));
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), XiuArticleFavorateActivity.class));
        d.tap("点击加载更多");
        // The failed load's msg is shown as a toast.
        assertEquals("稍后再试", d.lastToast());
        d.tap("点击加载更多");
        // The retry still asks for page 2, so a failed load must not advance the page number.
        assertEquals("2", server.last("GET", "/api/cms/articles/favorites.jhtml").param("pageNo"));
        assertTrue(d.screen(), d.screen().contains("收藏一") && d.screen().contains("收藏二"));
    }

    @Test
    public void purchasedCoursesLoadTheNextPageAgainAfterAFailure() {
        server.answer("GET", "/api/cms/articles/purchase/list.jhtml", "{\"success\":true,\"data\":{\"hasNext\":true,\"articles\":[{\"id\":62,\"title\":\"课程一\"}]}}");
        // Here the failure is HTTP 500 rather than a success-false body.
        server.answer("GET", "/api/cms/articles/purchase/list.jhtml", 500, "");
        server.answer("GET", "/api/cms/articles/purchase/list.jhtml", "{\"success\":true,\"data\":{\"articles\":[{\"id\":63,\"title\":\"课程二\"}]}}");
        Garage.signIn();
        AppDriver d = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), XXVideoChagerListActivity.class));
        d.tap("点击加载更多");
        d.tap("点击加载更多");
        // The retry again asks for page 2, and both pages end up on screen.
        assertEquals("2", server.last("GET", "/api/cms/articles/purchase/list.jhtml").param("pageNo"));
        assertTrue(d.screen(), d.screen().contains("课程一") && d.screen().contains("课程二"));
    }
}
