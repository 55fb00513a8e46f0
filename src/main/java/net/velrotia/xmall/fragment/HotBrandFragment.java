/*
 * Shows a grid of popular brands fetched from the server and opens a merchandise list for the
 * brand the user taps. Once the activity is created, requestHotBrand asks for up to 30 brands, and
 * on success setHotBrandData either creates the grid adapter or refills it. The nested adapter
 * keeps its own copy of the brands and binds each cell's name and logo through a shared image
 * loader. A tap reads the brand back from the grid, puts its number and name into the extras,
 * starts the list screen and records an analytics event. Resume and pause mark the page start and
 * end for analytics.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.bean.HotBrand;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.ui.product.MerchandiseListActivity;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.HotBrandVO;

public class HotBrandFragment extends Fragment {

    private static final String TAG = "HotBrandFragment";
    private GridView mBrandGridView;
    private HotBrandGridViewAdapter hotBrandGridViewAdapter;
    /**
     * One shared loader instance serves every cell, and logos load with the display options held
     * by XmallApplication.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    private Activity activity;


    /**
     * Takes no arguments, so nothing goes into the fragment's argument bundle.
     */
    public static HotBrandFragment newInstance() {
        HotBrandFragment fragment = new HotBrandFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_brand, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The grid exists only after the view is inflated, so the click listener is attached here
        // and not in onCreate.
        mBrandGridView = (GridView) view.findViewById(R.id.brandGridView);
        mBrandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition asks the attached adapter, so this yields the HotBrand shown
                // in that cell. Its brand number, as a string, is passed first and its name
                // fourth, with the two middle slots null.
                HotBrand brand = (HotBrand) mBrandGridView.getItemAtPosition(position);
                GoodsListParcelable goodsListParcelable = new GoodsListParcelable(String.valueOf(brand.getBrand()), null, null, brand.getName());
                Intent intent = new Intent(getActivity(), MerchandiseListActivity.class);
                intent.putExtra("goodsList", goodsListParcelable);
                startActivity(intent);
                // The event is sent after the new screen is started and is tagged with the brand
                // name and the fixed label brand_list_hot.
                UmengUtil.umengMobclick(getActivity(), brand.getName(), "brand_list_hot");
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity exists, because the request builder is given getActivity()
        // as its context.
        requestHotBrand();

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private void requestHotBrand() {
        RestRequest.Builder<HotBrandVO> builder = new RestRequest.Builder<>();
        // Asks for at most 30 brands and parses the reply into HotBrandVO. The same TAG serves as
        // the request flag and as the analytics page name.
        RestRequest<HotBrandVO> restRequest = builder
                .url("https://www.mall.example/api/products/hotBrand.jhtml")
                .method(2)
                .params(new MapBean("limit", "30"))
                .clazz(HotBrandVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        restRequest.request(new RestCallback<HotBrandVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(HotBrandVO hotBrandVO) {
                // The brand list is taken from the response's data object and handed over
                // unchanged; a null or empty list gives an empty grid.
                List<HotBrand> hotBrands = hotBrandVO.getData().getHotBrands();
                setHotBrandData(hotBrands);

            }

            @Override
            public void onFailure(Exception e) {
                // Failures are only printed, and the grid keeps whatever it showed before.
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {

            }
        });

    }

    private void setHotBrandData(List<HotBrand> hotBrands) {
        // The adapter field is null until the first successful response. After that the same
        // adapter is reused and only its contents are swapped.
        if (hotBrandGridViewAdapter == null) {
            hotBrandGridViewAdapter = new HotBrandGridViewAdapter(getActivity(), hotBrands);
            mBrandGridView.setAdapter(hotBrandGridViewAdapter);
        } else {
            hotBrandGridViewAdapter.resetList(hotBrands);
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

    private static class HotBrandGridViewAdapter extends BaseAdapter {
        private Context context;
        /**
         * The adapter owns this list. Incoming items are copied into it, so later changes to the
         * caller's list do not reach the grid.
         */
        private List<HotBrand> list = new LinkedList<>();

        public HotBrandGridViewAdapter(Context context, List<HotBrand> list) {
            this.context = context;
            // A null or empty list leaves the adapter with zero items instead of failing.
            if (list != null && list.size() > 0)
                this.list.addAll(list);
        }

        public void resetList(List<HotBrand> list) {
            // Clearing before adding makes the grid show exactly the new items.
            // notifyDataSetChanged runs even when the new list is empty, so the grid is cleared as
            // well.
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
        public HotBrand getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the brand number widened to long, so each cell's id matches its brand.
            HotBrand hotBrand = getItem(position);
            return hotBrand.getBrand();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when the grid offers no view to recycle. Its holder is
            // stored as the tag, so recycled cells skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_brand, parent, false);
                holder.mBrand = (TextView) convertView.findViewById(R.id.brandName);
                holder.brandImg = (ImageView) convertView.findViewById(R.id.brandImg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HotBrand hotBrand = getItem(position);
            holder.mBrand.setText(hotBrand.getName());
            // Every bind sets the current position's name and logo, so a recycled cell never keeps
            // an earlier brand.
            imageLoader.displayImage(hotBrand.getLogo(), holder.brandImg, XmallApplication.options);
            return convertView;
        }

        private static class ViewHolder {
            TextView mBrand;
            ImageView brandImg;
        }
    }
}
