/*
 * Feeds an ExpandableListView whose groups are category entries and whose children are brands, and
 * each brand row can unfold an inline list of factories and their vehicle series. Counts and rows
 * are read straight from the list passed to the constructor, so the select and expand flags on
 * those beans decide how each row looks the next time it is drawn. Taps on child rows are not
 * handled here but passed to the RecycleViewCallMoreBack. Each call carries the group and child
 * positions and an action code, and series taps also carry the factory and series indices.
 */
package net.velrotia.xmall.ui.supplier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.callback.RecycleViewCallMoreBack;
import net.velrotia.xmall.vo.SupplierCatalogBrandNewChildVO;
import net.velrotia.xmall.vo.SupplierCatalogBrandNewVO;

public class SupplierCatelogBrandExpandAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list itself, not a copy: every count and row lookup reads it, so its size must
     * not change without the list view being notified.
     */
    private List<SupplierCatalogBrandNewVO.DataBean> data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives every tap on a child row; getChildView sets the action codes passed to it.
     */
    private RecycleViewCallMoreBack recycleViewCallMoreBack;

    public SupplierCatelogBrandExpandAdapter(Context context, List<SupplierCatalogBrandNewVO.DataBean> data, RecycleViewCallMoreBack recycleViewCallMoreBack) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.recycleViewCallMoreBack = recycleViewCallMoreBack;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's brand list must be non-null, since its size is taken directly.
        return data.get(groupPosition).getBrandList().size();
    }

    @Override
    public SupplierCatalogBrandNewVO.DataBean getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public SupplierCatalogBrandNewVO.DataBean.MakeListBean getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getBrandList().get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions (see getGroupId and getChildId), which shift when items move, so
        // they are reported as not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up views only for a new row; a recycled row carries its holder in the
        // tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false keeps the layout params of the item's
            // root while leaving it to the list to attach the view.
            convertView = inflater.inflate(R.layout.item_car_brand_group, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.nameTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SupplierCatalogBrandNewVO.DataBean group = getGroup(groupPosition);
        holder.nameText.setText(group.getName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The same holder type serves group and child rows: a child row fills all five fields, a
        // group row only the name.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_car_brand_child_supplier, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.nameText = (TextView) convertView.findViewById(R.id.nameTV);
            holder.rl_head_view = (RelativeLayout) convertView.findViewById(R.id.rl_head_view);
            holder.ll_expand_show = (LinearLayout) convertView.findViewById(R.id.ll_expand_show);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SupplierCatalogBrandNewVO.DataBean.MakeListBean child = getChild(groupPosition, childPosition);
        holder.nameText.setText(child.getBrandName());
        // Selected brands get the highlight background and primary text color. Both branches set
        // both values, so a recycled row never keeps the previous brand's colors.
        if (child.isSelect()) {
            holder.rl_head_view.setBackgroundColor(context.getResources().getColor(R.color.coloreff2f8));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.rl_head_view.setBackgroundColor(context.getResources().getColor(R.color.cor9));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.cor6));
        }

        // An expanded brand shows the divider, an up arrow and the nested list; a collapsed one
        // hides the list and shows a down arrow.
        if (child.isExpand()) {
            holder.view_line.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.drawable.bg_arrow_top);
            holder.ll_expand_show.setVisibility(View.VISIBLE);
            // Cleared first because a recycled row may still hold the factory and series rows of
            // another brand; without this, rows would pile up on each redraw.
            holder.ll_expand_show.removeAllViews();
            // The nested block is rebuilt on every draw as one factory header followed by its
            // series rows. For example, two factories with three series each add 2 + 6 = 8 views,
            // in the order F1, S1..S3, F2, S1..S3.
            if (child.getChildList() != null && child.getChildList().size() != 0) {
                for (int i = 0; i < child.getChildList().size(); i++) {
                    // Rows are inflated without a parent, so they get their layout params from
                    // ll_expand_show when added.
                    View factoryView = LayoutInflater.from(context).inflate(R.layout.item_car_brand_child_supplier_fac, null);
                    TextView factoryNameText = (TextView) factoryView.findViewById(R.id.nameTV);
                    factoryNameText.setText(child.getChildList().get(i).getFactoryName());
                    holder.ll_expand_show.addView(factoryView);
                    // Each factory's series list must be non-null, since its size is read
                    // directly.
                    for (int j = 0; j < child.getChildList().get(i).getVehicleSeriesList().size(); j++) {
                        // i changes on each pass, so its value is copied into a final local that
                        // the click listener can capture for this row.
                        final int factoryPosition = i;
                        View seriesView = LayoutInflater.from(context).inflate(R.layout.item_car_brand_child_supplier_make, null);
                        TextView seriesNameText = (TextView) seriesView.findViewById(R.id.nameTV);
                        seriesNameText.setText(child.getChildList().get(i).getVehicleSeriesList().get(j).getName());
                        holder.ll_expand_show.addView(seriesView);
                        // Same selection logic as the brand header, but with a different pair of
                        // colors for unselected series.
                        if (child.getChildList().get(i).getVehicleSeriesList().get(j).isSelect()) {
                            seriesView.setBackgroundColor(context.getResources().getColor(R.color.coloreff2f8));
                            seriesNameText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        } else {
                            seriesView.setBackgroundColor(context.getResources().getColor(R.color.cor7));
                            seriesNameText.setTextColor(context.getResources().getColor(R.color.cor10));
                        }
                        // Copy of j for the listener, for the same reason as factoryPosition.
                        final int finalJ = j;
                        seriesView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Action code 2 is a series tap, passing which factory and which
                                // series within it.
                                recycleViewCallMoreBack.onitemclick(groupPosition, childPosition, 2, factoryPosition, finalJ);

                            }
                        });
                    }
                }
            }
        } else {
            holder.view_line.setVisibility(View.GONE);
            holder.ll_expand_show.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.bg_arrow_bottom);
        }

        // Listeners are set on every draw, not only on inflation, so a recycled row reports the
        // positions of the brand it now shows.
        holder.rl_head_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 0 is a tap on the brand header; -1 fills the unused factory and
                // series indices.
                recycleViewCallMoreBack.onitemclick(groupPosition, childPosition, 0, -1, -1);
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 1 is a tap on the arrow image, reported apart from a header tap.
                recycleViewCallMoreBack.onitemclick(groupPosition, childPosition, 1, -1, -1);

            }
        });


        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report selectable, so the list view handles child clicks as well.
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is unique only within its group; the same value repeats across groups.
        return childPosition;
    }

    private static class ViewHolder {
        ImageView image;
        TextView nameText;
        RelativeLayout rl_head_view;
        LinearLayout ll_expand_show;
        View view_line;

    }
}
