/*
 * Lists supplier names as selectable labels in a RecyclerView. Each label's selected state mirrors
 * the record's isSelect flag. A tap only reports the row position to the RecycleViewCallBack. The
 * adapter changes no flag itself, so a new selection shows only after the caller updates the
 * records and the rows are rebound.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.callback.RecycleViewCallBack;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;

/**
 * 询价供应商列表
 */
public class InquriyProductCreateSupplierListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; must not be null, since getItemCount reads its size.
     */
    private List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> data;
    private Context context;
    /**
     * Receives the adapter position of each tapped supplier label.
     */
    private RecycleViewCallBack recycleViewCallBack;

    public InquriyProductCreateSupplierListAdapter(Context context, List<InquiryProductDetailVTwoVO.DataBean.SupplierInfo> data, RecycleViewCallBack recycleViewCallBack) {
        this.data = data;
        this.context = context;
        this.recycleViewCallBack = recycleViewCallBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_inquiry_product_supplier_list
                , parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).onBindViewHolder(data.get(position), position);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_by_supplier_name)
        TextView tvBySupplierName;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The listener reports the position given at bind time, which stays correct only until the
         * list changes and its rows are rebound.
         */
        public void onBindViewHolder(final InquiryProductDetailVTwoVO.DataBean.SupplierInfo info, final int position) {
            tvBySupplierName.setText(info.getName());
            // Both branches set the state, so a reused row never keeps another supplier's selected
            // look.
            if (info.isSelect()) {
                tvBySupplierName.setSelected(true);
            } else {
                tvBySupplierName.setSelected(false);
            }
            tvBySupplierName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recycleViewCallBack.onitemclick(position);
                }
            });
        }
    }

}
