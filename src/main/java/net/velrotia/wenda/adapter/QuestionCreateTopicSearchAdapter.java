/*
 * Binds topic search results into recycled rows, each with a title and an add button. getView
 * reuses a row's ViewHolder from its tag when it can. It then stamps the add button with the
 * current position and attaches the shared QuestionTopicAddOnclick. That listener converts the tag
 * back to an index for addTopicClick, so the caller can look the topic up in the same list.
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
import net.velrotia.wenda.vo.TopicListVO;

public class QuestionCreateTopicSearchAdapter extends BaseAdapter {

	private Context context;
	private List<TopicListVO.Topic> data;
	private QuestionTopicAddOnclick questionTopicAddOnclick;

	public QuestionCreateTopicSearchAdapter(Context context, List<TopicListVO.Topic> data,QuestionTopicAddOnclick questionTopicAddOnclick) {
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
		// Position serves as the item id; ids are not tied to a particular topic.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		ViewHolder holder = null;

		// A fresh row is inflated without attaching it to the parent; the ListView adds it itself.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			view = layoutInflater.inflate(R.layout.item_question_create_topic, parent, false);
			holder.topicNameText = (TextView) view.findViewById(R.id.topicNameText);
			holder.addTopicBtn = (Button) view.findViewById(R.id.addTopicBtn);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		TopicListVO.Topic topic = data.get(position);
		holder.topicNameText.setText(topic.getTopicTitle());
		// Rewriting the tag on each bind keeps a reused button from reporting its previous row.
		holder.addTopicBtn.setTag(position);
		holder.addTopicBtn.setOnClickListener(questionTopicAddOnclick);

		return view;
	}

	private static class ViewHolder {
		private TextView topicNameText;
		private Button addTopicBtn;
	}

	public static abstract class QuestionTopicAddOnclick implements View.OnClickListener {

		public abstract void addTopicClick(View v, int pos);

		@Override
		public void onClick(View v) {
			// Reads the Integer position set in getView; for example, the first row yields 0.
			addTopicClick(v, (Integer) v.getTag());
		}
	}

}
