/*
 * Lays out recommended shops four to a page in a pager. The page count is the shop count divided
 * by four, rounded up. Each page fills its four slots from consecutive entries of the list. Slots
 * past the end of the list are made INVISIBLE rather than GONE, so they keep occupying their space
 * on the last page. Each filled slot's layout stores the shop's list index as its tag, and a
 * single shared click listener reads that tag to open ShopHomeActivity for the shop's id.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.shop.ShopHomeActivity;
import net.velrotia.xmall.vo.MainDetailVO;

public class AutoScrollShopPagerAdapter extends RecyclingPagerAdapter {

    Context context;
    List<MainDetailVO.RecommendShopBean> data;
    /**
     * Holds the number of pages, not shops. It is computed once from the list given to the
     * constructor, and getCount returns it.
     */
    private int pageSize;

    public AutoScrollShopPagerAdapter(Context context, List<MainDetailVO.RecommendShopBean> data) {
        this.context = context;
        this.data = data;

        // four shops per page
        this.pageSize = (data.size() + 3) / 4;
    }

    @Override
    public View getView(int pos, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.page_recommend_shop, container, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Index of the first shop on this page. The % and * operators share precedence and bind
        // left to right, so with three pages, pos 2 gives (2 % 3) * 4 = 8.
        int position = pos % pageSize * 4;

        holder.layout1.setOnClickListener(mClickListener);
        holder.layout1.setTag(position);
        ImageLoader.getInstance().displayImage(data.get(position).getLogo(), holder.shopImage1, XmallApplication.options);
        if (!TextUtils.isEmpty(data.get(position).getIntro())) {
            holder.shop_intro_1.setText(data.get(position).getIntro());
        }
        // The post-increment reads the current shop's name and then advances position to the next
        // slot's index. Each following block tests and uses that updated value.
        holder.shopName1.setText(data.get(position++).getName());
        if (position < data.size()) {
            holder.layout2.setVisibility(View.VISIBLE);
            holder.layout2.setOnClickListener(mClickListener);
            holder.layout2.setTag(position);
            ImageLoader.getInstance().displayImage(data.get(position).getLogo(), holder.shopImage2, XmallApplication.options);
            if (!TextUtils.isEmpty(data.get(position).getIntro())) {
                holder.shop_intro_2.setText(data.get(position).getIntro());
            }
            holder.shopName2.setText(data.get(position++).getName());
        } else {
            holder.layout2.setVisibility(View.INVISIBLE);
            holder.layout3.setVisibility(View.INVISIBLE);
            holder.layout4.setVisibility(View.INVISIBLE);
        }
        if (position < data.size()) {
            // VISIBLE is set explicitly because a recycled page view may have had this slot hidden
            // while it showed a short last page.
            holder.layout3.setVisibility(View.VISIBLE);
            holder.layout3.setOnClickListener(mClickListener);
            holder.layout3.setTag(position);
            ImageLoader.getInstance().displayImage(data.get(position).getLogo(), holder.shopImage3, XmallApplication.options);
            if (!TextUtils.isEmpty(data.get(position).getIntro())) {
                holder.shop_intro_3.setText(data.get(position).getIntro());
            }
            holder.shopName3.setText(data.get(position++).getName());
        } else {
            holder.layout3.setVisibility(View.INVISIBLE);
            holder.layout4.setVisibility(View.INVISIBLE);
        }
        if (position < data.size()) {
            holder.layout4.setVisibility(View.VISIBLE);
            holder.layout4.setOnClickListener(mClickListener);
            holder.layout4.setTag(position);
            ImageLoader.getInstance().displayImage(data.get(position).getLogo(), holder.shopImage4, XmallApplication.options);
            if (!TextUtils.isEmpty(data.get(position).getIntro())) {
                holder.shop_intro_4.setText(data.get(position).getIntro());
            }
            // There is no increment here because this is the page's last slot.
            holder.shopName4.setText(data.get(position).getName());
        } else {
            holder.layout4.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public int getCount() {
        return pageSize;
    }

    /**
     * ButterKnife.bind fills these fields from the inflated page layout, matching each
     * annotation's resource id.
     */
    static class ViewHolder {
        @Bind(R.id.shop_image_1) ImageView shopImage1;
        @Bind(R.id.shop_name_1) TextView shopName1;
        @Bind(R.id.recommend_shop_layout_1) View layout1;
        @Bind(R.id.shop_image_2) ImageView shopImage2;
        @Bind(R.id.shop_name_2) TextView shopName2;
        @Bind(R.id.recommend_shop_layout_2) View layout2;
        @Bind(R.id.shop_image_3) ImageView shopImage3;
        @Bind(R.id.shop_name_3) TextView shopName3;
        @Bind(R.id.recommend_shop_layout_3) View layout3;
        @Bind(R.id.shop_image_4) ImageView shopImage4;
        @Bind(R.id.shop_name_4) TextView shopName4;
        @Bind(R.id.recommend_shop_layout_4) View layout4;
        @Bind(R.id.shop_intro_1) TextView shop_intro_1;
        @Bind(R.id.shop_intro_2) TextView shop_intro_2;
        @Bind(R.id.shop_intro_3) TextView shop_intro_3;
        @Bind(R.id.shop_intro_4) TextView shop_intro_4;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * One listener is shared by all four slots. The Integer tag set in getView is the shop's index
     * into data, and the shop's id is passed on as a string extra named shopId.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (Integer) view.getTag();
            int id = data.get(pos).getId();
            UI.startActivity(ShopHomeActivity.class, "shopId", "" + id);
        }
    };
}
