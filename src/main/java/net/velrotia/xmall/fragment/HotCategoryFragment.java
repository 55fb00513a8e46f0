/*
 * Shows a grid of popular product categories fetched from the server and opens the merchandise
 * list for the tapped category. When the activity is created, requestHotCategory asks for up to 20
 * categories, and on success setHotCategoryData builds or refills the grid adapter. The adapter
 * keeps its own copy of the list and binds each cell's name. A tap reads the category back from
 * the grid and passes its number, as a string in the second slot of the parcel, to
 * MerchandiseListActivity. Resume and pause mark the page start and end for analytics.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.bean.HotCategory;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.ui.product.MerchandiseListActivity;
import net.velrotia.xmall.vo.HotCategoryVO;

public class HotCategoryFragment extends Fragment {
    private static final String TAG = "HotCategoryFragment";
    private GridView mCategoryGridView;
    private HotCategoryGridViewAdapter hotCategoryGridViewAdapter;
    private Activity activity;

    /**
     * Creates the fragment with no argument bundle; all of its data comes from the network
     * request.
     */
    public static HotCategoryFragment newInstance() {
        HotCategoryFragment fragment = new HotCategoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Wired up once the view is inflated. The listener reads from the grid, so it always sees
        // the adapter's current list.
        mCategoryGridView = (GridView) view.findViewById(R.id.categoryGridView);
        mCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotCategory hotCategory = (HotCategory) mCategoryGridView.getItemAtPosition(position);
                // Only the category slot is filled, as a string; the first and third arguments are
                // null. The parcel goes under the extra key goodsList.
                GoodsListParcelable goodsListParcelable = new GoodsListParcelable(null, String.valueOf(hotCategory.getProduct_category()), null);
                Intent intent = new Intent(getActivity(), MerchandiseListActivity.class);
                intent.putExtra("goodsList", goodsListParcelable);
                startActivity(intent);
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after the activity exists, because the request is given getActivity() as its
        // context.
        requestHotCategory();

    }

    private void requestHotCategory() {

        RestRequest.Builder<HotCategoryVO> builder = new RestRequest.Builder<>();
        // Asks for at most 20 categories and parses the reply into HotCategoryVO. The same TAG
        // serves as the request flag and as the analytics page name.
        RestRequest<HotCategoryVO> restRequest = builder
                .url("https://www.mall.example/api/products/hotCategory.jhtml")
                .method(2)
                .params(new MapBean("limit", "20"))
                .clazz(HotCategoryVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        restRequest.request(new RestCallback<HotCategoryVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(HotCategoryVO hotCategoryVO) {
                // The categories come from the response's data object; a null or empty list leaves
                // the grid empty.
                List<HotCategory> hotCategorys = hotCategoryVO.getData().getHotCategorys();
                setHotCategoryData(hotCategorys);

            }

            @Override
            public void onFailure(Exception e) {
                // Errors are only printed, and the previous grid contents stay in place.
                e.printStackTrace();

            }

            @Override
            public void onFinish(Object... params) {

            }
        });

    }

    /**
     * 设置热门分类
     */
    private void setHotCategoryData(List<HotCategory> hotCategorys) {
        // The adapter is created only once and is attached to the current grid. Later calls
        // replace its contents in place.
        if (hotCategoryGridViewAdapter == null) {
            hotCategoryGridViewAdapter = new HotCategoryGridViewAdapter(getActivity(), hotCategorys);
            mCategoryGridView.setAdapter(hotCategoryGridViewAdapter);
        } else {
            hotCategoryGridViewAdapter.resetList(hotCategorys);
            // The adapter field outlives the view. After the view is recreated, the new GridView
            // starts with no adapter, and this check attaches the existing one to it.
            if (mCategoryGridView.getAdapter() != hotCategoryGridViewAdapter) {
                mCategoryGridView.setAdapter(hotCategoryGridViewAdapter);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private static class HotCategoryGridViewAdapter extends BaseAdapter {
        private Context context;
        /**
         * Holds copies of the references passed in, so the caller's list can change without
         * touching the grid.
         */
        private List<HotCategory> list = new LinkedList<>();

        public HotCategoryGridViewAdapter(Context context, List<HotCategory> list) {
            this.context = context;
            // Null or empty input gives an adapter with zero items.
            if (list != null && list.size() > 0)
                this.list.addAll(list);
        }

        public void resetList(List<HotCategory> list) {
            // Clearing first makes the grid show exactly the new list. The notify call also runs
            // for an empty list, so stale cells disappear.
            this.list.clear();
            if (list != null && list.size() > 0)
                this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public HotCategory getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            HotCategory hotCategory = getItem(position);
            // Uses the category number as the row id.
            return hotCategory.getProduct_category();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell is inflated only when none is offered for recycling, and its holder is stored
            // as the tag. Recycled cells get their holder back from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_category, parent, false);
                holder.mCategory = (TextView) convertView.findViewById(R.id.categoryName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HotCategory hotCategory = getItem(position);
            // Each bind overwrites the text, so a recycled cell never shows an earlier category.
            holder.mCategory.setText(hotCategory.getName());
            return convertView;
        }

        private static class ViewHolder {
            TextView mCategory;
        }
    }
}
