/*
 * Lists stock-in records as rows, each showing the record number, the type with an optional
 * operator, the item count, the total quantity and the creation date. It reads from the list given
 * at construction and reuses row views through a holder kept in the view tag.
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

/**
 * 配件入库
 */
public class PartInListAdapter extends BaseAdapter {
    private List<PartOutListVO.PartOutVO> data;
    private Context context;

    public PartInListAdapter(Context context, List<PartOutListVO.PartOutVO> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PartOutListVO.PartOutVO getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated against the parent without attaching, so the list's layout parameters apply
            // to the row.
            view = LayoutInflater.from(context).inflate(R.layout.item_part_in, viewGroup, false);
            viewHolder.partOutSnText = (TextView) view.findViewById(R.id.partOutSnText);
            viewHolder.partOutTypeText = (TextView) view.findViewById(R.id.partOutTypeText);
            viewHolder.partItemText = (TextView) view.findViewById(R.id.partItemText);
            viewHolder.partNumText = (TextView) view.findViewById(R.id.partNumText);
            viewHolder.partOutDateText = (TextView) view.findViewById(R.id.partOutDateText);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PartOutListVO.PartOutVO vo = data.get(i);

        viewHolder.partOutSnText.setText(vo.getSn());
        // The operator is added after a slash only when present, e.g. type "Buy" and operator
        // "Clerk" give "Buy/Clerk".
        if (!TextUtils.isEmpty(vo.getOperatorName())) {
            viewHolder.partOutTypeText.setText(vo.getTypeName() + "/" + vo.getOperatorName()); //类型/开单人
        } else {
            viewHolder.partOutTypeText.setText(vo.getTypeName());
        }

        // Item count and total amount are embedded in fixed label text, e.g. 3 and 12 become
        // "配件3项" and "数量12件".
        viewHolder.partItemText.setText("配件" + vo.getItemNum() + "项"); // 配件总项
        viewHolder.partNumText.setText("数量" + vo.getItemAmount() + "件");// 数量

        // The date row is written only when a create date exists, and otherwise its text is not
        // touched in this call.
        if (vo.getCreateDate() != null) {
            viewHolder.partOutDateText.setText("入库时间：" + vo.getCreateDate());
        }

        return view;
    }

    private static class ViewHolder {
        TextView partOutSnText;
        TextView partOutTypeText;
        TextView partItemText;
        TextView partNumText; // 数量
        TextView partOutDateText; // 入库时间
    }


}
