/*
 * Builds one section of repair items grouped under a category. The title comes from the category
 * and is hidden when that is empty. The grid is backed by an InquiryRepairItemAdapter over the
 * category's item list. There is no click handling and the arrow is hidden, so the grid stays as
 * the layout sets it. Callers change the item list in place and call notifyAdapter to redraw it.
 */
package net.velrotia.xmall.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryRepairItemAdapter;
import net.velrotia.xmall.vo.InquiryRepairItemVO;

/**
 * 刷选
 */
public class InquiryRepairItemView extends FrameLayout {

    private TextView titleTextView,filtrateText;
    private RelativeLayout titleLayout;
    private InquiryRepairItemVO.DataBean attribute;
    private GridView gradlist;
    private InquiryRepairItemAdapter inquiryRepairItemAdapter;
    private ImageView arrowImg;

    public InquiryRepairItemView(Context context, InquiryRepairItemVO.DataBean bean, int type) {
        super(context);
        this.attribute = bean;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_filtrate_inquiry_repair_item, this);

        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
        filtrateText = (TextView) view.findViewById(R.id.filtrateText);
        arrowImg = (ImageView) view.findViewById(R.id.arrowImg);
        gradlist = (GridView) view.findViewById(R.id.gradlist);

        if (!TextUtils.isEmpty(attribute.getCategory())) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(attribute.getCategory());
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        // type goes straight to the adapter; this view does not read it.
        inquiryRepairItemAdapter = new InquiryRepairItemAdapter(context,attribute.getItemList(), type);
        gradlist.setAdapter(inquiryRepairItemAdapter);

        // Hidden because nothing here collapses or expands the grid.
        arrowImg.setVisibility(View.GONE);
    }

    /**
     * The adapter holds the same item list object, so edits made to it elsewhere show only after
     * this call.
     */
    public void notifyAdapter(){
        inquiryRepairItemAdapter.notifyDataSetChanged();
    }
}
