/*
 * Shows attribute values as a grid of buttons with at most one checked, tied to a label and to the
 * grid passed in by the owner. A tap clears every check flag, checks the tapped value, copies its
 * name into the label, redraws the buttons and hides the grid. The grid thus works like a
 * drop-down picker for one filter.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.MerchandiselistVO;

public class FiltrateAdapter extends BaseAdapter {
    private Context context;

    private List<MerchandiselistVO.AttValueList> data;

    /**
     * Label outside the grid that shows the chosen value's name; it is written only by the click
     * handler here.
     */
    private TextView filtrateText;

    private GridView gradlist;

    public FiltrateAdapter(Context context, List<MerchandiselistVO.AttValueList> list, TextView filtrateText, GridView gradlist) {
        this.context = context;
        this.data = list;
        this.filtrateText = filtrateText;
        this.gradlist = gradlist;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_filtrate, parent, false);

            viewHolder.filtrateBtn = (Button) view.findViewById(R.id.filtrateBtn);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        MerchandiselistVO.AttValueList item_data = data.get(position);
        // Checked values get the pressed background and primary color, others the normal
        // background and cor6.
        if (item_data.isCheak()) {
            viewHolder.filtrateBtn.setBackgroundResource(R.drawable.btn_filtrate_pressed);
            viewHolder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            viewHolder.filtrateBtn.setBackgroundResource(R.drawable.btn_filtrate_normal);
            viewHolder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.cor6));
        }
        viewHolder.filtrateBtn.setText(item_data.getAttValueName());
        viewHolder.filtrateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting the tapped one leaves exactly one value
                // checked after each tap.
                for (MerchandiselistVO.AttValueList list : data) {
                    if (list.isCheak()) {
                        list.setIsCheak(false);
                    }
                }
                MerchandiselistVO.AttValueList list = data.get(position);
                list.setIsCheak(true);
                filtrateText.setText(list.getAttValueName());
                // Index 0 is shown in cor6, the same color as an unchecked button, and any other
                // choice in the primary color. For example, tapping index 2 after index 0 shows
                // that value's name highlighted.
                if (position == 0) {
                    filtrateText.setTextColor(context.getResources().getColor(R.color.cor6));
                } else {
                    filtrateText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }
                // Redraws so every button picks up the new flags before the grid is hidden.
                notifyDataSetChanged();
                gradlist.setVisibility(View.GONE);
            }
        });

        return view;
    }

    private class ViewHolder {
        private Button filtrateBtn;
    }
}
