/*
 * Shows outbound stock records, one row each, with the record's serial, type, item and piece
 * counts and creation time. Rows are recycled through a ViewHolder kept in the row's tag, and
 * every bind overwrites all five text fields from the record at that position.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.PartOutListVO;

public class PartOutListAdapter extends BaseAdapter {

    private Context context;
    private List<PartOutListVO.PartOutVO> data;

    public PartOutListAdapter(Context context, List<PartOutListVO.PartOutVO> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PartOutListVO.PartOutVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_part_out, parent, false);
            holder.partOutSnText = (TextView) convertView.findViewById(R.id.partOutSnText);
            holder.partOutTypeText = (TextView) convertView.findViewById(R.id.partOutTypeText);
            holder.partItemText = (TextView) convertView.findViewById(R.id.partItemText);
            holder.partNumText = (TextView) convertView.findViewById(R.id.partNumText);
            holder.partOutDateText = (TextView) convertView.findViewById(R.id.partOutDateText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PartOutListVO.PartOutVO vo = data.get(position);
        holder.partOutSnText.setText(vo.getSn());
        // The operator is appended after a slash only when non-empty, e.g. type "X" with operator
        // "Y" shows "X/Y"; an empty or null operator shows the type alone.
        if (!TextUtils.isEmpty(vo.getOperatorName())) {
            holder.partOutTypeText.setText(vo.getTypeName() + "/" + vo.getOperatorName());
        } else {
            holder.partOutTypeText.setText(vo.getTypeName());
        }
        // The counts and the date are joined into fixed labels by plain string concatenation, and
        // the date is printed as the getter returns it.
        holder.partItemText.setText("配件" + vo.getItemNum() + "项");
        holder.partNumText.setText("数量" + vo.getItemAmount() + "件");
        holder.partOutDateText.setText("出库时间：" + vo.getCreateDate());
        return convertView;
    }

    private static class ViewHolder {
        TextView partOutSnText;
        TextView partOutTypeText;
        TextView partItemText;
        TextView partNumText;
        TextView partOutDateText;
    }
}
