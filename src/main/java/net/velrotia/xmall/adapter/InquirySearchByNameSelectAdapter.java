/*
 * Shows the names picked on a search-by-name screen, each with a delete icon. Tapping the icon
 * removes that entry from the same list object passed to the constructor and refreshes the rows.
 * It then reports the removed index to the RecycleViewCallBack given at construction.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.callback.RecycleViewCallBack;
import net.velrotia.xmall.vo.InquirySearchByNameVO;

public class InquirySearchByNameSelectAdapter extends BaseAdapter {
    private List<InquirySearchByNameVO.DataBean> data;
    private Context context;
    private RecycleViewCallBack recycleViewCallBack;

    public InquirySearchByNameSelectAdapter(Context context, List<InquirySearchByNameVO.DataBean> data, RecycleViewCallBack recycleViewCallBack) {
        this.context = context;
        this.data = data;
        this.recycleViewCallBack = recycleViewCallBack;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquirySearchByNameVO.DataBean getItem(int position) {
        // Returns null when the adapter was built without a list.
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inqiury_search_by_select, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String selectText = data.get(position).getName();
        viewHolder.selectedText.setText(selectText);

        // The listener is rebuilt on each bind, so it captures the position of the name this row
        // shows now.
        viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal runs before the refresh and the callback, so when the callback runs the
                // list already lacks the entry and later entries have moved down by one.
                InquirySearchByNameSelectAdapter.this.data.remove(position);
                InquirySearchByNameSelectAdapter.this.notifyDataSetChanged();
                recycleViewCallBack.onitemclick(position);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.selectedText)
        TextView selectedText;
        @Bind(R.id.deleteImg)
        ImageView deleteImg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
