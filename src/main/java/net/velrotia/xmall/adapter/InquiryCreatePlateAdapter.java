/*
 * Shows a list of plate strings, one per row, and routes every row tap to the single click
 * listener passed in by the caller. getView writes each row's position into its text view's tag,
 * so that listener can read the tag and look up the string with getItem. The filter never narrows
 * anything: it returns the whole list for any constraint, and publishResults then refreshes the
 * view from that list.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.xmall.R;

/**
 * 选择车辆车牌适配器
 */
public class InquiryCreatePlateAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<String> data;

    private LayoutInflater mInflater;
    private android.view.View.OnClickListener onClickListener;

    /**
     * The listener is attached to every row's TextView; its onClick receives that TextView, whose
     * Integer tag is the row index to pass to getItem.
     */
    public InquiryCreatePlateAdapter(Context context, List<String> data, android.view.View.OnClickListener onClickListener) {
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
        this.onClickListener = onClickListener;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // The null parent means no root is given, so layout params declared on the layout's
            // root element are not applied to the row.
            convertView = mInflater.inflate(R.layout.layout_special_desc_text, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String item = data.get(position);
        viewHolder.text1.setText(item);
        // Rewritten on every bind, because a recycled view would otherwise still carry the index
        // of the row it was first built for.
        viewHolder.text1.setTag(position);
        viewHolder.text1.setOnClickListener(onClickListener);
        return convertView;
    }

    static class ViewHolder {
        @Bind(android.R.id.text1)
        TextView text1;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Built lazily in getFilter and then reused for every filtering request.
     */
    private ArrayFilter mArrayFilter;

    // 不做筛选，始终返回全部数据
    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults result = new FilterResults();
            // The result holds the same list reference, so publishResults only reassigns data to
            // the list it already was.
            result.values = data;
            result.count = data.size();
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty list gives count 0, so notifyDataSetInvalidated is called instead of
            // notifyDataSetChanged.
            if (results.count > 0) {
                data = (List<String>) results.values;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Lazy creation means repeated getFilter calls return one shared instance.
        if (mArrayFilter == null) {
            mArrayFilter = new ArrayFilter();
        }
        return mArrayFilter;
    }

}
