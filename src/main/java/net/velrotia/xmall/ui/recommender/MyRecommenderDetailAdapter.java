/*
 * Adapter that shows each flow entry of the recommender detail list as a card with a name, a date
 * and signed diamond and red-shell amounts, and opens the entry's detail screen on tap. It reads
 * the same list object the activity fills, so it keeps no copy and relies on the activity calling
 * notifyDataSetChanged after each change. Holders are recycled, so onBindViewHolder sets every
 * colour and corner on both branches.
 */
package net.velrotia.xmall.ui.recommender;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.util.DisplayUtil;
import net.velrotia.xmall.view.MyRoundLayout;
import net.velrotia.xmall.vo.MyRecommenderDetailVO;

public class MyRecommenderDetailAdapter extends RecyclerView.Adapter<MyRecommenderDetailAdapter.ViewHolder> {
    
    private Context context;
    private LayoutInflater mInflater;
    /**
     * This is the same list instance the activity owns; getItemCount and onBindViewHolder read it
     * live.
     */
    private List<MyRecommenderDetailVO.DataBean.RetListBean.FcFlowListBean> data;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String price;
    private String type;
    DecimalFormat df = new DecimalFormat("#0.00");
    DecimalFormat df6 = new DecimalFormat("#0.000000");

    public MyRecommenderDetailAdapter(Context context, List<MyRecommenderDetailVO.DataBean.RetListBean.FcFlowListBean> data) {
        this.context = context;
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        this.price = context.getResources().getString(R.string.price);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item view is inflated with its parent but not attached, so its layout params come
        // from the RecyclerView.
        View view = mInflater.inflate(R.layout.item_my_recommender_detail_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MyRecommenderDetailVO.DataBean.RetListBean.FcFlowListBean fcFlowListBean = data.get(position);
        holder.tvRecommenderTitle.setText(fcFlowListBean.getName());
        holder.tvDate.setText(fcFlowListBean.getOptDate());
        // Amounts use six decimals plus a unit suffix, so 2 becomes "2.000000" followed by the
        // suffix.
        holder.tvDiamond.setText(df6.format(fcFlowListBean.getDiamonds()) + "钻");
        holder.tvRedShell.setText(df6.format(fcFlowListBean.getRedshell()) + "贝");
        // Negative amounts get the highlight colour and others the normal one. Both branches are
        // needed because a recycled holder keeps the colour of the last row it showed.
        if (fcFlowListBean.getDiamonds() < 0) {
            holder.tvDiamond.setTextColor(context.getResources().getColor(R.color.shipstatus));
        } else {
            holder.tvDiamond.setTextColor(context.getResources().getColor(R.color.color666));
        }
        if (fcFlowListBean.getRedshell() < 0) {
            holder.tvRedShell.setTextColor(context.getResources().getColor(R.color.shipstatus));
        } else {
            holder.tvRedShell.setTextColor(context.getResources().getColor(R.color.color666));
        }
        // Only the first row gets 10dp rounded top corners, so the list starts with a rounded card
        // edge. Other rows are reset to 0 because a recycled holder may have shown row 0 before.
        if (position == 0) {
            holder.myRoundLayout.setDrawTopLeft(DisplayUtil.dip2px(context, 10));
            holder.myRoundLayout.setDrawTopRight(DisplayUtil.dip2px(context, 10));
        } else {
            holder.myRoundLayout.setDrawTopLeft(DisplayUtil.dip2px(context, 0));
            holder.myRoundLayout.setDrawTopRight(DisplayUtil.dip2px(context, 0));
        }
        // The listener captures this row's entry. A rebind replaces it with a listener for the new
        // entry.
        holder.rlRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到详情页
                Intent intent = new Intent(context, MyRecommenderInfoActivity.class);
                // The flow id is passed as a string under the key recommId, which
                // MyRecommenderInfoActivity reads to build its request.
                intent.putExtra("recommId", String.valueOf(fcFlowListBean.getFlowId()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Ids equal positions, so an item's id changes when rows above it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setType(String type) {
        this.type = type;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_recommender_title)
        TextView tvRecommenderTitle;
        @Bind(R.id.iv_arrow)
        ImageView ivArrow;
        @Bind(R.id.tv_date)
        TextView tvDate;
        @Bind(R.id.tv_diamond)
        TextView tvDiamond;
        @Bind(R.id.tv_red_shell)
        TextView tvRedShell;
        @Bind(R.id.rl_root_view)
        RelativeLayout rlRootView;
        @Bind(R.id.my_round_layout)
        MyRoundLayout myRoundLayout;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
