/*
 * Shows a product's reviews in a pull-to-refresh list. Pulling down reloads page 1 and pulling up
 * asks for the next page. loadData sends the request, and setData2View merges the result into the
 * shared data list and switches pull-up on or off based on the page size. PingjiaAdapter reads
 * that same list, and each row builds its own strip of review images through setImageList.
 */
package net.velrotia.xmall.ui.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.ProductPingjiaVO;

public class ProductPingjiaActivity extends BaseNetActivity {
    @Bind(R.id.listView)
    PullToRefreshListView listView;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * The page being loaded. It is changed before each request and rolled back on failure.
     */
    int pageNum = 1;
    long productId;
    List<ProductPingjiaVO.DataBean> data = new ArrayList<>();
    PingjiaAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_pingjia);
        ButterKnife.bind(this);
        // A missing extra gives product id 0, which is still sent in the request URL.
        productId = getIntent().getLongExtra("productId", 0);
        initView();
        loadData();
    }

    private void initView() {
        mAdapter = new PingjiaAdapter();
        listView.setAdapter(mAdapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request; onSuccess and onFailure undo the
                // step when the load fails, so the next pull-up asks for the same page again.
                pageNum++;
                loadData();
            }
        });
    }

    private void loadData() {
        final long userId = PreferenceUtil.getInstance(this).getUserId();
        String url = String.format("https://www.58ccp.com/api/orders/reviews/productReviews.jhtml?productId=%d&memberUserId=%d&pageNo=%d", productId, userId, pageNum);
        request(url, null, 1, ProductPingjiaVO.class, new RestCallback<ProductPingjiaVO>() {
            @Override
            public void onStart() {
                // The progress dialog appears only on the very first load. A pull-down refresh
                // with reviews already shown relies on the list's own refresh header.
                if (pageNum == 1 && data.isEmpty()) {
                    showProgress("加载中...");
                }
            }

            @Override
            public void onSuccess(ProductPingjiaVO object) {
                if (object.isSuccess()) {
                    setData2View(object.getData());
                } else {
                    showToast(object.getMsg());
                    // Page 1 is never decremented, so pageNum stays at least 1.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast(e.getMessage());
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onFinish(Object... parms) {
                stopProgress();
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * The parameter shadows the field; this.data is the list the adapter reads. Page 1 replaces
     * the list contents and later pages append to them.
     */
    private void setData2View(List<ProductPingjiaVO.DataBean> data) {
        if (pageNum == 1) {
            this.data.clear();
        }
        if (data != null && data.size() > 0) {
            this.data.addAll(data);
        }
        // A page with 20 or more items suggests more may follow, so pull-up stays enabled. A
        // shorter page, for example 7 items, leaves only pull-down, which ends paging until a
        // refresh.
        if (data != null && data.size() >= 20) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        mAdapter.notifyDataSetChanged();
        // The empty view is shown only when the first page came back with no reviews.
        if (pageNum == 1 && this.data.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Rows are recycled, so existing image views are removed before new ones are added. Each
     * view's tag holds its index, so a tap opens the image viewer at that picture within the
     * review's full list.
     */
    private void setImageList(LinearLayout imgGroupLayout, List<String> imageList) {
        imgGroupLayout.removeAllViews();
        final ArrayList<String> imgList = new ArrayList<>(imageList.size());
        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageView = new ImageView(this);
            // The 72 value is converted from sp to pixels, giving each thumbnail the same scaled
            // size. The margins below are passed as raw pixels.
            int wh = UI.sp2px(this, 72);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh, wh);
            params.setMargins(6, 2, 6, 2);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setTag(i);
            imgList.add(imageList.get(i));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    UI.showImages(imgList, index);
                }
            });
            ImageLoader.getInstance().displayImage(imageList.get(i), imageView);
            imgGroupLayout.addView(imageView);
        }
    }

    class PingjiaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder tag;
            // A new row is inflated only when there is no view to reuse; otherwise the ViewHolder
            // stored in the view's tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(ProductPingjiaActivity.this).inflate(R.layout.item_product_pingjia, parent, false);
                tag = new ViewHolder(convertView);
                convertView.setTag(tag);
            } else {
                tag = (ViewHolder) convertView.getTag();
            }

            ProductPingjiaVO.DataBean item = data.get(position);
            if (TextUtils.isEmpty(item.getUserIcon())) {
                tag.headerIconImg.setImageResource(R.drawable.img_header_oneself);
            } else {
                ImageLoader.getInstance().displayImage(item.getUserIcon(), tag.headerIconImg);
            }
            tag.tvUserName.setText(item.getMemberName());
            // The %tF pattern prints the review date as year-month-day.
            tag.timeText.setText(String.format("%tF", item.getReviewDate()));
            tag.tvContentText.setText(item.getContent());
            tag.ratingBar.setRating(item.getScore());

            // The image strip is hidden when a review has a null or empty image list, so a
            // recycled row does not show another review's pictures.
            if (item.getImageList() == null || item.getImageList().isEmpty()) {
                tag.horizontalScrollView.setVisibility(View.GONE);
            } else {
                tag.horizontalScrollView.setVisibility(View.VISIBLE);
                setImageList(tag.imgGroupLayout, item.getImageList());
            }
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.headerIconImg)
            CircleImageView headerIconImg;
            @Bind(R.id.tv_user_name)
            TextView tvUserName;
            @Bind(R.id.timeText)
            TextView timeText;
            @Bind(R.id.tv_contentText)
            TextView tvContentText;
            @Bind(R.id.ratingBar)
            RatingBar ratingBar;
            @Bind(R.id.imgGroupLayout)
            LinearLayout imgGroupLayout;
            @Bind(R.id.horizontalScrollView)
            HorizontalScrollView horizontalScrollView;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
