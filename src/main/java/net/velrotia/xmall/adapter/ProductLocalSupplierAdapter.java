/*
 * Lists local suppliers of a product. Each row shows the supplier's name, legal person, mobile
 * number, area plus address, remaining amount and retail price. A missing or zero price shows the
 * 面议 label instead of a number. Tapping the phone icon opens the dialer with the supplier's mobile
 * number filled in.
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

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.LocalSupplierVO;

/**
 * 本地供应商
 */
public class ProductLocalSupplierAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, and getCount follows its current size.
     */
    private List<LocalSupplierVO> localSupplierVOList;
    private Context context;

    public ProductLocalSupplierAdapter(Context context, List<LocalSupplierVO> localSupplierVOList) {
        this.context = context;
        this.localSupplierVOList = localSupplierVOList;
    }

    @Override
    public int getCount() {
        return localSupplierVOList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers can't read suppliers through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_local_supplier, null);
            viewHolder.supplierNameText = (TextView) view.findViewById(R.id.supplierNameText);//供应商名称
            viewHolder.supplierLegalNameText = (TextView) view.findViewById(R.id.supplierLegalNameText);//法人名称
            viewHolder.supplierLegalMobileText = (TextView) view.findViewById(R.id.supplierLegalMobileText);//法人联系方式
            viewHolder.supplierAddressText = (TextView) view.findViewById(R.id.supplierAddressText);//店铺地址
            viewHolder.remainNumText = (TextView) view.findViewById(R.id.remainNumText);//剩余数量
            viewHolder.priceText = (TextView) view.findViewById(R.id.priceText);//价格
            viewHolder.callSupplierImg = (ImageView) view.findViewById(R.id.callSupplierImg);//拨打电话的图片
            view.setTag(viewHolder);  //实现数据的缓存
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Fetched on every bind and used as a format string with the retail price as its only
        // argument.
        String priceFormat = context.getResources().getString(R.string.price);
        final LocalSupplierVO localSupplierVO = localSupplierVOList.get(position);
        viewHolder.supplierNameText.setText(localSupplierVO.getMemberName());
        viewHolder.supplierLegalNameText.setText(localSupplierVO.getLegalName());
        viewHolder.supplierLegalMobileText.setText(localSupplierVO.getMobile());
        // The area and the address are joined with a single space.
        viewHolder.supplierAddressText.setText(localSupplierVO.getAreaName() + " " + localSupplierVO.getAddress());
        viewHolder.remainNumText.setText(String.valueOf(localSupplierVO.getAmount()));

        //没有价格或者价格为0，显示“面议”
        if(localSupplierVO.getRetailPrice()==null || localSupplierVO.getRetailPrice().doubleValue()==0){
            viewHolder.priceText.setText("面议");
        }else {
            // The price object is passed as is, so how it renders depends on the placeholder in
            // the format string.
            viewHolder.priceText.setText(String.format(priceFormat, localSupplierVO.getRetailPrice()));
        }


        viewHolder.callSupplierImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DIAL action opens the dialer with the tel: number ready, without placing the
                // call itself.
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + localSupplierVO.getMobile()));
                context.startActivity(phoneIntent);
            }
        });
        return view;
    }

    /**
     * A static holder needs no adapter instance. It is created once per inflated row and read back
     * from the tag.
     */
    private static class ViewHolder {
        private TextView supplierNameText;
        private TextView supplierLegalNameText;
        private TextView supplierLegalMobileText;
        private TextView supplierAddressText;
        private TextView remainNumText;
        private TextView priceText;
        private ImageView callSupplierImg;
    }
}
