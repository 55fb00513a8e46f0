/*
 * Lists owners with their name, mobile number and a call icon that opens the phone dialer
 * prefilled with that owner's number. setList swaps in a new list and redraws. Rows are recycled
 * through a static ViewHolder kept in the view tag, so each bind rewrites both texts and the click
 * handler.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.MyOwnerVO;

/**
 * Description: 车主列表的适配器
 */
public class MyOwnersAdapter extends BaseAdapter {
    private List<MyOwnerVO.OwnerList> data=new LinkedList<>();
    private Context context;
    /**
     * The given list is kept as is, replacing the field's initial value.
     */
    public MyOwnersAdapter(Context context,List<MyOwnerVO.OwnerList> data) {
        this.data=data;
        this.context=context;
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
            convertView= LayoutInflater.from(context).inflate(R.layout.item_my_owners,null);
            holder.ownerNameText= (TextView) convertView.findViewById(R.id.ownerNameText);
            holder.phoneText= (TextView) convertView.findViewById(R.id.phoneText);
            holder.callPhoneBtn= (ImageView) convertView.findViewById(R.id.callPhoneBtn);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        final MyOwnerVO.OwnerList owner=data.get(position);
        holder.ownerNameText.setText(owner.getOwnerName());
        holder.phoneText.setText(owner.getOwnerMobile());
        // A new listener is created on every bind so that it captures this row's owner, and a
        // recycled icon dials the current number, not the one it showed before.
        holder.callPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the tel: number filled in and leaves the
                // user to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + owner.getOwnerMobile()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Replaces the list reference instead of copying items, then notifies the view so row count
     * and content are read again from the new list.
     */
    public void setList(List<MyOwnerVO.OwnerList> data){
        this.data=data;
        notifyDataSetChanged();
    }

    private static class ViewHolder{
        private TextView ownerNameText;
        private TextView phoneText;
        private ImageView callPhoneBtn;
    }
}
