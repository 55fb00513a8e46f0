/*
 * RecyclerView adapter that shows each topic's title as a clickable label. Tapping a label starts
 * TopicDetailActivity, which is passed that topic's id as a string extra. The holder's TextView is
 * looked up once in onCreateViewHolder and reused on each bind.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.TopicDetailActivity;
import net.velrotia.wenda.vo.QuestionListVO;

public class QuestionTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<QuestionListVO.Topics> data;
    private LayoutInflater mInflater;

    public QuestionTopicAdapter(Context context, List<QuestionListVO.Topics> data) {
        this.context = context;
        this.data = data;
        // The inflater is created once from the constructor's context and reused for every new
        // holder.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = mInflater.inflate(R.layout.layout_question_topic, viewGroup, false);
        // The holder's field is filled after construction because its constructor only passes the
        // view to the superclass.
        VIHolder vi = new VIHolder(itemView);
        vi.questionTopic = (TextView) itemView.findViewById(R.id.questionTopic);
        return vi;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final VIHolder v = (VIHolder) viewHolder;
        v.questionTopic.setText(data.get(position).getTopicTitle());
        // A new listener replaces the old one on each bind. The position captured here is the one
        // this holder was last bound to.
        v.questionTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,TopicDetailActivity.class);
                // The extra key is spelled "topticId", so TopicDetailActivity must read the same
                // key. The numeric id is sent as its string form.
                intent.putExtra("topticId",String.valueOf(data.get(position).getId()));
                // Launches through the adapter's context, so that context must be able to start
                // activities.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    class VIHolder extends RecyclerView.ViewHolder {
        private TextView questionTopic;

        public VIHolder(View itemView) {
            super(itemView);
        }
    }

}
