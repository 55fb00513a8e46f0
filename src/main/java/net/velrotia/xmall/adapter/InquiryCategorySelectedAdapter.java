/*
 * Shows the part groups picked so far as a RecyclerView strip, one name per cell. The adapter
 * keeps the caller's list by reference and never changes it. A tap only posts events on the shared
 * bus, so the code that handles those events must update the list and notify this adapter.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryByCategorySelectedDelEvent;
import net.velrotia.xmall.otto.event.InquiryByCategorySelectedVO;
import net.velrotia.xmall.vo.InquiryCategoryItemVO;

/**
 * The strip of part groups picked so far. Tapping one takes it out of the selection: the grids
 * uncheck it and the screen drops it from its list.
 */
public class InquiryCategorySelectedAdapter extends RecyclerView.Adapter<InquiryCategorySelectedAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<InquiryCategoryItemVO.DataBean> data;

    public InquiryCategorySelectedAdapter(Context context, List<InquiryCategoryItemVO.DataBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_inquiry_category_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener holds this cell's item. The listener is set on every bind,
        // so a recycled cell reports the item it now shows.
        final InquiryCategoryItemVO.DataBean item = data.get(position);
        holder.nameText.setText(item.getPartgroup_name());
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap posts two events in this order: first the delete event carrying the
                // item, then an InquiryByCategorySelectedVO built with 0 and the same item.
                BusProvider.getInstance().post(new InquiryByCategorySelectedDelEvent(item));
                BusProvider.getInstance().post(new InquiryByCategorySelectedVO(0, item));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.nameText);
        }
    }
}
