/*
 * Binds topic rows, each with a picture, title and description, from a list of topics held by
 * reference. Rows are inflated once and their child views cached in a ViewHolder tag. Every bind
 * sets all three views, so a recycled row shows only the current topic. Pictures come from the
 * shared ImageLoader singleton with the options in ImageLoadUtil.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.util.ImageLoadUtil;
import net.velrotia.wenda.vo.TopicListVO;

public class MainTopicListAdapter extends BaseAdapter {
    private List<TopicListVO.Topic> data;
    private Context context;
    /**
     * Singleton loader taken at construction; Universal Image Loader must be initialised before
     * the first getView call displays an image.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public MainTopicListAdapter(Context context, List<TopicListVO.Topic> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TopicListVO.Topic getItem(int position) {
        return data.get(position);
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
                    R.layout.item_main_topic, parent, false);

            vh.topicImg = (ImageView) convertView.findViewById(R.id.topicImg);
            vh.topicTitleText = (TextView) convertView.findViewById(R.id.topicTitleText);
            vh.topicDescribeText = (TextView) convertView.findViewById(R.id.topicDescribeText);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        TopicListVO.Topic topic = data.get(position);

        vh.topicTitleText.setText(topic.getTopicTitle());
        vh.topicDescribeText.setText(topic.getTopicDescription());
        // No loading listener is passed; the picture arrives asynchronously after the row is
        // returned.
        imageLoader.displayImage(topic.getTopicPic(), vh.topicImg, ImageLoadUtil.options, null);

        return convertView;
    }

    private static class ViewHolder {
        private ImageView topicImg;
        private TextView topicTitleText;
        private TextView topicDescribeText;
    }
}
