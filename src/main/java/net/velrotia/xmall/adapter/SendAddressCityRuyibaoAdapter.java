/*
 * Shows one level of areas for the insurance account as rows of the register area layout, each row
 * holding the area's name.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.AreaRuyibaoVO;

/**
 * The areas of one level to pick from, for the insurance account.
 */
public class SendAddressCityRuyibaoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds the caller's list, not a copy. Changing levels means changing this list and calling
     * notifyDataSetChanged, and a null list fails in getCount.
     */
    private List<AreaRuyibaoVO.DataBean.AreaListBean> data;

    public SendAddressCityRuyibaoAdapter(Context context, List<AreaRuyibaoVO.DataBean.AreaListBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AreaRuyibaoVO.DataBean.AreaListBean getItem(int position) {
        // Hands back the AreaListBean at that position, which lets a click handler find the picked
        // area by its row.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_register_area, parent, false);
        }
        AreaRuyibaoVO.DataBean.AreaListBean item = data.get(position);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_area_name);
        // The text is replaced on every bind, so reused rows show no stale name.
        textView.setText(item.getName());
        return convertView;
    }
}
