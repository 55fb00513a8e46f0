/*
 * Lists products as rows and marks the one matching a stored selection with a visible check image.
 * editData replaces the rows in place and records the selected id and name. getView compares a row
 * by id when the row has an id, and by name only when its id is null. clearData empties the list
 * and refreshes it.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.ProductItemBean;

public class MerchandiseMDVehicleAdapter extends BaseAdapter {

    private  Context mContext;
    private List<ProductItemBean> productItemBeans;

    /**
     * Selection recorded by editData. It is null until then, so until editData runs no row with an
     * id is marked.
     */
    private Integer id;
    private String name;

    public MerchandiseMDVehicleAdapter(Context mContext, List<ProductItemBean> productItemBeans) {
        super();
        this.mContext = mContext;
        this.productItemBeans = productItemBeans;
    }

    @Override
    public int getCount() {
        return productItemBeans.size();
    }

    @Override
    public ProductItemBean getItem(int position) {
        return productItemBeans.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menudrawer_item, null);//定义每一项布局文件
            holder.type_title_text = (TextView) convertView.findViewById(R.id.type_title_text);
            holder.selectImg=(ImageView)convertView.findViewById(R.id.selectImg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductItemBean carsInBrand = productItemBeans.get(position);
        holder.type_title_text.setText(carsInBrand.getName());
        // Integer.equals compares values, so a row id of 5 matches a stored 5 even when they are
        // different Integer objects. Every branch sets the visibility, so a recycled row never
        // keeps an old check mark.
        if(carsInBrand.getId()!=null){
            if(carsInBrand.getId().equals(this.id)){
                holder.selectImg.setVisibility(View.VISIBLE);
            }else {
                holder.selectImg.setVisibility(View.GONE);
            }
        }else{
            if(carsInBrand.getName().equals(this.name)){
                holder.selectImg.setVisibility(View.VISIBLE);
            }else {
                holder.selectImg.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView selectImg;
        private TextView type_title_text;
    }
    public void clearData(){
        productItemBeans.clear();
        notifyDataSetChanged();
    }
    //更新数据
	public void editData(List<ProductItemBean> list,Integer id,String name){
        // Unlike clearData, this does not call notifyDataSetChanged. The new rows and selection
        // show on the next redraw.
        productItemBeans.clear();
        productItemBeans.addAll(list);
        this.id=id;
        this.name=name;
    }

}
