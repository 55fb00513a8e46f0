/*
 * Shows freight recharge amounts as buttons in an adapter view, one per config entry, labelled by
 * putting the recharge amount into a price pattern. Entries with the select flag set get the
 * pressed background and primary colour. Selection is only read here, so the list has to be
 * updated and the adapter notified before a change is visible.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.MyDepositFreightRechargeVO;

/**
 * Description: 我的账户-充值-进入的充值的适配器
 */
public class MyDepositFreightRechargeAdapter extends BaseAdapter {
    private Context context;
    private List<MyDepositFreightRechargeVO.DataBean.ConfigListBean> data;
    private String priceStr;
    public MyDepositFreightRechargeAdapter(Context context,List<MyDepositFreightRechargeVO.DataBean.ConfigListBean> data) {
        this.context = context;
        this.data=data;
        // The price resource serves as a format pattern, so every label shares its layout and only
        // the amount changes.
        priceStr=context.getResources().getString(R.string.price);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            // Inflating against the parent without attaching keeps the root's layout_* values,
            // which a null parent would drop.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_filtrate,parent,false);
            holder.filtrateBtn= (Button) convertView.findViewById(R.id.filtrateBtn);
            convertView.setTag(holder);


        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        MyDepositFreightRechargeVO.DataBean.ConfigListBean congfigBean= data.get(position);
        // getRechargeAmount supplies the value that String.format places into the price pattern.
        holder.filtrateBtn.setText(String.format(priceStr,congfigBean.getRechargeAmount()));
        // The background and text colour are reset in both branches so reused buttons show only
        // the current entry's selection state.
        if (congfigBean.isSelect()){
            holder.filtrateBtn.setBackgroundResource(R.drawable.btn_filtrate_pressed);
            holder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else {
            holder.filtrateBtn.setBackgroundResource(R.drawable.btn_filtrate_normal);
            holder.filtrateBtn.setTextColor(context.getResources().getColor(R.color.cor6));
        }
        return convertView;
    }

    private class ViewHolder{
        private Button filtrateBtn;
    }
}
