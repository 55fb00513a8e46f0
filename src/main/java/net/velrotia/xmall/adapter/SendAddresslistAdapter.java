/*
 * Binds a list of SendAddress records to list rows, reusing each row's child views through a
 * Holder kept in the row's tag. Each row shows receiver name, phone, area plus address and a chain
 * shop name, and an image that switches between two drawables depending on isDefault. The four
 * action views share one AddressClickListener: getView first writes the row position into each
 * view's tag, and AddressClickListener.onClick reads that tag back and passes it to myOnClick. The
 * action area is visible only when UserAuthUtil.getUserAuthBaseInfoManage returns true.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.SendAddress;
import net.velrotia.xmall.util.UserAuthUtil;

public class SendAddresslistAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor; getCount and getView read it on every call, so
     * positions handed to the listener refer to entries of this same list.
     */
    List<SendAddress> list;
    private AddressClickListener addressClickListener;
    private Context context;
    private LayoutInflater layoutInflater;
    public SendAddresslistAdapter(Context context,List<SendAddress> list,AddressClickListener addressClickListener) {
        this.context=context;
        this.list=list;
        layoutInflater=LayoutInflater.from(context);
        this.addressClickListener=addressClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A row is inflated only when no recycled view is offered; otherwise the Holder saved in
        // its tag replaces all the findViewById lookups.
        if(convertView==null){
            holder=new Holder();
            // Inflated with a null parent, so the list's layout params are not applied to the new
            // row here.
            convertView=layoutInflater.inflate(R.layout.item_sendaddress,null);
            holder.tv_send_manname= (TextView) convertView.findViewById(R.id.tv_send_manname);
            holder.tv_send_phone= (TextView) convertView.findViewById(R.id.tv_send_phone);
            holder.tv_send_address= (TextView) convertView.findViewById(R.id.tv_send_address);
            holder.defaultShowText= (TextView) convertView.findViewById(R.id.defaultShowText);
            holder.deleteShowText=(TextView) convertView.findViewById(R.id.deleteShowText);
            holder.selectDefaultCheckBox= (ImageView) convertView.findViewById(R.id.selectDefaultCheckBox);
            holder.deleteImg= (ImageView) convertView.findViewById(R.id.deleteImg);
            holder.tv_chain_shop_name= (TextView) convertView.findViewById(R.id.tv_chain_shop_name);
            holder.userDoLayout= (RelativeLayout) convertView.findViewById(R.id.userDoLayout);

            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }
        SendAddress sendAddress=list.get(position);
        holder.tv_send_manname.setText(sendAddress.getReceiverName());
        holder.tv_send_phone.setText(sendAddress.getMobile());
        // Area name and address are joined with no separator, e.g. "District A" and "No. 5 Road"
        // become "District ANo. 5 Road".
        holder.tv_send_address.setText(sendAddress.getAreaName()+sendAddress.getAddress());

        // Both branches set a drawable, so a recycled row never keeps the previous address's
        // default marker.
        if(sendAddress.isDefault()) {
            holder.selectDefaultCheckBox.setImageResource(R.drawable.btn_price_type_selected);
        }else {
            holder.selectDefaultCheckBox.setImageResource(R.drawable.btn_price_type_normal);
        }

        // Tags are rewritten on every bind because a recycled view still carries the position of
        // the row it showed before; AddressClickListener unboxes this Integer to report which
        // address was tapped.
        holder.selectDefaultCheckBox.setTag(position);
        holder.deleteShowText.setTag(position);
        holder.deleteImg.setTag(position);
        holder.defaultShowText.setTag(position);

        holder.tv_chain_shop_name.setText(sendAddress.getChainShopName());

        // One listener serves all four views; myOnClick also receives the tapped view, so the
        // handler tells the actions apart by view id.
        holder.selectDefaultCheckBox.setOnClickListener(addressClickListener);
        holder.deleteShowText.setOnClickListener(addressClickListener);
        holder.deleteImg.setOnClickListener(addressClickListener);
        holder.defaultShowText.setOnClickListener(addressClickListener);

        // Visibility is set in both branches so a recycled row cannot keep a state chosen for
        // another bind.
        if(UserAuthUtil.getUserAuthBaseInfoManage()) {
            holder.userDoLayout.setVisibility(View.VISIBLE);
        }else {
            holder.userDoLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Turns a plain click into a position-aware call: onClick casts the view's tag to Integer and
     * forwards it with the view to myOnClick, so it only suits views whose tag getView has set; a
     * null tag would fail when unboxed.
     */
    public static abstract class AddressClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(),v);
        }

        public abstract void myOnClick(int position, View v);

    }
    /**
     * Caches the row's child views; one instance is created per inflated row and stored as that
     * row's tag.
     */
    class Holder{
        TextView tv_send_manname;
        TextView tv_send_phone;
        TextView tv_send_address;
        TextView tv_chain_shop_name;
        TextView defaultShowText;
        TextView deleteShowText;
        ImageView selectDefaultCheckBox;
        ImageView deleteImg;
        RelativeLayout userDoLayout;

    }
}
