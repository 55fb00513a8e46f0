package net.velrotia.xmall.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.vo.InquiryDetailQuotationVO;

/**
 * Pick list of logistics levels (name and delivery time). A tap reports the row's position; the
 * callback closes the dialog.
 */
public class WuliuShixiaoDialog extends Dialog {

    public interface OnItemSelectCallback {
        void select(int position);
    }

    public WuliuShixiaoDialog(Context context, final List<InquiryDetailQuotationVO.LogisticsLevelListBean> data,
                              final OnItemSelectCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return data == null ? 0 : data.size();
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
                TextView tv = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
                int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad, pad, pad);
                tv.setTextColor(Color.parseColor("#333333"));
                InquiryDetailQuotationVO.LogisticsLevelListBean bean = data.get(position);
                tv.setText(bean.getName() + "  " + bean.getText());
                return tv;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.select(position);
            }
        });
        setContentView(listView);
    }
}
