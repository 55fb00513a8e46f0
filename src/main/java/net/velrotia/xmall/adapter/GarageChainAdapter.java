/*
 * Lists the garage's chain shops by name in the one-line platform row and colours the shop whose
 * id matches the selected chain id. A tap posts a GarageChainSelectEvent with that shop's id on
 * the shared bus, then closes the hosting screen. The choice therefore reaches other screens
 * through the bus, not through an activity result.
 */
package net.velrotia.xmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.GarageChainSelectEvent;
import net.velrotia.xmall.vo.GarageChainVO;

/**
 * Chain shops of the garage. The current one is highlighted; tapping a shop sends it to the
 * lists that filter by shop and closes the picker.
 */
public class GarageChainAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GarageChainVO.DataBean> data;
    /**
     * Compared as text with each shop's numeric id, so a null value highlights no row.
     */
    private String selectChainId;

    public GarageChainAdapter(Context context, List<GarageChainVO.DataBean> data, String selectChainId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.selectChainId = selectChainId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GarageChainVO.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        GarageChainVO.DataBean item = data.get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(item.getName());
        // Both colours are set on every bind, so a recycled row that was highlighted loses the
        // colour when it shows another shop.
        textView.setTextColor(context.getResources().getColor(
                String.valueOf(item.getId()).equals(selectChainId) ? R.color.colorPrimary : R.color.color333));
        // Copied into a final local so the click listener keeps this row's id. The listener is
        // replaced on each bind, so a recycled row reports the shop it now shows.
        final int chainId = item.getId();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries only the id, with empty strings for its other four arguments.
                // After posting, the context is cast to Activity and finished, so the adapter must
                // be built with an Activity context.
                BusProvider.getInstance().post(new GarageChainSelectEvent(chainId, "", "", "", ""));
                ((Activity) context).finish();
            }
        });
        return convertView;
    }
}
