/*
 * Lists brand groups, each row showing a floor label, the group's type name and a non-scrolling
 * grid of brand logos. Each inflated row owns one BrandStoreImgShowAdapter and the list behind it,
 * both kept in a HolerView. Binding clears that list, reattaches the adapter and refills the list
 * with the group's brands.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.view.NoScrollGridView;
import net.velrotia.xmall.vo.BrandStoreListVO.BrandStoreListData;
import net.velrotia.xmall.vo.BrandStoreListVO.BrandStoreVO;

/**
 * 品牌列表
 */
public class BrandStoreListAdapter extends BaseAdapter {

	private Context context;
	private List<BrandStoreListData> data;

	/**
	 * Takes a raw List whose elements must be BrandStoreListData; otherwise getItem and getView
	 * fail with ClassCastException when reading them.
	 */
	public BrandStoreListAdapter(Context context, List data) {
		this.data = data;
		this.context = context;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public BrandStoreListData getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolerView holerView = null;
		if (convertView == null) {
			holerView = new HolerView();
			// Inflated against parent without attaching, so the row keeps its layout parameters;
			// the ListView attaches it.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_store_list,  parent, false);
			
			holerView.indexText = (TextView) convertView.findViewById(R.id.indexText);
			holerView.titleText = (TextView) convertView.findViewById(R.id.titleText);
			holerView.brandGridView = (NoScrollGridView) convertView.findViewById(R.id.brandGridView);
			
			// each row keeps its own brand list so rows don't overwrite each other
			holerView.brandStoreVOs = new ArrayList<>();
			holerView.brandStoreImgShowAdapter = new BrandStoreImgShowAdapter(context, holerView.brandStoreVOs);
			
			convertView.setTag(holerView);
		} else {
			holerView = (HolerView) convertView.getTag();
		}

		final BrandStoreListData brandStoreListVO = data.get(position);
		// Floor labels start at one: position 0 shows "F1" and position 4 shows "F5".
		holerView.indexText.setText("F" + (position + 1));
		holerView.titleText.setText(brandStoreListVO.getTypeName());

		holerView.brandStoreVOs.clear();
		// setAdapter makes the grid drop its old cells and read the adapter again at its next
		// layout, which comes after getView returns. The brands added on the next line are
		// therefore the ones shown, with no separate notify call.
		holerView.brandGridView.setAdapter(holerView.brandStoreImgShowAdapter);
		holerView.brandStoreVOs.addAll(brandStoreListVO.getBrandList());
		return convertView;
	}

	/**
	 * One per inflated row, stored as its tag; the list and adapter here live as long as that row
	 * view.
	 */
	public class HolerView {
		private TextView indexText, titleText;
		private NoScrollGridView brandGridView;
		private BrandStoreImgShowAdapter brandStoreImgShowAdapter;
		private List<BrandStoreVO> brandStoreVOs;
	}

}
