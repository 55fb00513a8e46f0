/*
 * Lists topics that can be marked as good-at. Each row shows the title and, depending on isGoodAt,
 * either an add button or an already-added button. Only the add button gets the position tag and
 * the shared QuestionTopicAddOnclick. That listener turns the tag back into the row index for
 * addTopicClick. Rows are recycled through a ViewHolder kept in each view's tag.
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
import net.velrotia.wenda.vo.TopicGoodAtListVO;

public class QuestionGoodAtTopicSearchAdapter extends BaseAdapter {

    private Context context;
    private List<TopicGoodAtListVO.Topic> data;
    private QuestionTopicAddOnclick questionTopicAddOnclick;

    public QuestionGoodAtTopicSearchAdapter(Context context, List<TopicGoodAtListVO.Topic> data,QuestionTopicAddOnclick questionTopicAddOnclick) {
        super();
        this.data = data;
        this.context = context;
        this.questionTopicAddOnclick = questionTopicAddOnclick;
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
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.item_question_good_at_topic, parent, false);
            holder.topicNameText = (TextView) view.findViewById(R.id.topicNameText);
            holder.addTopicBtn = (Button) view.findViewById(R.id.addTopicBtn);
            // The row layout holds both buttons; binding decides which one is visible.
            holder.hasAddTopicBtn = (Button) view.findViewById(R.id.hasAddTopicBtn);
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        TopicGoodAtListVO.Topic topic = data.get(position);
        holder.topicNameText.setText(topic.getTopicTitle());


        // An isGoodAt of 0 shows the add button and hides the added one, and 1 does the reverse.
        // Both visibilities are set in each branch because a recycled row may still show the other
        // state.
        if(topic.getIsGoodAt() == 0){
            holder.addTopicBtn.setVisibility(View.VISIBLE);
            holder.hasAddTopicBtn.setVisibility(View.GONE);
            // The tag and listener are set only while the add button is visible, so a tap reports
            // this row's index.
            holder.addTopicBtn.setTag(position);
            holder.addTopicBtn.setOnClickListener(questionTopicAddOnclick);
        }else if(topic.getIsGoodAt() == 1){
            // The add button is hidden, so any tag or listener left from an earlier row cannot be
            // tapped.
            holder.addTopicBtn.setVisibility(View.GONE);
            holder.hasAddTopicBtn.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private static class ViewHolder {
        private TextView topicNameText;
        private Button addTopicBtn;
        private Button hasAddTopicBtn;
    }

    public static abstract class QuestionTopicAddOnclick implements View.OnClickListener {

        public abstract void addTopicClick(View v, int pos);

        @Override
        public void onClick(View v) {
            // This unboxes the Integer position stored by getView; for example, the fifth row
            // gives 4.
            addTopicClick(v, (Integer) v.getTag());
        }
    }
}
