/*
 * Binds a list of part-drawing entries to list rows, reusing inflated rows through a
 * ButterKnife-bound ViewHolder kept in each row's tag. getView fills in the number, names, OEM
 * number and formatted price. It then sets the select button's visibility and icon, the status
 * icon and, when isselect is false, the row background. A tap on the select button goes first to
 * the caller's shared listener and then, if the entry is selected by then, to the
 * FoodActionCallback. The constructor stores the data list without copying it, so getView sees the
 * caller's current entries.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.chaim.vo.InquiryPartDrawDetailVO;
import net.velrotia.xmall.R;

public class InquiryPartDrawImageAdapter extends BaseAdapter {
    private Context context;
    private List<InquiryPartDrawDetailVO> data;
    private View.OnClickListener onClickListener;
    private String priceStr;
    /**
     * HTML template whose one argument is the already formatted price; Html.fromHtml turns the
     * font tag into red text.
     */
    private String priceConStr="4S售价: <font color='red'>%1$s</font>";
    private boolean isShowBtn;//是否显示按钮
    /**
     * When true, getView leaves the row background untouched instead of choosing a color from
     * isTouch().
     */
    private boolean isselect;
    private FoodActionCallback foodActionCallback;
    private LayoutInflater inflater;

    public InquiryPartDrawImageAdapter(boolean isShowBtn,Context context, List<InquiryPartDrawDetailVO> data,
                                       View.OnClickListener onClickListener, boolean isselect,FoodActionCallback foodActionCallback) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(this.context);
        // priceStr is a format pattern from resources; getView applies it to the sale price before
        // putting the result into priceConStr.
        priceStr = context.getResources().getString(R.string.price);
        this.onClickListener = onClickListener;
        this.isselect = isselect;
        this.foodActionCallback = foodActionCallback;
        this.isShowBtn = isShowBtn;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryPartDrawDetailVO getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle: inflate one against the parent
        // without attaching it, and cache its holder in the tag so later binds skip the view
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_inquiry_part_draw_image, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final InquiryPartDrawDetailVO dataBean = data.get(position);
        viewHolder.tvPartNum.setText("#"+dataBean.getPots_number());
        if(!TextUtils.isEmpty(dataBean.getPartgroup_name())){
            viewHolder.tvPartName.setText(dataBean.getPartgroup_name());
        }else{
            viewHolder.tvPartName.setText("-");
        }
        viewHolder.tvPartNameYuan.setText(dataBean.getPart_name_cn());
        viewHolder.tvPartOem.setText(dataBean.getPart_number());
        // Formatting happens in two stages: for a sale price of "120", priceStr is applied to
        // "120" first, and that result becomes argument 1 of priceConStr. A null or empty price
        // shows "-" instead.
        if(!TextUtils.isEmpty(dataBean.getSale_price())){
            viewHolder.tvPartPrice.setText(Html.fromHtml(String.format(priceConStr,String.format(priceStr,dataBean.getSale_price()))));
        }else {
            viewHolder.tvPartPrice.setText("-");
        }
        // The select button shows only when buttons are enabled and the entry has a pots number;
        // every other case sets GONE, which also resets recycled rows.
        if (isShowBtn) {
            if (!TextUtils.isEmpty(dataBean.getPots_number())){
                viewHolder.ivSelect.setVisibility(View.VISIBLE);
            }else {
                viewHolder.ivSelect.setVisibility(View.GONE);
            }
        }else {
            viewHolder.ivSelect.setVisibility(View.GONE);
        }

        // The icon follows the current selection state and is set even when the button is hidden.
        if (dataBean.isSelect()) {
            viewHolder.ivSelect.setImageResource(R.drawable.icon_jian);
        } else {
            viewHolder.ivSelect.setImageResource(R.drawable.icon_add);
        }

        // The tag carries the row position, so the shared onClickListener can tell which entry was
        // tapped from the view alone.
        viewHolder.ivSelect.setTag(position);
        viewHolder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters here: the shared listener runs first, and isSelect() is read only
                // after it returns, so addAction fires only if the entry is selected at that
                // moment.
                onClickListener.onClick(view);
                if (dataBean.isSelect()) {
                    foodActionCallback.addAction(view, position);
                }

            }
        });
        // Flag 1 shows the green check icon, flag 2 the yellow one, and any other value hides the
        // icon.
        if (dataBean.getFlag()==1){
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
            viewHolder.ivIcon.setImageResource(R.drawable.icon_pic_green_gou);
        }else if (dataBean.getFlag()==2){
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
            viewHolder.ivIcon.setImageResource(R.drawable.icon_pic_yellow_gou);
        }else {
            viewHolder.ivIcon.setVisibility(View.GONE);
        }

        // Touched entries get the corfde9 background and the rest get cor7.
        if (!isselect) {
            if (dataBean.isTouch()) {
                viewHolder.llRootView.setBackgroundColor(context.getResources().getColor(R.color.corfde9));
            } else {
                viewHolder.llRootView.setBackgroundColor(context.getResources().getColor(R.color.cor7));
            }

        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.iv_select)
        ImageView ivSelect;
        @Bind(R.id.tv_part_num)
        TextView tvPartNum;
        @Bind(R.id.tv_part_name)
        TextView tvPartName;
        @Bind(R.id.tv_part_name_yuan)
        TextView tvPartNameYuan;
        @Bind(R.id.tv_part_oem)
        TextView tvPartOem;
        @Bind(R.id.iv_icon)
        ImageView ivIcon;
        @Bind(R.id.tv_part_price)
        TextView tvPartPrice;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Gets the tapped button and its row position when a click leaves the entry selected.
     */
    public interface FoodActionCallback {
        void addAction(View parentView, int position);
    }
}
