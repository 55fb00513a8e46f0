/*
 * Presents three rows of the product item layout. getView binds no data to them, so each row shows
 * the layout as inflated, reused through a holder tag.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;

public class QuestionAnswerProductAdapter extends BaseAdapter{
    private List data;
    private Context context;

    public QuestionAnswerProductAdapter(Context context, List data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed at 3 regardless of the list's length.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // The item for a position is the position itself, boxed as an Integer; for example,
        // position 2 returns 2.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_question_answer_product, parent, false);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    private static class ViewHolder{
        private TextView topicNameText;
        private Button addTopicBtn;
    }
}
