/*
 * A frame view that shows a category's title above a grid of its child categories. The title is
 * hidden when the category name is null or empty. Tapping a child opens MerchandiseListActivity
 * for that child's id and records an analytics event tagged "category_item" with the child's name.
 */
package net.velrotia.xmall.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.Category;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.ui.product.MerchandiseListActivity;
import net.velrotia.xmall.util.UmengUtil;

public class ChildCategoryView extends FrameLayout{
	private TextView titleTextView;
	private GridView childGridView;
	public ChildCategoryView(final Context context, Category category){
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_child_category, this);
		titleTextView = (TextView) v.findViewById(R.id.titleTextView);
		childGridView = (GridView) v.findViewById(R.id.childGridView);
		
		childGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the adapter's getItem result, which is the child
				// Category at that position.
				Category category = (Category) childGridView.getItemAtPosition(position);
				// Only the category id is filled in, converted to a string. The other two fields
				// are null.
				GoodsListParcelable goodsListParcelable = new GoodsListParcelable(null, String.valueOf(category.getId()), null);
				Intent intent = new Intent(context, MerchandiseListActivity.class);
				// The activity has to read the extra under this same "goodsList" key.
				intent.putExtra("goodsList", goodsListParcelable);
				context.startActivity(intent);
				
				// Logged after the activity is started, using the child's name as the event value.
				UmengUtil.umengMobclick(context,category.getName(),"category_item");
			}
		});
		
		//设置标题显示与否
		if(!TextUtils.isEmpty(category.getName())){
			// TextUtils.isEmpty treats both null and "" as empty, and in either case the title
			// view is removed from layout.
			titleTextView.setVisibility(VISIBLE);
			titleTextView.setText(category.getName());
		}else{
			titleTextView.setVisibility(GONE);
		}
		
		//设置子分类
		childGridView.setAdapter(new ChildGridViewAdapter(context, category.getChildren()));
	}

	/**
	 * Static, so it holds its own Context reference rather than an implicit reference to the outer
	 * view.
	 */
	private static class ChildGridViewAdapter extends BaseAdapter{
		private List<Category> list = null;
		private Context context;

		public ChildGridViewAdapter(Context context, List<Category> list){
			this.list = list;
			this.context  = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Category getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the category's own id rather than its position in the list.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewHolder = null;
			if(null==convertView){
				viewHolder = new ViewHolder();
				// Passing the parent with false applies the item layout's parameters without
				// attaching the view; the GridView attaches it itself.
				view = LayoutInflater.from(context).inflate(R.layout.item_child_category_view, parent, false);
				viewHolder.name = (TextView) view.findViewById(R.id.categoryName);
				view.setTag(viewHolder);
			}else{
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			Category category = getItem(position);
			viewHolder.name.setText(category.getName());
			return view;
		}

		private static class ViewHolder {
			TextView name;
		}
	}
}
