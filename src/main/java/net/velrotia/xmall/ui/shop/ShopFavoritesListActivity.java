/*
 * Shows the garage's favorited shops in an ExpandableListView and fetches them once, when the
 * screen is created. onCreate binds the views, initView attaches the adapter and the click
 * handlers, and loadData sends the request. On success, setData2View passes the favorites to the
 * adapter and expands every group. Group clicks are consumed, so the groups stay open. Tapping a
 * child reads the favorite at that group and child position in data and opens that shop's home
 * page. The progress and list containers swap visibility around the request, and tvEmpty takes the
 * list's place when no favorites come back.
 */
package net.velrotia.xmall.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.wenda.widget.LetterSideBar;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.vo.ShopFavoriteListVO;

public class ShopFavoritesListActivity extends BaseNetActivity {
    @Bind(R.id.expandableListView)
    ExpandableListView expandableListView;
    @Bind(R.id.letterView)
    LetterSideBar letterView;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.listContainer)
    FrameLayout listContainer;
    @Bind(R.id.progressContainer)
    LinearLayout progressContainer;
    /**
     * Outer list is one entry per group, inner list one entry per favorite; this same list object
     * is given to the adapter's constructor and is indexed by the child click handler.
     */
    List<List<ShopFavoriteListVO.DataBean.FavoritesBean>> data = new ArrayList<>();

    ShopFavoriteListAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_favorites_list);
        // Must run after setContentView, because ButterKnife looks the bound ids up in the
        // inflated layout; the fields stay null before this.
        ButterKnife.bind(this);
        setTitle("收藏的商铺");
        // initView has to run before loadData so that mAdapter exists when setData2View calls
        // updateData.
        initView();
        loadData();
    }

    private void initView() {
        // A null indicator hides the default expand arrow on each group header.
        expandableListView.setGroupIndicator(null);
        mAdapter = new ShopFavoriteListAdapter(data,this);
        expandableListView.setAdapter(mAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so ExpandableListView does not collapse the
                // group that setData2View expanded.
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The shop id is turned into a string because it is passed as a string extra.
                int shopId = data.get(groupPosition).get(childPosition).getShopId();
                UI.startActivity(ShopHomeActivity.class,"shopId",""+shopId);
                return true;
            }
        });


        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if(mAdapter!=null){
                    int count = mAdapter.getGroupCount();
                    for(int i =0;i<count;i++){
                    }
                }
            }
        });
    }
    private void loadData() {
        // The member id sent to the server is the garage id held by the application.
        String url = String.format("https://www.parts-mall.example/api/member/supplierShops/favorites.jhtml?memberId=%s", XmallApplication.xmallApplication.getGarageId());

        request(url, null, 1, ShopFavoriteListVO.class , new RestCallback<ShopFavoriteListVO> () {
                    @Override
                    public void onStart() {
                        // The spinner shows and the list hides until one of the callbacks below
                        // swaps them back.
                        progressContainer.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                    }
                    @Override
                    public void onSuccess(ShopFavoriteListVO response) {
                        progressContainer.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                        if (response.isSuccess()) {
                            setData2View(response.getData());
                        } else {
                            // Falls back to a fixed message when the server sends no message.
                            showToast(response.getMsg()==null? "加载失败" : response.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(Exception error) {
                        progressContainer.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                        showToast(error.getMessage());

                    }

                    @Override
                    public void onFinish(Object... objects) {

                    }
                }
        );


    }

    private void setData2View(ShopFavoriteListVO.DataBean dataBean) {
        List<ShopFavoriteListVO.DataBean.FavoritesBean> favorites = dataBean.getFavorites();
        // A null or empty favorites list goes to the empty state instead of the adapter.
        if( favorites!=null && ! dataBean.getFavorites().isEmpty() ){
            tvEmpty.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            mAdapter.updateData(dataBean.getFavorites());
            // Expands each group that the adapter reports after updateData.
            for(int i=0;i<mAdapter.getGroupCount();++i)
            {
                expandableListView.expandGroup(i);
            }
        }else{
            tvEmpty.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }
}
