/*
 * Lists quotation items for editing: the user can tick items, step each quantity up or down, and
 * open a remark dialog for items that carry a remark. Every edit is written both to the quotation
 * item and to the edit-value entry at the same position, so the two lists must keep the same
 * length and order. After each edit, the registered UpdateTotalAmountCallback is told to recompute
 * the total, so setUpdateCallback must be called before rows are bound. Rows reuse a ViewHolder
 * kept in the view tag.
 */
package net.velrotia.xmall.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.inquiry.EditQuotationOrderActivity;
import net.velrotia.xmall.vo.InquiryDetailQuotationVO;

public class EditQuotationOrderAdapter extends BaseAdapter {
    private Context context;
    private List<InquiryDetailQuotationVO.QuotationItem> data;
    /**
     * Parallel to data: entry i records the selection and quantity edits for quotation item i.
     */
    private List<EditQuotationOrderActivity.EditQuotationItemValue> editItemValueList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Format pattern from resources, filled with each item's quotation price when a row is bound.
     */
    private String priceStr;
    /**
     * Called after every selection or quantity change so the owner can refresh the total.
     */
    private UpdateTotalAmountCallback updateCallback;

    public EditQuotationOrderAdapter(Context context, List<InquiryDetailQuotationVO.QuotationItem> list, List<EditQuotationOrderActivity.EditQuotationItemValue> editItemValueList) {
        this.context = context;
        this.data = list;
        this.editItemValueList = editItemValueList;
        priceStr = context.getResources().getString(R.string.price);
    }

    public void setUpdateCallback(UpdateTotalAmountCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryDetailQuotationVO.QuotationItem getItem(int position) {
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

            // Inflated against the parent without attaching it, so the item layout's root layout
            // parameters are kept.
            view = LayoutInflater.from(context).inflate(R.layout.item_quotion_order_edit, parent, false);

            viewHolder.productImg = (ImageView) view.findViewById(R.id.productImg);
            viewHolder.productNameText = (TextView) view.findViewById(R.id.productNameText);
            viewHolder.productOemText = (TextView) view.findViewById(R.id.productOemText);
            viewHolder.productPriceText = (TextView) view.findViewById(R.id.productPriceText);
            viewHolder.partQualityText = (TextView) view.findViewById(R.id.partQualityText);
            viewHolder.productNumText = (TextView) view.findViewById(R.id.productNumText);
            viewHolder.warrantyNameText = (TextView) view.findViewById(R.id.warrantyNameText);
            viewHolder.originalLocationText = (TextView) view.findViewById(R.id.originalLocationText);
            viewHolder.noticeText = (TextView) view.findViewById(R.id.noticeText);
            viewHolder.viewCheck = view.findViewById(R.id.view_check);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            viewHolder.tvSubNum = (TextView) view.findViewById(R.id.num_minus);
            viewHolder.tvAddNum = (TextView) view.findViewById(R.id.num_add);
            viewHolder.tvTextSize = (TextView) view.findViewById(R.id.text_size);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final InquiryDetailQuotationVO.QuotationItem item = data.get(position);
        viewHolder.productNameText.setText(item.getProductName());
        viewHolder.productOemText.setText(item.getProductSn());
        viewHolder.productPriceText.setText(String.format(priceStr, item.getQuotationPrice()));
        viewHolder.partQualityText.setText(item.getQuality());

        // The product image goes through the shared ImageLoader with the application's display
        // options.
        imageLoader.displayImage(item.getProductImage(), viewHolder.productImg, XmallApplication.options, null);

        // The warranty line shows 三包： plus the name, or is blanked when the name is empty or null,
        // keeping its place in the layout; the origin line below is hidden instead.
        if (!TextUtils.isEmpty(item.getWarrantyName())) {
            viewHolder.warrantyNameText.setText("三包：" + item.getWarrantyName());
        } else {
            viewHolder.warrantyNameText.setText("");
        }

        if (!TextUtils.isEmpty(item.getOriginalLocation())) {
            viewHolder.originalLocationText.setText("产地：" + item.getOriginalLocation());
            viewHolder.originalLocationText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.originalLocationText.setVisibility(View.GONE);
        }

        // The notice view and its click handler appear only for items whose remark is not empty.
        if (!TextUtils.isEmpty(item.getRemark())) {
            viewHolder.noticeText.setVisibility(View.VISIBLE);
            viewHolder.noticeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_inquiry_part_dialog, null);
                    TextView descText = (TextView) dialogView.findViewById(R.id.descText);
                    TextView titleText = (TextView) dialogView.findViewById(R.id.titleText);

                    descText.setText(item.getRemark());
                    titleText.setText("备注");

                    // The dialog is shown before its window gets the inflated view. Clearing the
                    // two flags lets the window take focus and show the soft keyboard.
                    Dialog dialog = new AlertDialog.Builder(context).setCancelable(true).create();
                    dialog.show();
                    dialog.getWindow().setContentView(dialogView);
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    //获得窗口的当前布局参数
                    Display d = ((Activity) context).getWindowManager().getDefaultDisplay();//为获取屏幕宽、高
                    // This needs the context to be an Activity. The dialog width becomes 80
                    // percent of the display width, so a 1080 px wide display gives 864.
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    p.width = (int) (d.getWidth() * 0.8);
                    dialog.getWindow().setAttributes(p);
                }
            });
        } else {
            viewHolder.noticeText.setVisibility(View.GONE);
        }

        // The listener is replaced before setChecked, so on a recycled row the change goes to this
        // position's item and not to the item the row showed before. If the stored state differs
        // from the box, binding itself fires the callback.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
                editItemValueList.get(position).setSelected(isChecked);

                updateCallback.updateTotalAmount();
            }
        });
        viewHolder.checkBox.setChecked(item.isSelected());

        // The wider tap area flips the checkbox, stores the new state in both lists and asks for a
        // new total.
        viewHolder.viewCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = !viewHolder.checkBox.isChecked();
                viewHolder.checkBox.setChecked(isCheck);
                item.setSelected(isCheck);
                editItemValueList.get(position).setSelected(isCheck);

                updateCallback.updateTotalAmount();
            }
        });

        // The counter is read from the item's stored quantity, so changed quantities survive
        // scrolling and recycling.
        viewHolder.tvTextSize.setText(String.valueOf(item.getQuantity()));
        viewHolder.tvAddNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap raises the quantity by one in both lists and in the shown counter; no
                // upper limit is applied here.
                int quantity = item.getQuantity() + 1;
                item.setQuantity(quantity);
                editItemValueList.get(position).setQuantity(quantity);

                viewHolder.tvTextSize.setText(String.valueOf(quantity));

                updateCallback.updateTotalAmount();
            }
        });
        viewHolder.tvSubNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowering stops at 1: from 3 a tap gives 2, while at 1 nothing changes and no
                // total update is sent.
                if (item.getQuantity() > 1) {
                    int quantity = item.getQuantity() - 1;
                    item.setQuantity(quantity);
                    editItemValueList.get(position).setQuantity(quantity);

                    viewHolder.tvTextSize.setText(String.valueOf(quantity));

                    updateCallback.updateTotalAmount();
                }
            }
        });

        return view;
    }

    private static class ViewHolder {
        ImageView productImg;
        TextView productNameText;
        TextView productOemText;
        TextView productNumText;
        TextView productPriceText;
        TextView partQualityText;
        TextView warrantyNameText;
        TextView originalLocationText;
        TextView noticeText;
        View viewCheck;
        CheckBox checkBox;
        TextView tvTextSize;
        TextView tvSubNum;
        TextView tvAddNum;
    }

    /**
     * Implemented by the owner. It takes no arguments, so the owner reads the shared lists itself
     * to recompute the total.
     */
    public interface UpdateTotalAmountCallback {
        void updateTotalAmount();
    }
}
