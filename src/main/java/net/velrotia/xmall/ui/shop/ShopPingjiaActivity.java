/*
 * Lists the reviews of one shop, named by the "shopId" extra, in a paged pull-to-refresh list.
 * onCreate finishes at once without a shopId; otherwise initView attaches the adapter and pull
 * listeners and loadData requests pageNum. Pull-up advances pageNum before loading, and a failed
 * load passes its page to rollBackPage so the next pull-up asks for it again. setData2View
 * replaces or extends the shared data list that ShopPingjiaAdapter renders.
 */
package net.velrotia.xmall.ui.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.ShopPingjiaVO;

public class ShopPingjiaActivity extends BaseNetActivity {


    @Bind(R.id.listView)
    PullToRefreshListView listView;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Reviews of all loaded pages, read directly by the adapter.
     */
    List<ShopPingjiaVO.DataBean> data = new ArrayList<>();
    ShopPingjiaAdapter mAdapter;

    /**
     * Page being requested, 1-based; pull-up advances it before the request, and rollBackPage
     * restores it after a failure.
     */
    int pageNum = 1;

    String shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_pingjia);
        ButterKnife.bind(this);

        shopId = getIntent().getStringExtra("shopId");
        // Without a shop id there is nothing to query, so the screen closes before any listener or
        // request is set up.
        if (shopId == null) {
            finish();
            return;
        }

        initView();
        loadData();
    }

    private void initView() {
        mAdapter = new ShopPingjiaAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads page 1, which setData2View treats as a replacement of the list.
                pageNum = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances first, then requests the new page; rollBackPage undoes the step if the
                // load fails.
                pageNum++;
                loadData();
            }
        });
    }

    private void loadData() {
        // Example: user id 12, shopId "5" and pageNum 2 give memberUserId=12&shopId=5&pageNo=2.
        String url = String.format("https://www.mall.example/api/orders/reviews/shopReviews.jhtml?memberUserId=%d&shopId=%s&pageNo=%d",
                PreferenceUtil.getInstance(this).getUserId().longValue(),
                shopId, pageNum);
        // Captures the page this request is for, since another pull can change pageNum before the
        // response arrives.
        final int requestedPage = pageNum;
        request(url, null, 1, ShopPingjiaVO.class,
                new RestCallback<ShopPingjiaVO>() {

                    @Override
                    public void onSuccess(ShopPingjiaVO response) {
                        if (response.isSuccess()) {
                            setData2View(response.getData());
                        } else {
                            rollBackPage(requestedPage);
                            showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        rollBackPage(requestedPage);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onFinish(Object... errorInfo) {
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onStart() {

                    }
                }
        );
    }

    /**
     * Undoes a failed advance only past page 1 and only if no other pull changed pageNum since;
     * for example, a failed page 3 drops pageNum to 2 so the next pull-up asks for 3 again, but if
     * pull-down has reset it to 1 nothing changes.
     */
    private void rollBackPage(int requestedPage) {
        if (requestedPage > 1 && pageNum == requestedPage) {
            pageNum--;
        }
    }

    private void setData2View(List<ShopPingjiaVO.DataBean> dataBeen) {
        // Page 1 replaces the list; later pages append.
        if (pageNum == 1) {
            data.clear();
        }
        if (dataBeen != null && dataBeen.size() > 0) {
            data.addAll(dataBeen);
        }

        // a full page (20 items) means more may follow
        if (dataBeen != null && dataBeen.size() >= 20) {
            // A full page leaves both pulls on; a short page keeps only pull-down, so pull-up
            // cannot ask past the last page.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        mAdapter.notifyDataSetChanged();

        // The empty text appears only when the first page left the list with no reviews.
        if (pageNum == 1 && data.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    class ShopPingjiaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopPingjiaActivity.this).inflate(R.layout.item_shop_pingjia, parent, false);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShopPingjiaVO.DataBean item = data.get(position);
            // Rows without an avatar URL get the bundled default header image, so a recycled row
            // does not keep another user's avatar.
            if (TextUtils.isEmpty(item.getMemberUserIcon())) {
                holder.iconImage.setImageResource(R.drawable.img_header_oneself);
            } else {
                ImageLoader.getInstance().displayImage(item.getMemberUserIcon(), holder.iconImage);
            }

            holder.tvUserName.setText(item.getMemberName());
            // %tF formats the review date as year-month-day in ISO 8601 form.
            holder.tvDate.setText(String.format("%tF", item.getReviewDate()));

            holder.ratingBarTech.setRating(item.getTechScore());
            holder.ratingBarService.setRating(item.getServiceScore());
            holder.ratingBarAfterSale.setRating(item.getAfterSaleScore());

            holder.tvContent.setText(item.getContent());

            return convertView;
        }

        /**
         * Child views of one review row, bound by ButterKnife; as a non-static inner class it also
         * holds a reference to the adapter.
         */
        class ViewHolder {
            @Bind(R.id.headerIconImg)
            ImageView iconImage;
            @Bind(R.id.tv_user_name)
            TextView tvUserName;
            @Bind(R.id.ratingBar_tech)
            RatingBar ratingBarTech;
            @Bind(R.id.ratingBar_service)
            RatingBar ratingBarService;
            @Bind(R.id.ratingBar_afterSale)
            RatingBar ratingBarAfterSale;
            @Bind(R.id.tv_date)
            TextView tvDate;
            @Bind(R.id.tv_content)
            TextView tvContent;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
