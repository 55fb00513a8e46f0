/*
 * Shows a fixed menu of five rows, each pairing a label from LIST_name with an icon from LIST_ICON
 * at the same index. Rows 2 and 3 also show extra text: the sale name passed to the constructor
 * and a phone string resource.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.velrotia.xmall.R;

public class MymodlelistAdapter extends BaseAdapter {
	String salename ="";
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * getCount uses this array's length, so LIST_ICON must have at least as many entries or
	 * getView will index past its end.
	 */
	private static final int[] LIST_name = new int[]{ R.string.my_address,R.string.my_repairfield,
			R.string.my_pontsale, R.string.my_customerphone,R.string.my_feedback};

	private static final int [] LIST_ICON=new int [] {R.drawable.address_icon,R.drawable.repairfield_icon,
		R.drawable.sale_icon,R.drawable.phone_icon,R.drawable.customerquestion_icon };
	public static HashMap<Integer, Boolean> isSelected;

	public static HashMap<Integer, Boolean> isSelectedCount = new HashMap<Integer, Boolean>();
	public static List<String> isSelectedName = new ArrayList<String>();
	public MymodlelistAdapter(Context context,String salename) {
		this.context = context;
		 this.salename = salename;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return LIST_name.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the label's string resource id, not the text.
		return LIST_name[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null){
			holder=new Holder();
			convertView = layoutInflater.inflate(R.layout.inculd_my_list, null);
			holder.img_assort=(ImageView) convertView.findViewById(R.id.assort_imageView_icon);
			holder.tv_assort=(TextView)convertView.findViewById(R.id.tv_my_assortname);
			holder.tv_content=(TextView)convertView.findViewById(R.id.tv_mycontent);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		holder.tv_assort.setText(LIST_name[position]);

		// Only positions 2 and 3 show the content text; every other row hides it, which also
		// resets the visibility a recycled view kept from those rows.
		if(position == 2){
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(salename);
		} else if (position == 3) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(R.string.sale_phone);
        }else{
			holder.tv_content.setVisibility(View.GONE);
		}
		holder.img_assort.setBackgroundResource(LIST_ICON[position]);
		return convertView;
	}


	class Holder{
		ImageView img_assort;
		ImageView img_arrow;
		TextView tv_assort;
		TextView tv_content;
	}

}
