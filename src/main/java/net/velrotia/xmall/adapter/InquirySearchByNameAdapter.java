/*
 * Shows part-name suggestions for the text being typed and colours the typed text inside each
 * name. addAll swaps in a new batch of suggestions together with the text they were found for, and
 * getView uses that text to place a colour span.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.InquirySearchByNameVO;

/**
 * Part names suggested for the typed text, with that text highlighted in each name.
 */
public class InquirySearchByNameAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<InquirySearchByNameVO.DataBean> data;
    /**
     * Starts empty so no row is highlighted before the first addAll.
     */
    private String keyword = "";

    public InquirySearchByNameAdapter(Context context, List<InquirySearchByNameVO.DataBean> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Shows the given suggestions in place of the current ones, for the given typed text.
     */
    public void addAll(List<InquirySearchByNameVO.DataBean> list, String keyword) {
        this.keyword = keyword;
        // data is the list passed to the constructor, so clearing and refilling it changes that
        // list for the caller too.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquirySearchByNameVO.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        String name = data.get(position).getName();
        // A null name shows as empty text.
        SpannableString text = new SpannableString(name == null ? "" : name);
        // An empty keyword skips the search, since indexOf of an empty string returns 0 and would
        // give a zero-length span. Only the first match is coloured, and matching is
        // case-sensitive. For the name front brake pad and the keyword brake, start is 6 and the
        // span covers 6 to 11.
        int start = keyword.isEmpty() ? -1 : text.toString().indexOf(keyword);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                    start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
