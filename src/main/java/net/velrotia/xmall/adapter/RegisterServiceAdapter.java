/*
 * Lists ServiceTypeVO entries as toggle buttons. A tap flips that entry's check flag in the shared
 * list and redraws, and getView picks the pressed or normal background and text color from the
 * flag. Any number of entries can be checked at once, since a tap changes only its own entry.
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
import net.velrotia.xmall.vo.ServiceTypeVO;

public class RegisterServiceAdapter extends BaseAdapter {

    private Context context;
    /**
     * The check flags set by taps are written into the objects of this list, which the caller also
     * holds.
     */
    private List<ServiceTypeVO> data;

    public RegisterServiceAdapter(Context context, List<ServiceTypeVO> data) {
        this.context = context;
        this.data = data;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_type, parent, false);
            holder.serviceTypeBtn = (Button) convertView.findViewById(R.id.serviceTypeBtn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ServiceTypeVO serviceType = data.get(position);
        if (serviceType.isCheck()) {
            holder.serviceTypeBtn.setBackgroundResource(R.drawable.btn_service_type_pressed);
            holder.serviceTypeBtn.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.serviceTypeBtn.setBackgroundResource(R.drawable.btn_service_type_normal);
            holder.serviceTypeBtn.setTextColor(context.getResources().getColor(R.color.cor6));
        }

        holder.serviceTypeBtn.setText(serviceType.getName());

        // A new listener is set on every bind so a recycled button acts on its current position.
        // At tap time it looks the item up again and toggles it, e.g. unchecked becomes checked,
        // then notifyDataSetChanged reruns getView to restyle the button.
        holder.serviceTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceTypeVO serviceTypeVO = data.get(position);
                if (serviceTypeVO.isCheck()) {
                    serviceTypeVO.setIsCheck(false);
                } else {
                    serviceTypeVO.setIsCheck(true);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private Button serviceTypeBtn;
    }
}
