/*
 * Lists the user's favorite products page by page in a pull-to-refresh list, and opens a product's
 * detail page when a row is tapped. The pageNumber field holds the paging state: a pull from the
 * top resets it to 1, and a pull from the bottom advances it. getData then posts the user id and
 * that page to the favorites endpoint. A successful page goes to updataData, which clears the rows
 * on page 1 and lets hasNext decide whether bottom pulls stay enabled. A failed page goes to
 * onLoadFailed, which steps the page back. Both paths end the refresh animation.
 */
package net.velrotia.xmall.ui.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.MyFavoriteAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.FavoriteListVO;

public class MyFavoriteActivity extends BaseActivity {
    private static final String             TAG = "MyFavoriteActivity";
    /**
     * Set in initUI, falling back to 1 when no userId preference is stored.
     */
    private long                            userid;
    private ImageButton backBtn;
    private PullToRefreshListView favoriteList;
    private ListView              listView;
    private List<FavoriteListVO.Favorite> mList;
    private MyFavoriteAdapter myFavoriteAdapter;
    /**
     * Page last requested; starts at 1 for the load that onCreate triggers.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        initUI();
        getData(pageNumber);
    }

    private void initUI() {
        userid =PreferenceUtil.getInstance(this).get().getLong("userId",1);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        favoriteList = (PullToRefreshListView) findViewById(R.id.favoriteList);
        favoriteList.setPullToRefreshOverScrollEnabled(true);
        favoriteList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // The footer is shown only for a pull from the end, so that pull loads the next
                // page, and any other pull reloads from page 1. For example, while on page 2, a
                // bottom pull requests page 3 and a top pull requests page 1.
                if (refreshView.isFooterShown()) {
                    pageNumber++;
                    getData(pageNumber);
                } else {
                    pageNumber =1;
                    getData(pageNumber);
                }
            }
        });
        favoriteList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        // The inner ListView that holds the rows; the adapter and tap handler are attached to it
        // rather than to the pull-to-refresh wrapper.
        listView = favoriteList.getRefreshableView();
        registerForContextMenu(listView);
        mList = new ArrayList<>();
        myFavoriteAdapter = new MyFavoriteAdapter(this,mList);
        listView.setAdapter(myFavoriteAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyFavoriteActivity.this, ProductDetailActivity.class);
                // position also counts the header row the refreshable list places ahead of the
                // data, so tapping the first favorite gives position 1, which is mList index 0.
                intent.putExtra("goodsID",String.valueOf(mList.get(position-1).getPid()));
                startActivity(intent);
            }
        });
    }

    /**
     * The argument is the page sent to the server. Callers have already stored it in the
     * pageNumber field, which updataData and onLoadFailed read.
     */
    private void getData(int pageNumber){
        Map<String ,Object> map = new HashMap<>();
        map.put("userid",userid);
        map.put("pageNumber",pageNumber);
        new RestRequest.Builder<FavoriteListVO>()
                .url("https://www.mall.example/api/products/listFavorite.jhtml")
                .method(2)
                .clazz(FavoriteListVO.class)
                .params(map)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<FavoriteListVO>() {
                    @Override
                    public void onSuccess(FavoriteListVO vo) {
                        if (vo.isSuccess()){
                            updataData(vo.getData());
                        }else {
                            Toast.makeText(MyFavoriteActivity.this,vo.getMsg(),Toast.LENGTH_SHORT).show();
                            // A response that reports failure is handled like a network error, so
                            // the page number and refresh state are restored in the same way.
                            onLoadFailed();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(MyFavoriteActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        onLoadFailed();
                    }

                    // Nothing is done at start or finish; the pull animation is ended in
                    // updataData or onLoadFailed instead.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(Object... args) {
                    }
                });
    }
    private void onLoadFailed() {
        // A failed footer pull keeps the previous page so the next pull asks for it again.
        if (pageNumber > 1) {
            pageNumber--;
        }
        favoriteList.onRefreshComplete();
    }

    private void updataData(FavoriteListVO.FavoriteData favoriteData) {
        // On page 1, which covers the first load and every top pull, the old rows are dropped
        // before the new page is added.
        if (pageNumber ==1){
            myFavoriteAdapter.getData().clear();
            favoriteList.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // When no further page exists, only top pulls remain enabled, so a bottom pull cannot
        // request a page past the end. Otherwise both directions are allowed, which also overrides
        // the mode set just above.
        if(!favoriteData.isHasNext())
            favoriteList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        else
            favoriteList.setMode(PullToRefreshBase.Mode.BOTH);
        myFavoriteAdapter.addList(favoriteData.getFavoriteList());
        // Ends the pull animation for the refresh that triggered this load.
        favoriteList.onRefreshComplete();
    }
}
