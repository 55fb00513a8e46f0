/*
 * Fetches, for one root id, a list of hot brands and a list of brand groups from the server, and
 * shows them in one screen. The hot brands go in a grid inside the header of an expandable list,
 * and the grouped brands fill that list with every group kept open. The fragment's id is stored in
 * its arguments by setId and read back in onCreateView. onViewCreated then builds the adapters
 * before it starts the request, because updateData notifies those adapters. Tapping a hot brand or
 * a child make opens ShopListActivity with that make's id, and the side letter bar scrolls to the
 * group whose name matches the touched letter.
 */
package net.velrotia.xmall.ui.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.util.ImageLoadUtil;
import net.velrotia.wenda.widget.LetterSideBar;
import net.velrotia.wenda.widget.NoScrollGridView;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.ui.BaseNetFragment;
import net.velrotia.xmall.vo.ShopNavPartVO;

public class NavPartFragment extends BaseNetFragment {
    @Bind(R.id.loadingLayout)
    LinearLayout loadingLayout;
    @Bind(R.id.expandableListView)
    ExpandableListView expandableListView;
    @Bind(R.id.letterView)
    LetterSideBar letterView;
    @Bind(R.id.vehicleLayout)
    FrameLayout vehicleLayout;

    /**
     * Shared image loader instance, used by HotCarsAdapter for every hot brand logo.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * updateData clears and refills these two list objects instead of replacing them, so
     * HotCarsAdapter, which reads hotVehicles directly, sees the new contents after a notify.
     */
    private List<ShopNavPartVO.DataBean.HotBrandListBean> hotVehicles = new ArrayList<>();
    private List<ShopNavPartVO.DataBean.VehicleBrandListBean> data = new ArrayList<>();
    ShopNavPartVehicleAdapter vehicleAdapter;
    HotCarsAdapter hotAdapter;
    /**
     * Root id sent as the rootId query parameter. It stays 0 if setId is never called and there
     * are no arguments.
     */
    private int id;

    /**
     * Writing the id into the arguments bundle lets onCreateView restore it after the system
     * recreates the fragment, when this field would be back to 0.
     */
    public void setId(int id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments, the field keeps whatever setId stored.
        if (getArguments() != null) {
            id = getArguments().getInt("id");
        }
        View view = inflater.inflate(R.layout.shop_nav_part_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        loadData();
    }

    private void initView() {
        // The header is added before setAdapter, an order that older ListView versions require.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_vehicle_head, null);
        expandableListView.addHeaderView(headView);
        NoScrollGridView hotCarGriView = (NoScrollGridView) headView.findViewById(R.id.hotCarsGridView);
        hotAdapter = new HotCarsAdapter();
        hotCarGriView.setAdapter(hotAdapter);
        // The grid has no header of its own, so position indexes hotVehicles directly.
        hotCarGriView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hotVehicles.get(position).getName();
                UI.startActivity(ShopListActivity.class, "vehicleMakeId", hotVehicles.get(position).getId());
            }
        });

        // Passing null removes the default expand/collapse arrow.
        expandableListView.setGroupIndicator(null);
        vehicleAdapter = new ShopNavPartVehicleAdapter(getActivity(), data);
        expandableListView.setAdapter(vehicleAdapter);

        // Consuming every group click stops taps from collapsing a group. Because updateData
        // expands all groups, they all stay open.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 返回true时屏蔽掉系统原有的箭头展开事件
                return true;
            }
        });

        // The group and child positions index data directly, giving the id of the make that was
        // tapped inside its brand group.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
                data.get(groupPosition).getMakeList().get(childPosition).getName();
                UI.startActivity(ShopListActivity.class, "vehicleMakeId", data.get(groupPosition).getMakeList().get(childPosition).getId());
                return true;
            }
        });

        // Scans the groups in order and selects the first one whose name exactly equals the
        // touched letter. For example, touching "B" jumps to the first group named "B". If no
        // group matches, nothing happens.
        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (vehicleAdapter != null) {
                    int len = vehicleAdapter.getGroupCount();
                    for (int i = 0; i < len; i++) {
                        if (vehicleAdapter.getGroup(i).getName().equals(s)) {
                            expandableListView.setSelectedGroup(i);
                            return;
                        }
                    }
                }
            }
        });
    }

    private void loadData() {
        // The id is formatted with %d, so a root id of 12 gives rootId=12.
        String url = String.format("https://www.partsmall.example/api/member/supplierShop/navigation/content.jhtml?rootId=%d", id);
        RestRequest<ShopNavPartVO> request = new RestRequest.Builder<ShopNavPartVO>()
                .clazz(ShopNavPartVO.class)
                .url(url)
                .method(1)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        request.request(new RestCallback<ShopNavPartVO>() {
            @Override
            public void onStart() {
                // While loading, only the loading layout is visible.
                loadingLayout.setVisibility(View.VISIBLE);
                vehicleLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ShopNavPartVO response) {
                if (response.isSuccess()) {
                    loadingLayout.setVisibility(View.GONE);
                    vehicleLayout.setVisibility(View.VISIBLE);
                    updateData(response.getData());
                } else {
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception ex) {
                // On failure the content layout is shown again, with whatever data it already had.
                // The toast shows the exception message, or a fixed fallback text when the message
                // is null or empty.
                loadingLayout.setVisibility(View.GONE);
                vehicleLayout.setVisibility(View.VISIBLE);
                if (ex.getMessage() != null && !TextUtils.isEmpty(ex.getMessage())) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... params) {

            }
        });
    }

    /**
     * Replaces both lists rather than appending, then expands every group. The expand loop must
     * run after notifyDataSetChanged so that getGroupCount reflects the new groups. Both lists in
     * the bean must be non-null, because addAll(null) throws NullPointerException.
     */
    void updateData(ShopNavPartVO.DataBean bean) {
        hotVehicles.clear();
        hotVehicles.addAll(bean.getHotBrandList());
        hotAdapter.notifyDataSetChanged();

        data.clear();
        data.addAll(bean.getVehicleBrandList());
        vehicleAdapter.notifyDataSetChanged();

        for (int i = 0; i < vehicleAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        ButterKnife.unbind(this);
    }

    /** 热门车型 **/
    class HotCarsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return hotVehicles.size();
        }

        @Override
        public Object getItem(int position) {
            return hotVehicles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // A row is inflated only when there is no recycled view. The 30dp image height,
            // converted to pixels, is set once at inflation, and recycled rows already carry it.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_hot_vehicle, null);
                viewHolder.recommendImg = (ImageView) view.findViewById(R.id.recommendImg);
                ViewGroup.LayoutParams layoutParams = viewHolder.recommendImg.getLayoutParams();
                layoutParams.height = UI.dip2px(getContext(), 30);
                viewHolder.recommendImg.setLayoutParams(layoutParams);

                viewHolder.vehicleName = (TextView) view.findViewById(R.id.vehicleName);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // Name and logo are rebound on every call, because a recycled row still holds the
            // previous brand.
            viewHolder.vehicleName.setText(hotVehicles.get(position).getName());
            imageLoader.displayImage(hotVehicles.get(position).getLogo(), viewHolder.recommendImg, ImageLoadUtil.options);
            return view;
        }

        class ViewHolder {
            private ImageView recommendImg;
            private TextView vehicleName;
        }
    }
}
