/*
 * Shows the navigation categories under one root id as a list in which each row carries a category
 * name and a grid of its subcategories, three to a line. onViewCreated starts the network load,
 * which swaps a progress panel for the list and, on success, refills data and installs a fresh
 * NavListAdapter. The adapter builds each row's grid through addSubCategoryToContainer. Every
 * subcategory cell shares mCategoryClickListener, which finds the tapped entry by its shown name
 * in data and opens ShopListActivity with either category ids or a brand id, depending on type.
 */
package net.velrotia.xmall.ui.shop;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.ui.BaseNetFragment;
import net.velrotia.xmall.vo.ShopNavCommonVO;

public class NavCommonFragment extends BaseNetFragment {
    /**
     * Root id sent with the request; read back from the arguments in onCreateView.
     */
    private int id;
    /**
     * Backing list read by both the adapter and the click listener; cleared and refilled on each
     * successful load.
     */
    private List<ShopNavCommonVO.DataBean.CategoryListBean> data = new ArrayList<>();
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.progressContainer)
    LinearLayout progressContainer;
    @Bind(R.id.listContainer)
    FrameLayout listContainer;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Chooses the click target: only "category" and "brand" lead to a screen.
     */
    private String type;

    /**
     * The empty public constructor lets the system re-create the fragment; newInstance is how id
     * and type are supplied.
     */
    public NavCommonFragment() {
    }


    /**
     * id and type are also stored in the arguments so they survive re-creation by the system.
     */
    public static NavCommonFragment newInstance(int id,String type) {
        NavCommonFragment instance = new NavCommonFragment();
        instance.id = id;
        instance.type = type;
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("type", type);
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fields set by newInstance are lost when the system re-creates the fragment, so they are
        // read back from the arguments here; without arguments they keep their current values.
        Bundle args = getArguments();
        if (args != null) {
            id = args.getInt("id");
            type = args.getString("type");
        }
       View view = inflater.inflate(R.layout.shop_nav_list_fragment, container, false);
        ButterKnife.bind(this, view);
        // Light grey gaps of 12dp separate the category rows.
        listView.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
        listView.setDividerHeight(UI.dip2px(getContext(), 12));
        listView.setHeaderDividersEnabled(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading after the views are bound ensures the progress and list containers exist when
        // onStart touches them.
        loadData();
    }

    private void initialize(ShopNavCommonVO.DataBean dataBean) {
        data.clear();
        data.addAll(dataBean.getCategoryList());
        // A new adapter is set on each load instead of notifying the old one; either way the list
        // reads from data.
        NavListAdapter adapter = new NavListAdapter();
        listView.setAdapter(adapter);

    }

    private void loadData() {
        // Only the root id goes into the query string; no body parameters are sent.
        String url = String.format("https://www.58ccp.com/api/member/supplierShop/navigation/content.jhtml?rootId=%d", id);
        request(url, null, 1, ShopNavCommonVO.class, new RestCallback<ShopNavCommonVO>() {
            @Override
            public void onStart() {
                // The list is hidden and the spinner shown while the request runs; both outcomes
                // below reverse this.
                listContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ShopNavCommonVO respObj) {
                progressContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                initialize(respObj.getData());
            }

            @Override
            public void onFailure(Exception e) {
                progressContainer.setVisibility(View.GONE);
                // On failure the list container is shown again even though it may hold no rows.
                listContainer.setVisibility(View.VISIBLE);
                showToast(e.getMessage());
            }

            @Override
            public void onFinish(Object... args) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views so they are not held after the view hierarchy is gone.
        ButterKnife.unbind(this);
    }

    class NavListAdapter extends BaseAdapter {
        /**
         * Stored on each row view with setTag so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView tvCategoryName;
            LinearLayout categoryLayout;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as id, so rows have no stable ids.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_nav_list, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.tvCategoryName = (TextView) view.findViewById(R.id.tv_cagegory_name);
                viewHolder.categoryLayout = (LinearLayout) view.findViewById(R.id.categoryContainer);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvCategoryName.setText(data.get(i).getName());

            // Rows without subcategories are emptied here because a recycled view may still hold
            // an earlier row's grid; INVISIBLE keeps the space the grid took.
            if (data.get(i).getSubCategory() != null && data.get(i).getSubCategory().size() > 0) {
                viewHolder.categoryLayout.setVisibility(View.VISIBLE);
                addSubCategoryToContainer(viewHolder.categoryLayout, data.get(i));
            }else {
                viewHolder.categoryLayout.removeAllViews();
                viewHolder.categoryLayout.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    private void addSubCategoryToContainer(LinearLayout container, ShopNavCommonVO.DataBean.CategoryListBean categoryBean) {
        List<ShopNavCommonVO.DataBean.CategoryListBean.SubCategoryBean> subCategoryList = categoryBean.getSubCategory();

        if (subCategoryList == null || subCategoryList.isEmpty()) {
            return;
        }
        // Clearing first stops a recycled row from stacking a new grid on top of an old one.
        container.removeAllViews();
        // Ceiling of size divided by three: seven subcategories give (7 + 2) / 3 = 3 rows, the
        // last holding index 6 and two blank cells.
        int rowCount = (subCategoryList.size() + 2) / 3;
        for(int row = 0; row < rowCount; ++row) {
            View rowView = LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_nav_common_category, null);
            container.addView(rowView);
            TextView[] category = {(TextView) rowView.findViewById(R.id.text1), (TextView) rowView.findViewById(R.id.text2), (TextView) rowView.findViewById(R.id.text3)};
            for(int i = 0; i < 3; ++i) {
                int idx = row * 3 + i;
                if (idx < subCategoryList.size()) {
                    category[i].setOnClickListener(mCategoryClickListener);
                    category[i].setVisibility(View.VISIBLE);
                    category[i].setText(subCategoryList.get(idx).getName());
                } else {
                    // INVISIBLE instead of GONE keeps the filled cells in the same columns as on
                    // full rows.
                    category[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        container.requestLayout();
    }

    /**
     * Matches the tapped cell by its text, so when two subcategories share a name the first one in
     * data order wins.
     */
    private View.OnClickListener mCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any exception during the lookup or the launch is only logged, and the tap then has
            // no effect.
            try {
                for (int i=0;i<data.size();i++){
                    // The null check sits in the loop condition, so categories without
                    // subcategories are skipped.
                    for (int j=0;data.get(i).getSubCategory()!=null && j<data.get(i).getSubCategory().size();j++){
                        if(((TextView)view).getText().toString().equals(data.get(i).getSubCategory().get(j).getName())){
                            if(TextUtils.equals("category", type)){
                                UI.startActivity(ShopListActivity.class, "productCategoryId", data.get(i).getSubCategory().get(j).getProductCategoryIds());
                            }else if(TextUtils.equals("brand", type)){
                                UI.startActivity(ShopListActivity.class, "productBrandId", data.get(i).getSubCategory().get(j).getId());
                            }
                            // Returns after the first match even when type is neither value, so no
                            // later entries are checked.
                            return;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };
}
