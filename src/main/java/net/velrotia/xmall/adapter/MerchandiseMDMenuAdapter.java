/*
 * Fills each row of a filter menu with an attribute's title and the value currently chosen for it.
 * The choices come from the map passed to the constructor, keyed by attribute id. getView searches
 * the row's value list for an id equal to that map entry: two levels deep for the category
 * attribute, one level for the others. A matched value is shown in the highlight colour; otherwise
 * the first value is shown in the plain colour. editData refills the same list and refreshes, and
 * getData returns that list.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.MerchandiselistVO;

public class MerchandiseMDMenuAdapter extends BaseAdapter {

    private  Context mContext;
    private List<MerchandiselistVO.Attributelist> cList;
    /**
     * Selected value id per attribute id. The adapter keeps the caller's map object, so edits to
     * it show on the next redraw.
     */
    private Map<String,Object> map;

    public MerchandiseMDMenuAdapter(Context mContext, List<MerchandiselistVO.Attributelist> cList,Map<String,Object> map) {
        super();
        this.mContext = mContext;
        this.cList = cList;
        this.map=map;
    }

    @Override
    public int getCount() {
        return cList.size();
    }

    @Override
    public MerchandiselistVO.Attributelist getItem(int position) {
        return cList.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menudrawer_main, null);//定义每一项布局文件
            holder.type_title_text = (TextView) convertView.findViewById(R.id.type_title_text);
            holder.type_name=(TextView)convertView.findViewById(R.id.type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MerchandiselistVO.Attributelist categoryVo = cList.get(position);
        holder.type_title_text.setText(categoryVo.getAttributeName());//把标题数据显示在TextView里

        List<MerchandiselistVO.AttValueList> list=categoryVo.getAttValueList();
        // s is the index of the matched value and s1 the index of the matched child for category;
        // -1 means no match. A later equal id overwrites an earlier one, so the last match wins.
        int s=-1;
        int s1=-1;
        try {
            // A missing or empty selection leaves both indices at -1.
            if(map.get(categoryVo.getAttributeId())==null||map.get(categoryVo.getAttributeId()).equals("")){

            }else{
                // Category values keep their selectable entries in a child list. For example, if
                // the selection equals child 2 of value 1, then s=1 and s1=2, and that child's
                // name is shown.
                if(categoryVo.getAttributeId().equals("category")){
                    for (int i=0;i<list.size();i++){
                        if(list.get(i).getChildBizList()!=null){
                            for (int v=0;v<list.get(i).getChildBizList().size();v++){
                                if(map.get(categoryVo.getAttributeId()).equals(list.get(i).getChildBizList().get(v).getAttValueId())){
                                    s=i;
                                    s1=v;
                                }
                            }
                        }
                    }
                }else{
                    for (int i=0;i<list.size();i++){
                        if(map.get(categoryVo.getAttributeId()).equals(list.get(i).getAttValueId())){
                            s=i;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(s!=-1){
            if(categoryVo.getAttributeId().equals("category")){
                holder.type_name.setText(list.get(s).getChildBizList().get(s1).getAttValueName());
                holder.type_name.setTextColor(mContext.getResources().getColor(R.color.cor1));
            }else{
                holder.type_name.setText(list.get(s).getAttValueName());
                holder.type_name.setTextColor(mContext.getResources().getColor(R.color.cor1));
            }
        }else{
            // With no match the first value is the default, so the attribute must have at least
            // one value.
            holder.type_name.setText(list.get(0).getAttValueName());
            holder.type_name.setTextColor(mContext.getResources().getColor(R.color.cor6));
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView type_title_text;//标题
        private TextView type_name;//内容
    }

    //更新数据
	public void editData(List<MerchandiselistVO.Attributelist> list){
		// Clears and refills the same list object, so the list returned by getData stays the one
		// the adapter reads.
		this.cList.clear();
		this.cList.addAll(list);
        notifyDataSetChanged();
    }
    //获取数据
    public List<MerchandiselistVO.Attributelist> getData(){
        return this.cList;
    }

}
