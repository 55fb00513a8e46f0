/*
 * Lists the logistics choices offered at settlement, one row per SettlementLogistic with an icon,
 * a label, an optional description and a radio button showing isSelect. The radio button is
 * disabled, so it only displays state: nothing in this adapter changes the selection, which comes
 * from the items' select flag whenever the list is rebound. Rows are recycled through a ViewHolder
 * stored in the view tag.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.SettlementLogisticsBean;

public class SettlementLogisticsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<SettlementLogisticsBean.SettlementLogistic> data;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Stored from the constructor; getView uses only the inflater made from it.
     */
    private Context context;

    public SettlementLogisticsAdapter(Context context, List<SettlementLogisticsBean.SettlementLogistic> data) {
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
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
        // A row is inflated only when no recycled view is supplied; otherwise the cached
        // ViewHolder is read from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_settlement_logistics, null);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.iconImg);
            holder.depositTypeText = (TextView) convertView.findViewById(R.id.depositTypeText);
            holder.poundageText = (TextView) convertView.findViewById(R.id.poundageText);
            holder.typeCheckBox = (RadioButton) convertView.findViewById(R.id.typeCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This local shares the field's name, which is why the list is reached as this.data on
        // this line.
        SettlementLogisticsBean.SettlementLogistic data = this.data.get(position);
        holder.depositTypeText.setText(data.getText());
        // TextUtils.isEmpty is true for both null and "", and both cases write an empty string so
        // a recycled row never keeps an earlier description.
        if(!TextUtils.isEmpty(data.getDescription())) {
            holder.poundageText.setText(data.getDescription());
        }else {
            holder.poundageText.setText("");
        }
        // Checked state is taken from the data on each bind, and the button is disabled so taps on
        // it cannot flip it apart from isSelect.
        holder.typeCheckBox.setChecked(data.isSelect());
        holder.typeCheckBox.setEnabled(false);
        // The icon is requested on every bind with the shared display options, without a null
        // check on the icon value.
        imageLoader.displayImage(data.getIcon(),holder.iconImg,XmallApplication.options,null);
        return convertView;
    }



    /**
     * Caches the icon, two labels and radio button of one row.
     */
    private class ViewHolder{
        private ImageView iconImg;
        private TextView depositTypeText;
        private TextView poundageText;
        private RadioButton typeCheckBox;
    }
}
