/*
 * The constructor inflates the layout into this frame, shows the title from key, and binds an
 * anonymous adapter directly to the caller's list. Each item's checked flag is the one source for
 * both the grid's look and the posted events. Bus registration follows window attachment, so
 * delete events reach this view only while it is attached.
 */
package net.velrotia.xmall.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryByCategorySelectedDelEvent;
import net.velrotia.xmall.otto.event.InquiryByCategorySelectedVO;
import net.velrotia.xmall.vo.InquiryCategoryItemVO;

/**
 * Titled grid of the part groups of one subsystem. Tapping a group checks or unchecks it and
 * posts InquiryByCategorySelectedVO with type 1 (added) or 0 (removed); a group deleted from the
 * selection elsewhere (InquiryByCategorySelectedDelEvent) is unchecked here.
 */
public class ChildInquiryCategoryView extends FrameLayout {
    /**
     * This is the caller's list, not a copy, so toggling checked flags here changes the same
     * DataBean objects the caller holds.
     */
    private final List<InquiryCategoryItemVO.DataBean> child;
    private final BaseAdapter adapter;

    public ChildInquiryCategoryView(Context context, String key, final List<InquiryCategoryItemVO.DataBean> child) {
        super(context);
        this.child = child;
        View v = LayoutInflater.from(context).inflate(R.layout.layout_child_category, this);
        TextView titleTextView = (TextView) v.findViewById(R.id.titleTextView);
        GridView childGridView = (GridView) v.findViewById(R.id.childGridView);
        // A null or empty key hides the title (GONE), so the grid moves up into its space.
        if (!TextUtils.isEmpty(key)) {
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(key);
        } else {
            titleTextView.setVisibility(GONE);
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return child.size();
            }

            @Override
            public InquiryCategoryItemVO.DataBean getItem(int position) {
                return child.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are fully rebound below, so a reused view never keeps the previous
                // item's checked look.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_category_view, parent, false);
                TextView name = (TextView) view.findViewById(R.id.categoryName);
                InquiryCategoryItemVO.DataBean item = getItem(position);
                name.setText(item.getPartgroup_name());
                // The selected state drives any state list in the row layout, and the text colour
                // is set by hand as well: blue when checked, dark grey otherwise.
                name.setSelected(item.isChecked());
                name.setTextColor(item.isChecked() ? Color.parseColor("#3399ff") : Color.parseColor("#333333"));
                return view;
            }
        };
        childGridView.setAdapter(adapter);
        childGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InquiryCategoryItemVO.DataBean item = child.get(position);
                // The item is toggled before the post so the event type matches the new state: an
                // unchecked item becomes checked and posts 1, and a checked one posts 0.
                item.setChecked(!item.isChecked());
                adapter.notifyDataSetChanged();
                BusProvider.getInstance().post(new InquiryByCategorySelectedVO(item.isChecked() ? 1 : 0, item));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach pairs each register with one
        // unregister and keeps the bus from holding a detached view.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onSelectedDel(InquiryByCategorySelectedDelEvent event) {
        // Items are matched by part-group id with TextUtils.equals, which is null-safe. Every
        // matching item is unchecked, not just the first, and the grid is refreshed even when
        // nothing matched.
        for (InquiryCategoryItemVO.DataBean item : child) {
            if (TextUtils.equals(item.getPartgroup_id(), event.getDataBean().getPartgroup_id())) {
                item.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
