/*
 * Lists the part items of an inquiry detail. Each row shows a numbered label, the part name and
 * its status, plus a grid of name/value attributes rebuilt from the part's paramList on every
 * bind, two per line. Tapping a row starts InquiryPartDetailActivity with the part id, and also
 * with vinImgStr when setVinImgStr has supplied a non-empty value. Row views are cached in a plain
 * holder filled with findViewById.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.inquiry.InquiryPartDetailActivity;
import net.velrotia.xmall.vo.InquiryCurrencyAttributeVO;
import net.velrotia.xmall.vo.InquiryDetailVO;

/**
 * 
 * 功能：询价单详情 adapter
 *
 */
public class InquiryDetailAdapter extends BaseAdapter {

	private Context context;
	private List<InquiryDetailVO.PartItemVO> data;
	private LayoutInflater inflater;
	/**
	 * Read inside the click handler rather than at bind time, so a value set after the rows are
	 * displayed still applies to the next tap.
	 */
	private String vinImgStr;
	public void setVinImgStr(String vinImgStr){
		this.vinImgStr = vinImgStr;
	}
	public InquiryDetailAdapter(Context context,List<InquiryDetailVO.PartItemVO> data){
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public InquiryDetailVO.PartItemVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Views are looked up once per inflated row and stored in the holder; recycled rows reuse
		// the lookups through the tag.
		if(contentView == null){
			holder = new ViewHolder();
			contentView = inflater.inflate(R.layout.item_inqury_detail, viewGroup,false);
			holder.partIndexText = (TextView) contentView.findViewById(R.id.partIndexText);
			holder.partNameText = (TextView) contentView.findViewById(R.id.partNameText);
			holder.arrowRightImg = (ImageView) contentView.findViewById(R.id.arrowRightImg);
			holder.partStatusText = (TextView) contentView.findViewById(R.id.partStatusText);
			holder.inquiryPartLayout = (RelativeLayout) contentView.findViewById(R.id.inquiryPartLayout);
			holder.partLayout = (LinearLayout) contentView.findViewById(R.id.partLayout);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		// Any exception while binding is printed and the partly bound row is still returned. For
		// example, a null paramList fails at size() after the name and status are already set.
		try {
			final InquiryDetailVO.PartItemVO part = data.get(position);
			// The label is 1-based: position 0 shows "配件1：".
			holder.partIndexText.setText("配件" + (position + 1) + "：");
			holder.partNameText.setText(part.getName());
			holder.partStatusText.setText(part.getStatusText());
			holder.inquiryPartLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, InquiryPartDetailActivity.class);
					// The numeric id is sent as a String extra named "inquiryPartId".
					i.putExtra("inquiryPartId", String.valueOf(part.getId()));
					// The extra is omitted when the string is null or empty, so the receiving
					// activity sees it as absent rather than empty.
					if(!TextUtils.isEmpty(vinImgStr)){
						i.putExtra("vinImgStr",vinImgStr);
					}
					context.startActivity(i);
				}
			});
			
			List<InquiryCurrencyAttributeVO> itemList = part.getParamList();
			
			// Cleared first because a recycled row still holds the attribute lines of the part it
			// showed before.
			holder.partLayout.removeAllViews();
			View childView = null;
			// Attributes are paired: an even index inflates a new line and fills its left column,
			// and the next odd index fills the right column and adds the line. With 5 attributes
			// this gives the lines (0,1), (2,3) and (4).
			for (int j = 0; j < itemList.size(); j++) {
				InquiryCurrencyAttributeVO vo = itemList.get(j);
				if (j % 2 == 0) {
					//左列
					childView = inflater.inflate(R.layout.layout_inquiry_detail_attribute, viewGroup,false);
					TextView keyText = (TextView) childView.findViewById(R.id.keyLeftText);
					TextView valueText = (TextView) childView.findViewById(R.id.valueLeftText);
					keyText.setText(vo.getName());
					valueText.setText("："+vo.getValue());
					// An odd count leaves the last attribute on an even index with no partner, so
					// its line is added here with only the left column filled.
					if(j == itemList.size() - 1){
						//如果是最后一行，只有左列，直接添加view
						holder.partLayout.addView(childView);
					}
				}else{
					//右列
					TextView keyText = (TextView) childView.findViewById(R.id.keyRightText);
					TextView valueText = (TextView) childView.findViewById(R.id.valueRightText);
					keyText.setText(vo.getName());
					valueText.setText("："+vo.getValue());
					// childView is the line inflated for the previous even index, so the right
					// column always lands beside its left partner.
					holder.partLayout.addView(childView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return contentView;
	}

	/**
	 * Filled by findViewById in getView; arrowRightImg is looked up but not changed in getView.
	 */
	private static class ViewHolder{
		TextView partIndexText;
		TextView partNameText;
		ImageView arrowRightImg;
		TextView partStatusText;
		RelativeLayout inquiryPartLayout;
		LinearLayout partLayout;
	}
	
}
