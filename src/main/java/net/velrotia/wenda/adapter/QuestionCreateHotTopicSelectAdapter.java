/*
 * Shows a list of topics in a RecyclerView, one title per row. onCreateViewHolder inflates the
 * add-topic item layout and caches its title view in a VIHolder. onBindViewHolder then only sets
 * that title from the list entry at the given position. The list is stored as passed, so
 * getItemCount follows any later change to it.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.bean.QuestionAddTopicVO;

public class QuestionCreateHotTopicSelectAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private List<QuestionAddTopicVO.QuestionAddTopic> data;
    private Context context;

    private LayoutInflater mInflater;

    public QuestionCreateHotTopicSelectAdapter(Context context, List<QuestionAddTopicVO.QuestionAddTopic> data){
        this.context = context;
        this.data = data;
        // One inflater is built here and reused by every onCreateViewHolder call.
        mInflater = LayoutInflater.from(context);
    }

    class VIHolder extends RecyclerView.ViewHolder{

        private TextView topicNameText;

        public VIHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  =mInflater.inflate(R.layout.item_question_create_add_topic,parent,false);
        VIHolder viHolder = new VIHolder(view);
        // The title view is looked up once per holder and stored in the holder field here, since
        // the VIHolder constructor leaves it unset.
        viHolder.topicNameText = (TextView) view.findViewById(R.id.topicNameText);
        return viHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever returns a VIHolder.
        VIHolder viHolder = (VIHolder) holder;
        QuestionAddTopicVO.QuestionAddTopic questionAddTopic = data.get(position);
        viHolder.topicNameText.setText(questionAddTopic.getTopicTitle());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; a null list would throw here.
        return data.size();
    }

}
