/*
 * Binds a supplier catalogue to a RecyclerView, one card per ShopListBean, showing shop name, a
 * legal-person line and an address line with fixed label prefixes, a grid of makes and an
 * expandable section listing the shop's users. Expansion lives on each bean: tapping the arrow
 * flips the bean's flag and calls notifyDataSetChanged, so onBindViewHolder redraws arrow and
 * section from data. Each user row shows name, mobile, fixed phone and vehicle names, with a chat
 * button calling MyChatActivity.navToChat with the user's IM name. The edit-supplier text appears
 * only when getMajorEnquirySup is non-null and reports clicks to the caller's listener, with the
 * position in its tag. The inner MakesAdapter and MakesUserAdapter fill the shop-level and
 * user-level grids with one text cell per comma-separated name.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.xmall.R;
import net.velrotia.xmall.view.NoScrollGridView;
import net.velrotia.xmall.vo.SupplierCatalogVO;

public class SupplierCatalogAdapter extends RecyclerView.Adapter<SupplierCatalogAdapter.ViewHolder> {
    private List<SupplierCatalogVO.DataBean.ShopListBean> data;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Supplied by the caller and attached only to the edit-supplier text, whose tag holds the
     * Integer adapter position set on each bind.
     */
    private View.OnClickListener onClickListener;

    public SupplierCatalogAdapter(Context context, List<SupplierCatalogVO.DataBean.ShopListBean> data, View.OnClickListener onClickListener) {
        this.context = context;
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public SupplierCatalogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so RecyclerView's layout params
        // apply and RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_supplier_catalog, parent, false);
        SupplierCatalogAdapter.ViewHolder holder = new SupplierCatalogAdapter.ViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(SupplierCatalogAdapter.ViewHolder holder, final int position) {
        // Final so the arrow listener below can capture this item and toggle its own expand flag.
        final SupplierCatalogVO.DataBean.ShopListBean shopListBean = data.get(position);
        holder.tvSupplierName.setText(shopListBean.getShopName());
        holder.tvPerson.setText("法人：" + shopListBean.getLegalName());
        holder.tvAddress.setText("地址：" + shopListBean.getAddress());
        // The bean's expand flag decides both the arrow drawable and whether the user section
        // shows; both branches set state because holders are reused across shops.
        if (shopListBean.isExpand()){
            holder.ivMenuArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_minglu_up));
            holder.llSupplierPerson.setVisibility(View.VISIBLE);
        }else {
            holder.ivMenuArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_minglu_down));
            holder.llSupplierPerson.setVisibility(View.GONE);
        }
        // getMajorEnquirySup is a nullable object, giving three states: null hides the badge and
        // the edit text, true shows the badge and one label, false hides the badge and shows the
        // other label.
        if(shopListBean.getMajorEnquirySup()!=null){
            if(shopListBean.getMajorEnquirySup()){
                holder.iv_frist_supplier.setVisibility(View.VISIBLE);
                holder.tv_edit_supplier.setVisibility(View.VISIBLE);
                holder.tv_edit_supplier.setText("取消指定询货商");
            }else {
                holder.iv_frist_supplier.setVisibility(View.GONE);
                holder.tv_edit_supplier.setVisibility(View.VISIBLE);
                holder.tv_edit_supplier.setText("设置指定询货商");
            }

            // The position tag and listener are reset only when the edit text is shown; in the
            // null case it is hidden and cannot be tapped.
            holder.tv_edit_supplier.setTag(position);
            holder.tv_edit_supplier.setOnClickListener(onClickListener);
        }else {
            holder.iv_frist_supplier.setVisibility(View.GONE);
            holder.tv_edit_supplier.setVisibility(View.GONE);
        }


        // A new listener is installed on each bind; the flag is stored on the bean, not the
        // holder, so expansion stays with the shop when holders are recycled, and
        // notifyDataSetChanged rebinds every visible card.
        holder.ivMenuArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopListBean.setExpand(!shopListBean.isExpand());
                SupplierCatalogAdapter.this.notifyDataSetChanged();
            }
        });
        // Make names are split on commas into one grid cell each, e.g. "A,B,C" gives three cells;
        // String.split drops trailing empty parts, so "A,B," gives two while "A,,B" keeps an empty
        // middle cell. A new MakesAdapter is created on every bind.
        if(!TextUtils.isEmpty(shopListBean.getMakeNames())){
            holder.nsgCarModel.setVisibility(View.VISIBLE);
            String[] s=shopListBean.getMakeNames().split(",");
            List<String> stringList=new ArrayList<>();
            for (int i = 0; i < s.length; i++) {
                stringList.add(s[i]);
            }
            MakesAdapter makesAdapter=new MakesAdapter(context,stringList);
            holder.nsgCarModel.setAdapter(makesAdapter);
        }else {
            holder.nsgCarModel.setVisibility(View.GONE);
        }



        // User rows are rebuilt from scratch on each bind; removeAllViews runs first in both
        // branches because a recycled holder still contains the previous shop's user rows.
        if (shopListBean.getUsers() != null && shopListBean.getUsers().size() != 0) {
            holder.llSupplierPerson.removeAllViews();
            for (int i = 0; i < shopListBean.getUsers().size(); i++) {
                final SupplierCatalogVO.DataBean.ShopListBean.UsersBean usersBean = shopListBean.getUsers().get(i);
                // Each child row is inflated with a null parent and attached afterwards through
                // addView on the section layout.
                View convertView = mInflater.inflate(R.layout.layout_supplier_catalog_child, null);
                TextView tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
                TextView tvUserPhone = (TextView) convertView.findViewById(R.id.tv_user_phone);
                TextView tvSupplierUserFixPhone = (TextView) convertView.findViewById(R.id.tv_user_phone_fix);
                ImageView chatImg = (ImageView) convertView.findViewById(R.id.iv_to_chat);
                NoScrollGridView noScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.nsg_user_car_model);
                // Each chat button captures its own user's bean, so a tap opens the chat for the
                // person shown in that row.
                chatImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyChatActivity.navToChat(context, usersBean.getImUserName());
                    }
                });
                tvUserName.setText(usersBean.getRealName());
                tvUserPhone.setText(usersBean.getMobile());
                // Vehicle names use the same comma split as the shop's makes, shown through
                // MakesUserAdapter, and the grid is hidden when the text is null or empty.
                if(!TextUtils.isEmpty(usersBean.getVehicleNames())){
                    noScrollGridView.setVisibility(View.VISIBLE);
                    String[] s=usersBean.getVehicleNames().split(",");
                    List<String> stringList=new ArrayList<>();
                    for (int i1 = 0; i1 < s.length; i1++) {
                        stringList.add(s[i1]);
                    }
                    MakesUserAdapter makesUserAdapter=new MakesUserAdapter(context,stringList);
                    noScrollGridView.setAdapter(makesUserAdapter);
                }else {
                    noScrollGridView.setVisibility(View.GONE);
                }

                // The child is added before its fixed-phone text is set; the reference stays the
                // same view, so the text still appears in the added row.
                holder.llSupplierPerson.addView(convertView);
                // An empty or null fixed phone is written as "", leaving that field blank.
                if (!TextUtils.isEmpty(usersBean.getFixPhone())) {
                    tvSupplierUserFixPhone.setText(usersBean.getFixPhone());
                } else {
                    tvSupplierUserFixPhone.setText("");
                }
            }
        } else {
            holder.llSupplierPerson.removeAllViews();
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * ButterKnife fills the annotated fields in the constructor from views in the card layout, so
     * each field is ready before the first onBindViewHolder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_supplier_name)
        TextView tvSupplierName;
        @Bind(R.id.tv_address)
        TextView tvAddress;
        @Bind(R.id.tv_person)
        TextView tvPerson;
        @Bind(R.id.iv_menu_arrow)
        ImageView ivMenuArrow;
        @Bind(R.id.ll_supplier_person)
        LinearLayout llSupplierPerson;
        @Bind(R.id.iv_frist_supplier)
        ImageView iv_frist_supplier;
        @Bind(R.id.tv_edit_supplier)
        TextView tv_edit_supplier;
        @Bind(R.id.nsg_car_model)
        NoScrollGridView nsgCarModel;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    /**
     * Non-static inner class, so it inflates with the outer adapter's mInflater; each name becomes
     * one text cell using the item_supplier_catalog_makes_p layout.
     */
    class MakesAdapter extends BaseAdapter{
        private Context context;
        private List<String> data;
        public MakesAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder here resolves to MakesAdapter's own nested class, which hides the outer
            // RecyclerView holder of the same name.
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=mInflater.inflate(R.layout.item_supplier_catalog_makes_p,null);
                holder.tv_make_name= (TextView) convertView.findViewById(R.id.tv_make_name);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            String mName=data.get(position);
            holder.tv_make_name.setText(mName);
            return convertView;
        }
        class ViewHolder{
            private TextView tv_make_name;
        }
    }
    /**
     * Same as MakesAdapter but used for a user's vehicle names, with cells from
     * item_supplier_catalog_makes_c; its ViewHolder likewise refers to its own nested class.
     */
    class MakesUserAdapter extends BaseAdapter{
        private Context context;
        private List<String> data;
        public MakesUserAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=mInflater.inflate(R.layout.item_supplier_catalog_makes_c,null);
                holder.tv_make_name= (TextView) convertView.findViewById(R.id.tv_make_name);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            String mName=data.get(position);
            holder.tv_make_name.setText(mName);
            return convertView;
        }
        class ViewHolder{
            private TextView tv_make_name;
        }

    }
}
