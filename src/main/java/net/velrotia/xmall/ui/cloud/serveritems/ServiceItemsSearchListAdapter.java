/*
 * Backs the flat search-result list with a list of ItemsBean shared with the fragment, so
 * clearData also empties the fragment's results. Each row reuses the service item layout and shows
 * "category -> name" with the search key colored, a price, and a check box. The check box's
 * visibility follows the activity's choice mode, read once at construction. The context must be a
 * ServiceItemsActivity, because both the constructor and the price click cast it.
 */
package net.velrotia.xmall.ui.cloud.serveritems;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.ServiceItemVO;

public class ServiceItemsSearchListAdapter extends BaseAdapter {

    Context context;
    List<ServiceItemVO.DataBean.ItemsBean> data;
    boolean isChoiceMode;
    String searchKey;

    public ServiceItemsSearchListAdapter(Context context, List<ServiceItemVO.DataBean.ItemsBean> data) {
        this.context = context;
        this.data = data;
        // Choice mode is read only here, so later changes in the activity do not reach this
        // adapter.
        isChoiceMode = ((ServiceItemsActivity) context).isChoiceMode();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_cloud_service_item_list, viewGroup, false);

        CheckBox cb = (CheckBox) view.findViewById(R.id.item_check_box);
        final ServiceItemVO.DataBean.ItemsBean item = data.get(i);
        cb.setChecked(item.isChecked());
        cb.setVisibility(isChoiceMode ? View.VISIBLE : View.GONE);

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        // The name cell shows the category and the name together, so results from different groups
        // can be told apart.
        setSearchKeyHighlight(tvName, data.get(i).getCategoryName(), item.getName());

        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        // Same fallback as the expandable list: a myPrice of 0 shows the list price instead.
        tvPrice.setText("¥" + (item.getMyPrice() == 0 ? item.getPrice() : item.getMyPrice()));
        tvPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ServiceItemsActivity) context).showModifyPriceDialog(item, i);
            }
        });

        return view;
    }

    // 搜索关键字高亮显示
    private void setSearchKeyHighlight(TextView textView, String category, String name) {
        if (TextUtils.isEmpty(searchKey))
            return;

        String cateFullName = category + " -> " + name;
        // Only a match inside the name is colored; the fragment filters on names, so its results
        // take this branch.
        if (name.contains(searchKey)) {
            textView.setText(getSSB(cateFullName));
        } else {
            textView.setText(cateFullName);
        }
    }

    private SpannableStringBuilder getSSB(String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The last occurrence lies in the name because the name ends the text: category "Wash",
        // name "Car wash", key "wash" gives "Wash -> Car wash", so begin is 12 and the span covers
        // 12 to 16.
        int begin = text.lastIndexOf(searchKey);
        if (begin > -1) {
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(android.R.color.holo_red_light)), begin, begin + searchKey.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    void clearData() {
        // This clears the shared list itself, which is the fragment's searchData.
        data.clear();
        notifyDataSetChanged();
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
