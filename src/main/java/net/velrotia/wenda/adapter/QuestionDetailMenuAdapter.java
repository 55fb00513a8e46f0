/*
 * Fills a menu list where each row shows an icon and a title taken from a QuestionMenuVO. Rows are
 * inflated once and then reused through a ViewHolder stored in their tag. getData returns the same
 * list the adapter reads from, so a clicked position maps straight to its entry.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.QuestionMenuVO;

public class QuestionDetailMenuAdapter extends BaseAdapter {

	private Context context;
	private List<QuestionMenuVO> data;
	public QuestionDetailMenuAdapter(Context context,List<QuestionMenuVO> data){
		this.data = data;
		this.context = context;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public QuestionMenuVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, matching the index into data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		ViewHolder holder = null;
		
		// Only a fresh row is inflated and searched; a reused row supplies its holder from its
		// tag.
		if(convertView == null){
			holder = new ViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			view = layoutInflater.inflate(R.layout.item_question_detail_menu, parent,false);
			holder.menuImg = (ImageView) view.findViewById(R.id.menuImg);
			holder.menuTitle = (TextView) view.findViewById(R.id.menuTitle);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		QuestionMenuVO questionMenuVO = data.get(position);
		// getImg supplies an int resource id, which is set directly rather than loaded from a URL.
		holder.menuImg.setImageResource(questionMenuVO.getImg());
		holder.menuTitle.setText(questionMenuVO.getTitle());
		
		return view;
	}
	
	/**
	 * This returns the list field itself, so changes made through it show once rows are bound
	 * again.
	 */
	public List<QuestionMenuVO> getData(){
		return this.data;
	}

    private static class ViewHolder {
        private ImageView menuImg;
        private TextView menuTitle;
    }
	
}
